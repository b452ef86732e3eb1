/*
 * Collects a domestic travel plan into public string fields, which a caller reads after calling
 * setValue. onCreateView inflates the layout, binds the views and routes their taps to onClick. In
 * onClick, departure and destination open city-list activities whose picks come back through
 * onActivityResult. The date toggle shows the date row, and tapping that row opens a
 * DatePickerDialog whose choice arrives in onDateSet. The add button appends an empty stop city to
 * the adapter, and any other tapped view is an option, toggled by its index tag. The "%s" and "0"
 * defaults are what setValue writes back for an empty entry.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.GlobalCityListActivity;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;
import com.evveza.yuepai.plan.adapter.PassedCityAdapter;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 发布国内计划的表单
 */
public class PublishDomesticPlanFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Index i pairs each view id with OPTION_NAMES[i] and optionChecked[i]. Indices 0–6 are travel
	 * preferences and 7–13 are travel modes, the split setValue relies on.
	 */
	private static final int[] OPTION_IDS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.other,
			R.id.zero0, R.id.one1, R.id.two2, R.id.three3, R.id.four4, R.id.five5, R.id.other6};
	private static final String[] OPTION_NAMES = {"景点挨个看", "走遍博物馆", "横扫购物街", "户外探险", "探索美食", "无攻略溜达", "其他",
			"租车自驾", "当地火车及Bus", "徒步暴走", "体验游轮", "短途航行", "骑行穿越", "其他"};
	/**
	 * Toggled per tap in onClick and indexed like OPTION_IDS; it holds its state for the
	 * fragment's whole life.
	 */
	final boolean[] optionChecked = new boolean[OPTION_IDS.length];
	final TextView[] optionViews = new TextView[OPTION_IDS.length];
	/**
	 * Sent as the "TAG" extra to SingleCityListActivity; subclasses assign other values.
	 */
	String cityListTag = "1";
	private TextView departureView, dateView, destinationView;
	private ToggleButton dateToggle;
	private LinearLayout dateLayout;
	private EditText daysEdit, remarksEdit;
	EditText spotsEdit;
	private RadioGroup genderGroup;
	private Button addCityButton;

	/**
	 * dateFixed is "1" while the date toggle is on, date holds epoch seconds as text ("0" when no
	 * date is set), and genderWanted is "1" for man, "0" for woman and "2" for any.
	 */
	public String fromCity = "%s", dateFixed = "0", date = "0", daysRange = "0", firstToCity = "%s",
			firstOfProvince = "", firstOfCountry = "", genderWanted = "2", tourisType = "", travelType = "",
			touristScenicSet = "%s", remarks = "";
	/**
	 * Keys are the insertion positions "0", "1", …, and the LinkedHashMap keeps them in that
	 * order.
	 */
	public LinkedHashMap<String, CNodeCity> nodeCities = new LinkedHashMap<String, CNodeCity>();
	public PassedCityAdapter nodeCityAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment__internal__publish, container, false);
		nodeCityAdapter = new PassedCityAdapter(getActivity());
		nodeCityAdapter.cityType = "I";
		nodeCityAdapter.addList(nodeCities);
		departureView = (TextView) view.findViewById(R.id.chufa);
		departureView.setHint("出发城市");
		dateToggle = (ToggleButton) view.findViewById(R.id.chufashijian);
		dateLayout = (LinearLayout) view.findViewById(R.id.date);
		// The date row stays hidden until the toggle is checked.
		dateLayout.setVisibility(View.GONE);
		dateView = (TextView) dateLayout.findViewById(R.id.qi);
		dateView.setHint("出发日期");
		destinationView = (TextView) view.findViewById(R.id.tujing);
		destinationView.setHint("途经城市");
		daysEdit = (EditText) view.findViewById(R.id.tian);
		daysEdit.setHint("旅行天数");
		spotsEdit = (EditText) view.findViewById(R.id.jingdian);
		spotsEdit.setHint("游览景点");
		remarksEdit = (EditText) view.findViewById(R.id.beizhu);
		remarksEdit.setHint("备注");
		genderGroup = (RadioGroup) view.findViewById(R.id.sex);
		((RadioButton) view.findViewById(R.id.man)).setText("男");
		((RadioButton) view.findViewById(R.id.woman)).setText("女");
		((RadioButton) view.findViewById(R.id.unknown)).setText("不限");
		((MyListView) view.findViewById(R.id.gengduotujing)).setAdapter(nodeCityAdapter);
		addCityButton = (Button) view.findViewById(R.id.tianjiatujing);
		addCityButton.setText("添加途经城市");
		// Only these five views and the option views below get this listener. onClick treats every
		// other view as an option and reads its Integer tag.
		for (View v : new View[]{departureView, dateToggle, dateView, destinationView, addCityButton}) {
			v.setOnClickListener(this);
		}
		for (int i = 0; i < OPTION_IDS.length; i++) {
			optionViews[i] = (TextView) view.findViewById(OPTION_IDS[i]);
			optionViews[i].setText(OPTION_NAMES[i]);
			// The tag stores the index, so onClick can find the option's slot in optionChecked.
			optionViews[i].setTag(i);
			optionViews[i].setOnClickListener(this);
		}
		return view;
	}

	/** 读取输入框，并把选中的旅行偏好、出行方式拼成以逗号分隔的序号 */
	public void setValue() {
		// An empty field becomes "0"; any other text is taken as typed, with no number check.
		daysRange = daysEdit.getText().length() == 0 ? "0" : daysEdit.getText().toString();
		touristScenicSet = spotsEdit.getText().length() == 0 ? "%s" : spotsEdit.getText().toString();
		remarks = remarksEdit.getText().toString();
		int gender = genderGroup.getCheckedRadioButtonId();
		// Any checked id other than man or woman, including none (-1), maps to "2".
		genderWanted = gender == R.id.man ? "1" : gender == R.id.woman ? "0" : "2";
		// With options 0 and 3 checked, join gives "0,3", which is appended to the current
		// tourisType.
		tourisType += join(Arrays.copyOfRange(optionChecked, 0, 7));
		// The copy renumbers indices 7–13 as 0–6, so a checked option at index 9 is written as
		// "2".
		travelType += join(Arrays.copyOfRange(optionChecked, 7, 14));
	}

	/**
	 * Adds ",i" for each checked index, then drops the first comma: {false, true, false, true}
	 * gives ",1,3" and then "1,3". No checked index gives "".
	 */
	static String join(boolean... checked) {
		String s = "";
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				s += "," + i;
			}
		}
		return s.replaceFirst(",", "");
	}

	/**
	 * A checked option shows white text on the green background; an unchecked one shows grey text
	 * on the plain one.
	 */
	static void change(TextView view, boolean checked) {
		view.setTextColor(Color.parseColor(checked ? "#ffffff" : "#737373"));
		view.setBackgroundResource(checked ? R.drawable.table_green : R.drawable.table);
	}

	@Override
	public void onClick(View v) {
		if (v == departureView) {
			// Departure and destination share request code 1, and only the result code tells them
			// apart in onActivityResult.
			startActivityForResult(new Intent(getActivity(), GlobalCityListActivity.class), 1);
		} else if (v == dateToggle) {
			// Toggling either way clears any earlier pick, so date and the shown text start over.
			dateFixed = dateToggle.isChecked() ? "1" : "0";
			date = "0";
			dateView.setText("");
			dateLayout.setVisibility(dateToggle.isChecked() ? View.VISIBLE : View.GONE);
		} else if (v == dateView) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == destinationView) {
			Intent intent = new Intent(getActivity(), SingleCityListActivity.class);
			intent.putExtra("TAG", cityListTag);
			intent.putExtra("TAG2", destinationView.getId());
			startActivityForResult(intent, 1);
		} else if (v == addCityButton) {
			// nodeCities is taken from the adapter so the new stop lands in the map the adapter
			// shows. With two stops, the new key is "2".
			nodeCities = nodeCityAdapter.cities;
			CNodeCity node = new CNodeCity();
			node.setToCity("");
			nodeCities.put(String.valueOf(nodeCities.size()), node);
			nodeCityAdapter.addList(nodeCities);
		} else {
			int i = (Integer) v.getTag();
			optionChecked[i] = !optionChecked[i];
			change((TextView) v, optionChecked[i]);
		}
	}

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// c.set changes only year, month and day and keeps the time of day. Picking today
		// therefore gives the same second as now and is accepted, while picking yesterday is 86400
		// seconds less and is rejected.
		long now = c.getTimeInMillis() / 1000;
		c.set(year, month, day);
		if (c.getTimeInMillis() / 1000 < now) {
			Toast.makeText(getActivity(), "选定时间不能比当前时间早", Toast.LENGTH_SHORT).show();
		} else {
			date = String.valueOf(c.getTimeInMillis() / 1000);
			dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 carries a departure city. Code 111 carries the first destination, with
		// the extras "sheng" and "guo" stored alongside it.
		if (requestCode == 1 && resultCode == 11) {
			fromCity = data.getStringExtra("cityName");
			departureView.setText(fromCity);
		} else if (requestCode == 1 && resultCode == 111) {
			firstToCity = data.getStringExtra("cityName");
			firstOfProvince = data.getStringExtra("sheng");
			firstOfCountry = data.getStringExtra("guo");
			destinationView.setText(firstToCity);
		}
	}
}
