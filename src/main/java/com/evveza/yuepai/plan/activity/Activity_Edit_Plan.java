/*
 * Lets the user edit an existing travel plan and then save it to the server or delete it there.
 * The plan arrives as Intent extras, which fill the form and a set of string and boolean fields.
 * Listeners and child-activity results keep those fields in step with what the user changes. On
 * publish, submitEdit checks the fields in a fixed order and posts them as form parameters. Each
 * via-city after the first lives in a LinkedHashMap shared with City_Adapter02, which drives the
 * extra-via-city list.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.City_Adapter02;
import com.evveza.yuepai.plan.bean.Node;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Edit_Plan extends BaseActivity {
	private TextView chufa, qi, tujing, zero, one, two, three, four, five,
			other, zero0, one1, two2, three3, four4, five5, other6;
	private ToggleButton chufashijian;
	private LinearLayout date;
	private EditText tian, jingdian;
	private RadioGroup sex;
	private RadioButton man, woman, unknown;
	private EditText beizhu;
	public MyListView gengduotujing;
	private Button tianjiatujing, deletePlan;
	private View view;
	public City_Adapter02 adapter;
	/**
	 * Form state is kept as strings in the shape the server receives. qiL holds the departure date
	 * as epoch seconds, with "0" meaning no date. "%s" in cityName, cityName2 and jingdianS marks
	 * a value not yet chosen or typed, and submitEdit checks for it. pianhaoS and chuxingS must be
	 * empty before setValue runs, because it appends to them.
	 */
	public String qiL = "0", cityName = "%s", sexS = "2", dateS = "0",
			jingdianS = "%s", tianS = "0", tianZhiS = "0", cityName2 = "%s",
			pianhaoS = "", chuxingS = "", sheng = "", guo = "", beizhuS = "";
	private SharedPreferences sp;
	private String token, accountId;
	private String viewCount;
	private String planId, acceptNum, followerNum, applyNum;
	private String chufashijianS;
	private String isClosed = "0";
	/**
	 * One flag per option view, for the seven preference codes 0 to 6 (zero to other) and the
	 * seven travel-mode codes 0 to 6 (zero0 to other6). A flag is true while its view is drawn as
	 * selected.
	 */
	private boolean zeroB, oneB, twoB, threeB, fourB, fiveB, otherB, zero0B,
			one1B, two2B, three3B, four4B, five5B, other6B;
	private ArrayList<Node> node;
	private ArrayList<String> pianhao, chuxing;
	private TextView plan_publish;
	/**
	 * Via-cities after the first, keyed "0", "1", ... in insertion order. The add button makes
	 * this the same map object as adapter.list.
	 */
	public LinkedHashMap<String, Node> city;
	public ArrayList<String> count;
	private int cityNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_plan);
		mActionBar.hide();
		sp = getSharedPreferences("userInfo", 0);
		token = sp.getString("token", "");
		accountId = sp.getString("user_name", "");
		adapter = new City_Adapter02(this);
		adapter.a_i = "I";
		city = new LinkedHashMap<String, Node>();
		initview();
		getIntentValue();
		setListener();
	}

	/**
	 * Copies the plan from the Intent into the fields. Element 0 of the "node" list is the main
	 * via-city, and the rest go into the adapter's map. For example, a list of three nodes yields
	 * keys "0" and "1", holding nodes 1 and 2, with cityNum = 2. The "date" extra is read only
	 * when "dateFixed" is "1"; otherwise qiL stays "0".
	 */
	private void getIntentValue() {
		Intent it = getIntent();
		cityName = it.getStringExtra("fromCity");
		planId = it.getStringExtra("planId");
		viewCount = it.getStringExtra("viewCount");
		chufashijianS = it.getStringExtra("dateFixed");
		if (chufashijianS.equals("1")) {
			qiL = it.getLongExtra("date", 0) + "";
		}
		node = (ArrayList<Node>) it.getSerializableExtra("node");
		cityName2 = node.get(0).getToCity();
		sheng = node.get(0).getOfProvince();
		guo = node.get(0).getOfCountry();
		cityNum = node.size() - 1;
		for (int i = 1; i < node.size(); i++) {
			city.put((i - 1) + "", node.get(i));
		}
		adapter.addList(city);
		tianS = it.getStringExtra("daySrange");
		sexS = it.getStringExtra("genderWanted");
		isClosed = it.getStringExtra("isClosed");
		followerNum = it.getStringExtra("followerNum");
		applyNum = it.getStringExtra("applyNum");
		pianhaoS = it.getStringExtra("tourisType");
		chuxingS = it.getStringExtra("travelType");
		jingdianS = it.getStringExtra("touristScenicSet");
		beizhuS = it.getStringExtra("remarks");
		acceptNum = it.getStringExtra("acceptNum");
		setIntentValue();
	}

	/**
	 * Reflects the loaded values in the views. qiL is in seconds, so it is multiplied by 1000
	 * before formatting. A value of 0 leaves the date text unset.
	 */
	private void setIntentValue() {
		chufa.setText(cityName);
		if (chufashijianS.equals("1")) {
			chufashijian.setChecked(true);
			date.setVisibility(View.VISIBLE);
		}
		long l = Long.parseLong(qiL) * 1000;
		if (l != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			qi.setText(sdf.format(l));
		}
		tujing.setText(node.get(0).getToCity());
		tian.setText(tianS);
		// Gender codes: "0" woman, "1" man, "2" unknown. The sex listener writes the same codes
		// back. Any other value leaves no button checked.
		switch (sexS) {
		case "0":
			woman.setChecked(true);
			break;
		case "1":
			man.setChecked(true);
			break;
		case "2":
			unknown.setChecked(true);
			break;
		}
		jingdian.setText(jingdianS);
		// The comma list is split into codes that set flags, and then cleared so that setValue can
		// rebuild it from those flags. Codes outside 0 to 6 are ignored.
		String[] strP = pianhaoS.split(",");
		pianhaoS = "";
		for (String str : strP) {
			switch (str) {
			case "0":
				zeroB = true;
				change(zero, zeroB);
				break;
			case "1":
				oneB = true;
				change(one, oneB);
				break;
			case "2":
				twoB = true;
				change(two, twoB);
				break;
			case "3":
				threeB = true;
				change(three, threeB);
				break;
			case "4":
				fourB = true;
				change(four, fourB);
				break;
			case "5":
				fiveB = true;
				change(five, fiveB);
				break;
			case "6":
				otherB = true;
				change(other, otherB);
				break;
			}
		}
		// Same decoding for the travel-mode list into the second group of flags.
		String[] strC = chuxingS.split(",");
		chuxingS = "";
		for (String str : strC) {
			switch (str) {
			case "0":
				zero0B = true;
				change(zero0, zero0B);
				break;
			case "1":
				one1B = true;
				change(one1, one1B);
				break;
			case "2":
				two2B = true;
				change(two2, two2B);
				break;
			case "3":
				three3B = true;
				change(three3, three3B);
				break;
			case "4":
				four4B = true;
				change(four4, four4B);
				break;
			case "5":
				five5B = true;
				change(five5, five5B);
				break;
			case "6":
				other6B = true;
				change(other6, other6B);
				break;
			}
		}
		if (!beizhu.equals("")) {
			beizhu.setText(beizhuS);
		}
	}

	/**
	 * Rebuilds pianhaoS and chuxingS from the flags by appending to their current values. Every
	 * code but "0" is given a leading space, so after trim the spaces become commas. For example,
	 * oneB and threeB give " 1 3", then "1 3", then "1,3"; zeroB and twoB give "0,2". If no flag
	 * is set, the result is "".
	 */
	public void setValue() {
		pianhao = new ArrayList<String>();
		if (zeroB) {
			pianhao.add("0");
		}
		if (oneB) {
			pianhao.add(" 1");
		}
		if (twoB) {
			pianhao.add(" 2");
		}
		if (threeB) {
			pianhao.add(" 3");
		}
		if (fourB) {
			pianhao.add(" 4");
		}
		if (fiveB) {
			pianhao.add(" 5");
		}
		if (otherB) {
			pianhao.add(" 6");
		}
		chuxing = new ArrayList<String>();
		if (zero0B) {
			chuxing.add("0");
		}
		if (one1B) {
			chuxing.add(" 1");
		}
		if (two2B) {
			chuxing.add(" 2");
		}
		if (three3B) {
			chuxing.add(" 3");
		}
		if (four4B) {
			chuxing.add(" 4");
		}
		if (five5B) {
			chuxing.add(" 5");
		}
		if (other6B) {
			chuxing.add(" 6");
		}
		for (String s : pianhao) {
			pianhaoS += s;
		}
		pianhaoS = pianhaoS.trim();
		pianhaoS = pianhaoS.replace(" ", ",");

		for (String s : chuxing) {
			chuxingS += s;
		}
		chuxingS = chuxingS.trim();
		chuxingS = chuxingS.replace(" ", ",");
	}

	private void setListener() {
		// Departure city is chosen in Activity_City2 under request code 1. onActivityResult takes
		// it when the result code is 11.
		chufa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Activity_Edit_Plan.this,
						Activity_City2.class);
				startActivityForResult(it, 1);
			}
		});
		qi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date(qi, "出发时间");
			}
		});
		// Turning the toggle off resets qiL to "0", so an earlier pick is not sent with dateFixed
		// "0". Turning it on shows the date row and makes publish require a date in checkDate.
		chufashijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chufashijian.isChecked()) {
					dateS = "1";
					date.setVisibility(View.VISIBLE);
				} else {
					dateS = "0";
					qiL = "0";
					date.setVisibility(View.GONE);
				}
			}
		});
		beizhu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				beizhuS = beizhu.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The main via-city is picked in SingleCityListActivity under request code 1. The view id
		// is sent as TAG2, and the reply comes back with result code 111.
		tujing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Activity_Edit_Plan.this,
						SingleCityListActivity.class);
				it.putExtra("TAG", "1");
				it.putExtra("TAG2", tujing.getId());
				startActivityForResult(it, 1);
			}
		});
		// An empty days field is stored as "0", which submitEdit rejects with a prompt.
		tian.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tianS = tian.getText().toString();
				if (tianS.equals("")) {
					tianS = "0";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// An empty sights field goes back to the "%s" sentinel, which submitEdit rejects.
		jingdian.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				jingdianS = jingdian.getText().toString();
				if (jingdianS.equals("")) {
					jingdianS = "%s";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.man:
					sexS = "1";
					break;
				case R.id.woman:
					sexS = "0";
					break;
				case R.id.unknown:
					sexS = "2";
					break;
				}
			}
		});
		// Each option view below flips its own flag and repaints itself through change. setValue
		// later reads the flags.
		zero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zeroB) {
					zeroB = false;
					change(zero, zeroB);
				} else {
					zeroB = true;
					change(zero, zeroB);
				}
			}
		});
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (oneB) {
					oneB = false;
					change(one, oneB);
				} else {
					oneB = true;
					change(one, oneB);
				}
			}
		});
		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (twoB) {
					twoB = false;
					change(two, twoB);
				} else {
					twoB = true;
					change(two, twoB);
				}
			}
		});
		three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (threeB) {
					threeB = false;
					change(three, threeB);
				} else {
					threeB = true;
					change(three, threeB);
				}
			}
		});
		four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fourB) {
					fourB = false;
					change(four, fourB);
				} else {
					fourB = true;
					change(four, fourB);
				}
			}
		});
		five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fiveB) {
					fiveB = false;
					change(five, fiveB);
				} else {
					fiveB = true;
					change(five, fiveB);
				}
			}
		});
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (otherB) {
					otherB = false;
					change(other, otherB);
				} else {
					otherB = true;
					change(other, otherB);
				}
			}
		});
		zero0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zero0B) {
					zero0B = false;
					change(zero0, zero0B);
				} else {
					zero0B = true;
					change(zero0, zero0B);
				}
			}
		});
		one1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (one1B) {
					one1B = false;
					change(one1, one1B);
				} else {
					one1B = true;
					change(one1, one1B);
				}
			}
		});
		two2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (two2B) {
					two2B = false;
					change(two2, two2B);
				} else {
					two2B = true;
					change(two2, two2B);
				}
			}
		});
		three3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (three3B) {
					three3B = false;
					change(three3, three3B);
				} else {
					three3B = true;
					change(three3, three3B);
				}
			}
		});
		four4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (four4B) {
					four4B = false;
					change(four4, four4B);
				} else {
					four4B = true;
					change(four4, four4B);
				}
			}
		});
		five5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (five5B) {
					five5B = false;
					change(five5, five5B);
				} else {
					five5B = true;
					change(five5, five5B);
				}
			}
		});
		other6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (other6B) {
					other6B = false;
					change(other6, other6B);
				} else {
					other6B = true;
					change(other6, other6B);
				}
			}
		});
		// Appends a blank via-city keyed by the current map size. For example, with keys "0" and
		// "1" the new key is "2". Its empty toCity blocks submitEdit until a city is filled in.
		tianjiatujing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Node bean = new Node();
				cityNum = adapter.list.size();
				bean.setToCity("");
				city = adapter.list;
				city.put(cityNum + "", bean);
				adapter.addList(city);
			}
		});
		// Publishing requires "is_login" to be "1" in the userInfo preferences. Otherwise the user
		// is sent to LoginActivity and this screen closes. When logged in, the departure city must
		// be set, and a fixed date goes through checkDate before submitEdit.
		plan_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String is_login = sp.getString("is_login", "0");
				if (is_login.equals("1")) {
						if (cityName.equals("%s")) {
							toast("请选择出发城市");
						} else {
							if (dateS.equals("1")) {
								checkDate();
							} else {
								submitEdit();
							}
						}
				} else {
					Intent it = new Intent(Activity_Edit_Plan.this,
							LoginActivity.class);
					startActivity(it);
					finish();
					toast("请您先登录");
				}
			}
		});
	}

	private void initview() {
		chufa = (TextView) findViewById(R.id.chufa);
		qi = (TextView) findViewById(R.id.qi);
		tujing = (TextView) findViewById(R.id.tujing);
		zero = (TextView) findViewById(R.id.zero);
		one = (TextView) findViewById(R.id.one);
		two = (TextView) findViewById(R.id.two);
		three = (TextView) findViewById(R.id.three);
		four = (TextView) findViewById(R.id.four);
		five = (TextView) findViewById(R.id.five);
		other = (TextView) findViewById(R.id.other);
		zero0 = (TextView) findViewById(R.id.zero0);
		one1 = (TextView) findViewById(R.id.one1);
		two2 = (TextView) findViewById(R.id.two2);
		three3 = (TextView) findViewById(R.id.three3);
		four4 = (TextView) findViewById(R.id.four4);
		five5 = (TextView) findViewById(R.id.five5);
		other6 = (TextView) findViewById(R.id.other6);
		chufashijian = (ToggleButton) findViewById(R.id.chufashijian);
		date = (LinearLayout) findViewById(R.id.date);
		tian = (EditText) findViewById(R.id.tian);
		jingdian = (EditText) findViewById(R.id.jingdian);
		sex = (RadioGroup) findViewById(R.id.sex);
		beizhu = (EditText) findViewById(R.id.beizhu);
		gengduotujing = (MyListView) findViewById(R.id.gengduotujing);
		tianjiatujing = (Button) findViewById(R.id.tianjiatujing);
		plan_publish = (TextView) findViewById(R.id.plan_publish);
		man = (RadioButton) findViewById(R.id.man);
		woman = (RadioButton) findViewById(R.id.woman);
		unknown = (RadioButton) findViewById(R.id.unknown);
		deletePlan = (Button) findViewById(R.id.deletePlan);
		// The adapter must already exist here, which is why onCreate creates it before calling
		// initview.
		gengduotujing.setAdapter(adapter);
		deletePlan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs only after the user confirms in the dialog. A reply with code 1
				// sets result 1 and closes the screen. Any other code sets result 0 and keeps the
				// screen open. A body that is not JSON is only printed, so the user sees no
				// message.
				AlertDialog dialog = new AlertDialog.Builder(
						Activity_Edit_Plan.this)
						.setTitle("您确定要删除该计划吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										RequestQueue requestQueue = Volley
												.newRequestQueue(Activity_Edit_Plan.this);
										StringRequest request = new StringRequest(
												Request.Method.POST,
												"http://203.0.113.1/app/plan/deletePlan",
												new Response.Listener<String>() {

													@Override
													public void onResponse(
															String response) {
														try {
															JSONObject js = new JSONObject(
																	response);
															int code = js
																	.getInt("code");
															if (code == 1) {
																toast("删除成功");
																setResult(1);
																finish();
															} else {
																setResult(0);
																toast("删除失败");
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												},
												new Response.ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError arg0) {
														toast("网络有问题");
													}
												}) {
											@Override
											protected Map<String, String> getParams() {

												setValue();
												// Only token and planId identify the plan to delete.
												Map<String, String> map = new HashMap<String, String>();
												map.put("token", token);
												map.put("planId", planId);
												return map;
											}
										};
										requestQueue.add(request);
									}

								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 11 is a departure-city pick.
		if (requestCode == 1 && resultCode == 11) {
			cityName = data.getStringExtra("cityName");
			chufa.setText(data.getStringExtra("cityName"));
		} else if (requestCode == 1 && resultCode == 111) {
			if (data.getIntExtra("TAG2", 0) == adapter.position) {
				adapter.city2.setText(data.getStringExtra("cityName"));
			} else {
				cityName2 = data.getStringExtra("cityName");
				sheng = data.getStringExtra("sheng");
				guo = data.getStringExtra("guo");
				tujing.setText(data.getStringExtra("cityName"));
			}
		}
		// Request 111 is handled by the adapter's rows. The reply is used only when its "a_i"
		// matches the "I" set on the adapter in onCreate. Because put on an existing key replaces
		// the value, the row keeps its place in the LinkedHashMap.
		if (requestCode == 111 && resultCode == 111) {
			if (data.getStringExtra("a_i").equals("I")) {
				int k = data.getIntExtra("TAG2", 0);
				Node node = new Node();
				node.setToCity(data.getStringExtra("cityName"));
				node.setOfCountry(data.getStringExtra("guo"));
				node.setOfProvince(data.getStringExtra("sheng"));
				city.put(k + "", node);
				adapter.addList(city);
			}
		}
	}

	/**
	 * Shows a date-picker dialog and writes the chosen day into tv as yyyy-MM-dd. The date is also
	 * stored in qiL as epoch seconds.
	 */
	private void date(final TextView tv, String title) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.datepicker);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(view)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The Calendar starts at the current time. Setting only year, month and
						// day keeps that time of day. So a is now and b is the picked day at the
						// same clock time: today gives b >= a and is accepted, while any earlier
						// day gives b < a and shows a prompt.
						Calendar calendar2 = Calendar.getInstance();
						long a = calendar2.getTimeInMillis() / 1000;
						calendar2.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						long b = calendar2.getTimeInMillis() / 1000;
						if (tv.getId() == qi.getId()) {
							qiL = b + "";
						} else {
							qiL = calendar2.getTimeInMillis() / 1000 + "";
						}
                        if (b<a){
                            toast("选定时间不能比当前时间早");
                        }else{
                            tv.setText(sdf.format(calendar2.getTime()));
                        }

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Selected options get white text on the green background, and unselected ones get grey text
	 * on the plain background.
	 */
	private void change(TextView tv, boolean b) {
		if (b) {
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.drawable.table_green);
		} else {
			tv.setTextColor(Color.parseColor("#737373"));
			tv.setBackgroundResource(R.drawable.table);
		}
	}

	private void checkDate() {
		// A qiL of "0" means the toggle is on but no date has been picked.
		if (qiL.equals("0")) {
			toast("请选择出发日期");
		} else {
			submitEdit();
		}
	}

	/**
	 * Checks run in order: day count, main via-city, every extra via-city, sights, preferences,
	 * travel mode. Each failure shows a prompt and stops, and only when every check passes is the
	 * edit posted.
	 */
	private void submitEdit() {
		if (tianS.equals("0")) {
			toast("请填写旅行天数，天数不能为0");
		} else {
			if (cityName2.equals("%s")) {
				toast("请选择途径城市");
			} else {
				// j counts entries up to the first blank city. With no blank, j ends at size + 1
				// and the check passes. For example, three entries with the second blank stop at j
				// = 2, and 3 + 1 <= 2 fails.
				int j = 1;
				Iterator<Map.Entry<String, Node>> iter = adapter.list
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Node> entry = iter.next();
					Node bean = entry.getValue();
					if (bean.getToCity().equals("")) {
						break;
					}
					j++;
				}
				if (adapter.list.size() + 1 <= j) {
					// 提交
					if (jingdianS.equals("%s")) {
						toast("请填写游览景点");
					} else {
						// setValue is called here only to test for empty lists. Both strings are
						// reset on every path, because getParams calls setValue again and would
						// otherwise append a second copy.
						setValue();
						if (pianhaoS.equals("")) {
							toast("请选择旅行偏好");
							pianhaoS = "";
							chuxingS = "";
						} else {
							pianhaoS = "";
							if (chuxingS.equals("")) {
								toast("请选择出行方式");
								chuxingS = "";
							} else {
								chuxingS = "";
								RequestQueue requestQueue = Volley
										.newRequestQueue(Activity_Edit_Plan.this);
								StringRequest request = new StringRequest(
										Request.Method.POST,
										"http://203.0.113.1/app/plan/editPlan",
										new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
                                                try {
                                                    JSONObject js = new JSONObject(response);
                                                    int code = js.getInt("code");
                                                    if (code == 1) {
                                                        toast("修改成功");
                                                        finish();
                                                    } else {
                                                        toast("修改失败");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
											}
										},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError arg0) {
												toast("网络有问题");
											}
										}) {
									// Volley calls this when it builds the body, so the strings
									// reflect the flags at send time. node[0] is the main
									// via-city, and node[1], node[2], ... follow adapter.list in
									// insertion order. ofCountry is always the same fixed value,
									// and OfProvince is left out for an entry whose province is
									// empty.
									@Override
									protected Map<String, String> getParams() {

										setValue();
										Map<String, String> map = new HashMap<String, String>();
										map.put("token", token);
										map.put("accountId", accountId);
										map.put("fromCity", cityName);
										map.put("planId", planId);
										map.put("dateFixed", dateS);
										map.put("viewCount", viewCount);
										map.put("acceptNum", acceptNum);
										map.put("node[0].toCity", cityName2);
										map.put("node[0].OfProvince", sheng);
										map.put("node[0].ofCountry", "中国");
										Iterator<Map.Entry<String, Node>> iter = adapter.list
												.entrySet().iterator();
										int i = 1;
										while (iter.hasNext()) {
											Map.Entry<String, Node> entry = iter
													.next();
											Node bean = entry.getValue();
											map.put("node[" + i + "].toCity",
													bean.getToCity());
											if (!bean.getOfProvince().equals(
													"")) {
												map.put("node[" + i
														+ "].OfProvince",
														bean.getOfProvince());
											}
											map.put("node[" + i + "].ofCountry",
													"中国");
											i++;
										}
										// qiL is "0" when the date is not fixed, and epoch seconds
										// otherwise.
										map.put("date", qiL);
										map.put("genderWanted", sexS);
										map.put("followerNum", followerNum);
										map.put("applyNum", applyNum);
										map.put("isClosed", isClosed);
										map.put("tourisType", pianhaoS);
										map.put("travelType", chuxingS);
										map.put("touristScenicSet", jingdianS);
										map.put("remarks", beizhuS);
										map.put("daysrange", tianS);
										return map;
									}
								};
								requestQueue.add(request);
							}
						}
					}
				} else {
					toast("途径城市不能为空");
				}
			}
		}
	}

	/**
	 * A duration of 0 is Toast.LENGTH_SHORT.
	 */
	private void toast(String t) {
		Toast.makeText(this, t, 0).show();
	}
}
