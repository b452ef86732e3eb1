/*
 * Gathers the filter conditions for domestic plans into public string fields that its host reads.
 * Each field is updated by the matching widget's listener: the date toggle, the gender radio
 * group, the date picker, a shared text watcher and the city picker result. Dates are stored as
 * Unix seconds and every value is kept as a string.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 筛选国内计划的条件；"%s"、"0" 表示未设置
 */
public class FilterDomesticPlanFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, TextWatcher, DatePickerDialog.OnDateSetListener {
	/**
	 * Gender "2" is the no-preference value, the same one onCheckedChanged sets for the third
	 * button. scenicSpots keeps the raw space-separated text.
	 */
	public String gender = "2", dateFixed = "0", dateRangeFrom = "%s", dateRangeTo = "%s", destination = "%s",
			daysFrom = "0", daysTo = "0", matchingSame = "0", scenicSpots = "";
	/**
	 * Flipped by the "more" view, and it tracks whether the extra matching section is open.
	 */
	public boolean matchingEnabled;
	/**
	 * Sent as the "TAG" extra when the city picker is opened.
	 */
	String cityListTag = "1";
	EditText spotsEdit;
	private ToggleButton dateToggle, sameToggle;
	/**
	 * pickingView remembers which date view opened the picker, because both dates share one
	 * OnDateSetListener.
	 */
	private TextView moreView, fromDateView, toDateView, destinationView, pickingView;
	private LinearLayout dateLayout, moreLayout;
	private EditText daysFromEdit, daysToEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment__filter_internal, container, false);
		dateToggle = (ToggleButton) view.findViewById(R.id.chufashijian);
		dateLayout = (LinearLayout) view.findViewById(R.id.date);
		// The date range stays hidden until the date toggle is checked.
		dateLayout.setVisibility(View.GONE);
		fromDateView = (TextView) dateLayout.findViewById(R.id.qi);
		fromDateView.setHint("起始时间");
		toDateView = (TextView) dateLayout.findViewById(R.id.zhi);
		toDateView.setHint("终止时间");
		destinationView = (TextView) view.findViewById(R.id.tujing);
		destinationView.setHint("目的地");
		((RadioGroup) view.findViewById(R.id.sex)).setOnCheckedChangeListener(this);
		((RadioButton) view.findViewById(R.id.man)).setText("男");
		((RadioButton) view.findViewById(R.id.woman)).setText("女");
		((RadioButton) view.findViewById(R.id.unknown)).setText("不限");
		daysFromEdit = (EditText) view.findViewById(R.id.tian);
		daysFromEdit.setHint("最少天数");
		daysToEdit = (EditText) view.findViewById(R.id.tianZhi);
		daysToEdit.setHint("最多天数");
		moreView = (TextView) view.findViewById(R.id.gengduo);
		moreView.setText("^");
		moreLayout = (LinearLayout) view.findViewById(R.id.gengduo2);
		// The extra section starts collapsed, with "^" shown while closed and "v" while open.
		moreLayout.setVisibility(View.GONE);
		sameToggle = (ToggleButton) moreLayout.findViewById(R.id.sex_toggle);
		spotsEdit = (EditText) moreLayout.findViewById(R.id.jingdian);
		spotsEdit.setHint("游览景点，以空格分隔");
		// A single onClick handles all six views and tells them apart by identity.
		for (View v : new View[]{dateToggle, fromDateView, toDateView, destinationView, moreView, sameToggle}) {
			v.setOnClickListener(this);
		}
		// All three fields share one watcher, so any edit re-reads all three values.
		for (EditText edit : new EditText[]{daysFromEdit, daysToEdit, spotsEdit}) {
			edit.addTextChangedListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == dateToggle) {
			dateFixed = dateToggle.isChecked() ? "1" : "0";
			// Toggling either way clears both dates, so a range chosen earlier is not kept after
			// the toggle.
			dateRangeFrom = dateRangeTo = "%s";
			fromDateView.setText("");
			toDateView.setText("");
			dateLayout.setVisibility(dateToggle.isChecked() ? View.VISIBLE : View.GONE);
		} else if (v == fromDateView || v == toDateView) {
			pickingView = (TextView) v;
			// The picker opens on today's date.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == destinationView) {
			Intent intent = new Intent(getActivity(), SingleCityListActivity.class);
			intent.putExtra("TAG", cityListTag);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);
		} else if (v == moreView) {
			matchingEnabled = !matchingEnabled;
			moreLayout.setVisibility(matchingEnabled ? View.VISIBLE : View.GONE);
			moreView.setText(matchingEnabled ? "v" : "^");
		} else if (v == sameToggle) {
			matchingSame = sameToggle.isChecked() ? "1" : "0";
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// "man" maps to "1", "woman" to "0", and any other id to "2".
		gender = checkedId == R.id.man ? "1" : checkedId == R.id.woman ? "0" : "2";
	}

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		// c.set changes only the date, so the result keeps the current time of day. For example,
		// picking a day at 14:05 stores that day at 14:05 local time, divided by 1000 into
		// seconds.
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		if (pickingView == toDateView) {
			dateRangeTo = String.valueOf(c.getTimeInMillis() / 1000);
		} else {
			dateRangeFrom = String.valueOf(c.getTimeInMillis() / 1000);
		}
		// Only the label of the view that opened the picker changes.
		pickingView.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An emptied field gives "" rather than the default "0".
		daysFrom = daysFromEdit.getText().toString();
		daysTo = daysToEdit.getText().toString();
		scenicSpots = spotsEdit.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 111 from the city list is used, so a cancelled pick leaves the
		// destination as it was.
		if (requestCode == 1 && resultCode == 111) {
			destination = data.getStringExtra("cityName");
			destinationView.setText(destination);
		}
	}
}
