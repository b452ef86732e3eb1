/*
 * Lets a logged-in user edit an existing travel plan passed in through the launching Intent, then
 * validates the form and sends it with Volley. onCreate reads the stored token and user name,
 * creates the passed-city adapter and map, and binds the views. Only after that does it read the
 * Intent extras and fill the form, because fillForm writes into those views and that map. Form
 * state lives in string fields with sentinels: "%s" for a city not yet chosen and "0" for an unset
 * date or day count. Tag selections are boolean flags that setValue turns into comma-joined code
 * strings just before submission.
 */
package com.evveza.yuepai.plan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.PassedCityAdapter;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class EditForeignerPlanActivity extends SwipeBackActivity {

	/**
	 * Full list from the Intent: element 0 is the destination and the remaining elements are the
	 * passed cities.
	 */
	private ArrayList<CNodeCity> cityNodes;
	/**
	 * "1" when the plan has a fixed departure date; in that case the date row is shown and
	 * departTime is read from the extras.
	 */
	private String dateFixed;

	/**
	 * Departure time in epoch seconds, held as a string; "0" means no date was chosen, which
	 * validateDepart rejects.
	 */
	public String departTime = "0";
	/**
	 * "%s" marks a city not yet chosen; the publish handler and validateAndSubmit both compare
	 * against it.
	 */
	public String fromCity = "%s";
	/**
	 * Gender codes as fillForm maps them: "0" woman, "1" man, "2" the unknown button.
	 */
	public String genderWanted = "2";
	public String dateRequired = "0";
	public String dayRange = "0";
	public String extraInfo = "0";
	public String toCity = "%s";
	/**
	 * Comma-joined tag codes such as "0,2,6"; setValue appends to the current value, so it must be
	 * empty before each call.
	 */
	public String tourType = "";
	public String skillRequirements = "";
	public String toProvince = "";
	public String toCountry = "";
	public String remarks = "";

	SharedPreferences prefs;
	String token, userName, planId;

	/**
	 * Number of passed cities, which is the list size minus the destination.
	 */
	int cityCount = 1;

	String isClosed = "0";
	String viewCount, followerNum, applyNum, acceptNum;

	/**
	 * Passed cities keyed by their index as a string ("0", "1", ...); the insertion order kept
	 * here is the order validateAndSubmit scans.
	 */
	public LinkedHashMap<String, CNodeCity> cityMap;
	public PassedCityAdapter cityAdapter;
	LinearLayout dateLayout;

	TextView startDateView, destinationView;
	EditText dayCountEdit, remarksEdit;

	TextView tourZeroView, tourOneView, tourTwoView, tourThreeView,
			tourFourView, tourFiveView, tourOtherView;
	boolean tourZeroChecked, tourOneChecked, tourTwoChecked, tourThreeChecked,
			tourFourChecked, tourFiveChecked, tourOtherChecked;
	private ArrayList<String> tourTypeList;

	TextView skillZeroView, skillOneView, skillTwoView, skillThreeView,
			skillFourView, skillFiveView, skillOtherView;
	boolean skillZeroChecked, skillOneChecked, skillTwoChecked,
			skillThreeChecked, skillFourChecked, skillFiveChecked,
			skillOtherChecked;
	private ArrayList<String> skillList;

	private TextView departCityView;
	private TextView publishView;
	private Button addCityButton, deleteButton;

	private RadioGroup genderGroup;
	private RadioButton manButton, womanButton, unknownButton;
	ToggleButton dateFixedToggle;
	public MyListView cityListView;

	// Accessors used by the listener classes
	static void access$6400(EditForeignerPlanActivity activity, TextView view, String title) {
		activity.showDatePicker(view, title);
	}

	static void access$6500(EditForeignerPlanActivity activity, TextView view, boolean checked) {
		activity.setTagStyle(view, checked);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_foreigner_plan);
		actionBar.hide();
		// Login state is kept in the "userInfo" preferences; is_login is read again on each
		// publish tap.
		prefs = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		token = prefs.getString("token", "");
		userName = prefs.getString("user_name", "");

		// The adapter and map must exist before findViews attaches the adapter and
		// readIntentExtras fills the map.
		cityAdapter = new PassedCityAdapter(this);
		cityAdapter.cityType = "A";
		cityMap = new LinkedHashMap<String, CNodeCity>();

		findViews();

		// Must come after findViews, because fillForm, called at the end of this method, writes
		// into the bound views.
		readIntentExtras();
		initActionBar();
	}

	private void initActionBar() {
		departCityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditForeignerPlanActivity.this,
						GlobalCityListActivity.class);
				// onActivityResult treats request code 1 with result code 11 as the chosen
				// departure city.
				startActivityForResult(intent, 1);
			}
		});
		startDateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					showDatePicker(startDateView, "出发时间");
			}
		});
		dateFixedToggle.setOnClickListener(new EditForeignerPlanActivityClosure23(this));

		remarksEdit.addTextChangedListener(new EditForeignerPlanActivityClosure24(this));

		destinationView.setOnClickListener(new EditForeignerPlanActivityClosure25(this));

		dayCountEdit.addTextChangedListener(new EditForeignerPlanActivityClosure26(this));

		genderGroup
				.setOnCheckedChangeListener(new EditForeignerPlanActivityClosure27(this));

		tourZeroView.setOnClickListener(new EditForeignerPlanActivityClosure28(this));

		tourOneView.setOnClickListener(new EditForeignerPlanActivityClosure29(this));

		tourTwoView.setOnClickListener(new EditForeignerPlanActivityClosure2(this));

		tourThreeView.setOnClickListener(new EditForeignerPlanActivityClosure3(this));

		tourFourView.setOnClickListener(new EditForeignerPlanActivityClosure4(this));

		tourFiveView.setOnClickListener(new EditForeignerPlanActivityClosure5(this));

		tourOtherView.setOnClickListener(new EditForeignerPlanActivityClosure6(this));

		skillZeroView.setOnClickListener(new EditForeignerPlanActivityClosure7(this));
		skillOneView.setOnClickListener(new EditForeignerPlanActivityClosure8(this));

		skillTwoView.setOnClickListener(new EditForeignerPlanActivityClosure9(this));

		skillThreeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each skill tag flips its flag and restyles its view; setValue reads the flags
				// later.
				if (skillThreeChecked) {
					skillThreeChecked = false;
					setTagStyle(skillThreeView, skillThreeChecked);
				} else {
					skillThreeChecked = true;
					setTagStyle(skillThreeView, skillThreeChecked);
				}
			}
		});

		skillFourView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (skillFourChecked) {
					skillFourChecked = false;
					setTagStyle(skillFourView, skillFourChecked);
				} else {
					skillFourChecked = true;
					setTagStyle(skillFourView, skillFourChecked);
				}
			}
		});

		skillFiveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (skillFiveChecked) {
					skillFiveChecked = false;
					setTagStyle(skillFiveView, skillFiveChecked);
				} else {
					skillFiveChecked = true;
					setTagStyle(skillFiveView, skillFiveChecked);
				}
			}
		});

		skillOtherView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (skillOtherChecked) {
					skillOtherChecked = false;
					setTagStyle(skillOtherView, skillOtherChecked);
				} else {
					skillOtherChecked = true;
					setTagStyle(skillOtherView, skillOtherChecked);
				}
			}
		});

		addCityButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Append an empty passed-city entry to the list
				CNodeCity cityNode = new CNodeCity();
				// The next key is the current size, so when keys "0" and "1" are present the new
				// empty entry goes under "2".
				cityCount = cityAdapter.cities.size();
				cityNode.setToCity("");
				// cityMap now refers to the adapter's own map, so the put below changes the
				// adapter's data directly.
				cityMap = cityAdapter.cities;
				cityMap.put(String.valueOf(cityCount), cityNode);
				cityAdapter.addList(cityMap);
			}
		});

		publishView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to LoginActivity, and this screen is
				// closed.
				if (prefs.getString("is_login", "0").equals("1")) {
					// Checks run in order: departure city first, then the date only when
					// dateRequired is "1", then the rest in validateAndSubmit.
					if (fromCity.equals("%s")) {
						showToast("请选择出发城市");
					} else if (dateRequired.equals("1")) {
						validateDepart();
					} else {
						validateAndSubmit();
					}
				} else {
					startActivity(new Intent(EditForeignerPlanActivity.this,
							LoginActivity.class));
					finish();
					showToast("请您先登录");
				}
			}
		});

	}

	/**
	 * Shows a date dialog; on confirm it stores the picked day in departTime as epoch seconds and
	 * writes it to the view as yyyy-MM-dd.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showDatePicker(final TextView view, String title) {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.common_datetime, null);
		final DatePicker picker = (DatePicker) layout
				.findViewById(R.id.datepicker);

		new AlertDialog.Builder(this).setTitle(title).setView(layout)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Calendar cal = Calendar.getInstance();
						// Current time in epoch seconds, the lower bound for the chosen date.
						long startMillis = cal.getTimeInMillis() / 1000;

						// Only the date fields change, so the current time of day is kept. Picking
						// today gives a value equal to or just after startMillis and passes, while
						// yesterday is 86400 seconds lower and is refused.
						cal.set(picker.getYear(), picker.getMonth(),
								picker.getDayOfMonth());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");

						long pickerMillis = cal.getTimeInMillis() / 1000;
						if (view.getId() == startDateView.getId())
							departTime = String.valueOf(pickerMillis);
						else
							departTime = String.valueOf(cal.getTimeInMillis() / 1000);

						if ((pickerMillis < startMillis)) {
							showToast("选定时间不能比当前时间早");
						} else
							view.setText(sdf.format(cal.getTime()));

					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Copies the plan supplied by the caller into the fields, then calls fillForm. The Intent must
	 * carry dateFixed and a non-empty CNodeCity list, since both are dereferenced without checks.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		fromCity = intent.getStringExtra("fromCity");

		planId = intent.getStringExtra("planId");
		viewCount = intent.getStringExtra("viewCount");
		dateFixed = intent.getStringExtra("dateFixed");
		if (dateFixed.equals("1"))
			departTime = String.valueOf(intent.getLongExtra("date", 0));

		cityNodes = (ArrayList<CNodeCity>) intent
				.getSerializableExtra("CNodeCity");
		toCity = cityNodes.get(0).getToCity();
		toProvince = cityNodes.get(0).getOfProvince();
		toCountry = cityNodes.get(0).getOfCountry();
		// With three nodes, node 0 becomes the destination and nodes 1 and 2 go into cityMap under
		// "0" and "1", giving cityCount 2.
		cityCount = cityNodes.size() - 1;

		for (int i = 1; i < cityNodes.size(); i++) {
			cityMap.put(String.valueOf(i - 1), cityNodes.get(i));
		}
		cityAdapter.addList(cityMap);

		// Extra keys such as "daySrange" and "tourisType" must match the keys the caller sets.
		dayRange = intent.getStringExtra("daySrange");
		genderWanted = intent.getStringExtra("genderWanted");
		isClosed = intent.getStringExtra("isClosed");
		followerNum = intent.getStringExtra("followerNum");
		applyNum = intent.getStringExtra("applyNum");
		tourType = intent.getStringExtra("tourisType");
		remarks = intent.getStringExtra("remarks");
		acceptNum = intent.getStringExtra("acceptNum");
		skillRequirements = intent.getStringExtra("skillRequirements");
		fillForm();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 11) {
			fromCity = data.getStringExtra("cityName");
			departCityView.setText(data.getStringExtra("cityName"));
		} else if (requestCode == 1 && resultCode == 111) {
			// For result 111 under request 1: when TAG2 (default 0) equals the adapter's selected
			// position, the name goes to the adapter's current city view. Otherwise it becomes the
			// destination, along with its province and country.
			if (data.getIntExtra("TAG2", 0) == cityAdapter.selectedPosition) {
				cityAdapter.cityView.setText(data.getStringExtra("cityName"));
			} else {
				toCity = data.getStringExtra("cityName");
				toProvince = data.getStringExtra("sheng");
				toCountry = data.getStringExtra("guo");
				destinationView.setText(data.getStringExtra("cityName"));
			}
		}
		// Independent of the branch above: a result under request 111 with a_i "A" stores a passed
		// city at key TAG2, replacing any entry already at that index, and refreshes the list.
		if (requestCode == 111 && resultCode == 111
				&& data.getStringExtra("a_i").equals("A")) {

			int Tag2 = data.getIntExtra("TAG2", 0);
			CNodeCity cityNode = new CNodeCity();
			cityNode.setToCity(data.getStringExtra("cityName"));
			cityNode.setOfCountry(data.getStringExtra("guo"));
			cityNode.setOfProvince(data.getStringExtra("sheng"));
			cityMap.put(String.valueOf(Tag2), cityNode);
			cityAdapter.addList(cityMap);
		}
	}

	private void fillForm() {

		departCityView.setText(fromCity);

		if (dateFixed.equals("1")) {
			dateFixedToggle.setChecked(true);
			dateLayout.setVisibility(View.VISIBLE);
		}
		// departTime is in seconds; "0" gives 0 here and leaves the date text untouched.
		long date = (long) (Long.parseLong(departTime)) * 1000;

		if (date != 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			startDateView.setText(dateFormat.format(date));
		}

		destinationView.setText(cityNodes.get(0).getToCity());

		dayCountEdit.setText(dayRange);

		// Any other gender code leaves no button checked.
		switch (genderWanted) {
		case "0":
			womanButton.setChecked(true);
			break;
		case "1":
			manButton.setChecked(true);
			break;
		case "2":
			unknownButton.setChecked(true);
			break;
		}

		String tourTypeValues[] = tourType.split(",");
		// Cleared after splitting so that setValue, which appends, rebuilds it from the flags;
		// codes outside "0" to "6" are ignored.
		tourType = "";
		for (String value : tourTypeValues) {
			switch (value) {
			case "0":
				tourZeroChecked = true;
				setTagStyle(tourZeroView, tourZeroChecked);
				break;
			case "1":
				tourOneChecked = true;
				setTagStyle(tourOneView, tourOneChecked);
				break;
			case "2":
				tourTwoChecked = true;
				setTagStyle(tourTwoView, tourTwoChecked);
				break;
			case "3":
				tourThreeChecked = true;
				setTagStyle(tourThreeView, tourThreeChecked);
				break;
			case "4":
				tourFourChecked = true;
				setTagStyle(tourFourView, tourFourChecked);
				break;
			case "5":
				tourFiveChecked = true;
				setTagStyle(tourFiveView, tourFiveChecked);
				break;
			case "6":
				tourOtherChecked = true;
				setTagStyle(tourOtherView, tourOtherChecked);
				break;
			}
		}

		String skillReq[] = skillRequirements.split(",");
		// Skill codes follow the same pattern: cleared after splitting, with unknown codes
		// ignored.
		skillRequirements = "";
		for (String value : skillReq) {
			switch (value) {
			case "0":
				skillZeroChecked = true;
				setTagStyle(skillZeroView, skillZeroChecked);
				break;
			case "1":
				skillOneChecked = true;
				setTagStyle(skillOneView, skillOneChecked);
				break;
			case "2":
				skillTwoChecked = true;
				setTagStyle(skillTwoView, skillTwoChecked);
				break;
			case "3":
				skillThreeChecked = true;
				setTagStyle(skillThreeView, skillThreeChecked);
				break;
			case "4":
				skillFourChecked = true;
				setTagStyle(skillFourView, skillFourChecked);
				break;
			case "5":
				skillFiveChecked = true;
				setTagStyle(skillFiveView, skillFiveChecked);
				break;
			case "6":
				skillOtherChecked = true;
				setTagStyle(skillOtherView, skillOtherChecked);
				break;
			}
		}

		if (!remarksEdit.equals(""))
			remarksEdit.setText(remarks);

	}

	/**
	 * Selected tags get white text on the green drawable; unselected tags get gray text on the
	 * plain drawable.
	 */
	private void setTagStyle(TextView textView, boolean checked) {
		if (checked) {
			textView.setTextColor(Color.parseColor("#ffffff"));
			textView.setBackgroundResource(R.drawable.table_green_shi);
		} else {
			textView.setTextColor(Color.parseColor("#737373"));
			textView.setBackgroundResource(R.drawable.table);
		}
	}

	/**
	 * Binds views by id and attaches cityAdapter to the list, so the adapter must already exist.
	 * The delete button is wired here, not in initActionBar.
	 */
	private void findViews() {

		departCityView = (TextView) findViewById(R.id.chufa);
		startDateView = (TextView) findViewById(R.id.qi);
		destinationView = (TextView) findViewById(R.id.tujing);

		tourZeroView = (TextView) findViewById(R.id.zero);
		tourOneView = (TextView) findViewById(R.id.one);
		tourTwoView = (TextView) findViewById(R.id.two);
		tourThreeView = (TextView) findViewById(R.id.three);
		tourFourView = (TextView) findViewById(R.id.four);
		tourFiveView = (TextView) findViewById(R.id.five);
		tourOtherView = (TextView) findViewById(R.id.other);

		skillZeroView = (TextView) findViewById(R.id.zero0);
		skillOneView = (TextView) findViewById(R.id.one1);
		skillTwoView = (TextView) findViewById(R.id.two2);
		skillThreeView = (TextView) findViewById(R.id.three3);
		skillFourView = (TextView) findViewById(R.id.four4);
		skillFiveView = (TextView) findViewById(R.id.five5);
		skillOtherView = (TextView) findViewById(R.id.other6);

		dateFixedToggle = (ToggleButton) findViewById(R.id.chufashijian);

		dateLayout = (LinearLayout) findViewById(R.id.date);
		dayCountEdit = (EditText) findViewById(R.id.tian);
		genderGroup = (RadioGroup) findViewById(R.id.sex);
		remarksEdit = (EditText) findViewById(R.id.beizhu);

		cityListView = (MyListView) findViewById(R.id.gengduotujing);
		addCityButton = (Button) findViewById(R.id.tianjiatujing);

		publishView = (TextView) findViewById(R.id.plan_publish);

		manButton = (RadioButton) findViewById(R.id.man);
		womanButton = (RadioButton) findViewById(R.id.woman);
		unknownButton = (RadioButton) findViewById(R.id.unknown);

		deleteButton = (Button) findViewById(R.id.deletePlan);

		cityListView.setAdapter(cityAdapter);

		deleteButton.setOnClickListener(new EditForeignerPlanActivityClosure19(this));
	}

	/**
	 * Turns the tag flags into comma-joined code strings. Every code except "0" is added with a
	 * leading space, so the joined text is trimmed and the remaining spaces become commas. For
	 * example, flags two and six give " 2 6", then "2 6", then "2,6"; zero, two and six give
	 * "0,2,6"; no flags give "". The result is appended to the current tourType and
	 * skillRequirements, so both must be empty first.
	 */
	public void setValue() {

		tourTypeList = new ArrayList<String>();
		if (tourZeroChecked) {
			tourTypeList.add("0");
		}
		if (tourOneChecked) {
			tourTypeList.add(" 1");
		}
		if (tourTwoChecked) {
			tourTypeList.add(" 2");
		}
		if (tourThreeChecked) {
			tourTypeList.add(" 3");
		}
		if (tourFourChecked) {
			tourTypeList.add(" 4");
		}
		if (tourFiveChecked) {
			tourTypeList.add(" 5");
		}
		if (tourOtherChecked) {
			tourTypeList.add(" 6");
		}

		skillList = new ArrayList<String>();
		if (skillZeroChecked) {
			skillList.add("0");
		}
		if (skillOneChecked) {
			skillList.add(" 1");
		}
		if (skillTwoChecked) {
			skillList.add(" 2");
		}
		if (skillThreeChecked) {
			skillList.add(" 3");
		}
		if (skillFourChecked) {
			skillList.add(" 4");
		}
		if (skillFiveChecked) {
			skillList.add(" 5");
		}
		if (skillOtherChecked) {
			skillList.add(" 6");
		}

		for (String s : tourTypeList) {
			tourType += s;
		}
		tourType = tourType.trim();
		tourType = tourType.replace(" ", ",");

		for (String s : skillList) {
			skillRequirements += s;
		}
		skillRequirements = skillRequirements.trim();
		skillRequirements = skillRequirements.replace(" ", ",");

	}

	/**
	 * Used only when dateRequired is "1"; a departTime of "0" means no date was picked.
	 */
	final void validateDepart() {
		if (departTime.equals("0")) {
			showToast("请选择出发日期");
		} else {
			validateAndSubmit();
		}
	}

	final void validateAndSubmit() {
		if (dayRange.equals("0"))
			showToast("请填写旅行天数，天数不能为0");
		else if (toCity.equals("%s"))
			showToast("请选择途径城市");
		else {
			// j starts at 1 and counts the leading non-empty passed cities, stopping at the first
			// empty one, so it reaches size + 1 only when none is empty. With three entries and
			// the second empty, j is 2, and 4 > 2 raises the toast.
			int j = 1;
			for (Map.Entry<String, CNodeCity> entry : cityAdapter.cities
					.entrySet()) {
				if (!entry.getValue().getToCity().equals("")) {
					j++;
				} else
					break;
			}
			if (cityAdapter.cities.size() + 1 > j)
				showToast("途径城市不能为空");

			else {
				setValue();
				if (tourType.equals("")) {
					showToast("请选择旅行偏好");
					// The skill string just built is cleared so the next setValue call starts from
					// empty.
					skillRequirements = "";
				} else {
					// Once checked, each string is reset to empty for the same reason.
					tourType = "";
					if (skillRequirements.equals("")) {
						showToast("请选择技能需求");
					} else {
						skillRequirements = "";
						// A new Volley queue is created for each submission; the request targets
						// ApiUrls.editForeignPlanUrl with method argument 1.
						Volley.newRequestQueue(EditForeignerPlanActivity.this)
								.add(new EditForeignerPlanActivityClosure22(this, 1,
										ApiUrls.editForeignPlanUrl,
										new EditForeignerPlanActivityClosure20(this),
										new EditForeignerPlanActivityClosure21(this)));
					}
				}
			}
		}

	}

	final void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
}
