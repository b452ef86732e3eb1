/*
 * Collects the answers of a trip-plan form and holds each one as a public string field.
 * onCreateView builds the via-city adapter over a LinkedHashMap, then initview binds the views,
 * then setListener wires handlers that write those fields as the user acts. City pickers run as
 * separate activities and report back through onActivityResult with result code 11 for the
 * departure city and 111 for a via city. setValue folds the fourteen chip flags into the
 * comma-separated pianhaoS and chuxingS, so those two fields are filled only after it runs.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;
import com.evveza.yuepai.plan.activity.Activity_City2;
import com.evveza.yuepai.plan.adapter.City_Adapter02;
import com.evveza.yuepai.plan.bean.Node;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class Fragment_Publish_Internal extends Fragment {

	private ToggleButton chufashijian;
	private TextView chufa, qi,tujing;
	private View view;
	private TextView zero, one, two, three, four, five, other, zero0, one1, two2,
			three3, four4, five5, other6;
	private LinearLayout date;
	private EditText tian, jingdian,beizhu;
	private RadioGroup sex;


	/**
	 * Each flag mirrors one chip's selected state; its click handler flips it, and setValue reads
	 * it. All start false.
	 */
	private boolean zeroB, oneB, twoB, threeB, fourB, fiveB, otherB, zero0B,
			one1B, two2B, three3B, four4B, five5B, other6B;
	/**
	 * Public so code outside the fragment can read the answers. The initial values apply when a
	 * field is never touched. jingdianS returns to "%s" and tianS to "0" when their inputs are
	 * cleared.
	 */
	public String qiL = "0", cityName = "%s", sexS = "2", dateS = "0",
			tongchengS = "0", sexSS = "0", jingdianS="%s", tianS="0",
			tianZhiS = "0", cityName2 = "%s", pianhaoS = "",
			chuxingS = "",beizhuS="",sheng="",guo = "";
	private ArrayList<String> pianhao, chuxing;

	public ArrayList<String> count;
	/**
	 * Recomputed from the adapter's list size before each via-city row is added, so it holds the
	 * next key.
	 */
	private int cityNum = 1;
	
	public MyListView gengduotujing;
	public City_Adapter02 adapter;
	/**
	 * Via-city rows keyed by their index as a string. The LinkedHashMap keeps insertion order, and
	 * after the first added row this field points at the adapter's own list.
	 */
	public LinkedHashMap<String, Node> city;
	private Button tianjiatujing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment__internal__publish, container,
				false);
		
		// The adapter and its map must exist before initview, because initview attaches the
		// adapter to the list view.
		adapter = new City_Adapter02(getActivity());
		adapter.a_i = "I";
		city = new LinkedHashMap<String, Node>();
		adapter.addList(city);

		initview();

		setListener();

		return view;
	}

	// Joins the selected option codes into comma-separated strings.
	public void setValue() {

		// Every code after the first has a leading space, so concatenating, trimming and turning
		// spaces into commas gives a list. For example, chips 0, 2 and 5 give "0 2 5", which
		// becomes "0,2,5". Chips 1 and 3 give " 1 3", which trims to "1 3" and becomes "1,3".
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

		// Appends to the field's current value, which starts empty. A second call would build on
		// the first result, so "0,2" plus "0 2" becomes "0,20,2".
		for (String s : pianhao) {
			pianhaoS = pianhaoS + s;
		}
		pianhaoS = pianhaoS.trim();
		pianhaoS = pianhaoS.replace(" ", ",");

		for (String s : chuxing) {
			chuxingS = chuxingS + s;
		}
		chuxingS = chuxingS.trim();
		chuxingS = chuxingS.replace(" ", ",");

	}

	private void setListener() {
		// Opens the departure-city picker with request code 1. The chosen name comes back through
		// onActivityResult under result code 11.
		chufa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Activity_City2.class);

				startActivityForResult(intent, 1);

			}
		});

		qi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date(qi, "出发时间");

			}
		});

		// Turning the toggle off resets qiL to "0" and hides the date row, so a date picked
		// earlier is no longer carried. dateS records whether a departure date applies.
		chufashijian.setOnClickListener(new View.OnClickListener() {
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
		
		// Copies the notes text on every edit, so beizhuS always matches the field.
		beizhu.addTextChangedListener(new TextWatcher() {			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		
		// Passes this view's id as TAG2. onActivityResult compares it with adapter.position to
		// decide where the picked city name goes.
		tujing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SingleCityListActivity.class);
				intent.putExtra("TAG", "1");
				intent.putExtra("TAG2", tujing.getId());

				startActivityForResult(intent, 1);
			}
		});
		
		tian.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field maps to "0", so tianS is never empty.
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
		
		jingdian.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps man to "1", woman to "0" and unknown to "2". The field's initial "2"
				// matches unknown before any choice is made, and other ids leave sexS unchanged.
				switch (checkedId) {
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
		// Each of the fourteen chip handlers flips its own flag and repaints the chip through
		// change. The first seven map to pianhao codes 0 to 6 and the last seven to chuxing codes
		// 0 to 6.
		zero.setOnClickListener(new View.OnClickListener() {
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
		
		// Adds an empty via-city row whose key is the current row count. With rows "0" and "1"
		// present, the new row gets key "2".
		tianjiatujing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Node bean = new Node();
				
				cityNum = adapter.list.size();
				
				
				bean.setToCity("");
				// Reassigning city to adapter.list makes the put land in the adapter's own map.
				// addList then hands that map back to the adapter.
				city = adapter.list;			
				city.put(String.valueOf(cityNum),bean);
				adapter.addList(city);
				
			}
		});
		
		
	}

	/**
	 * Needs the inflated root in view, because every lookup searches under it.
	 */
	private void initview() {

		chufa = (TextView) view.findViewById(R.id.chufa);
		qi = (TextView) view.findViewById(R.id.qi);
		tujing = (TextView) view.findViewById(R.id.tujing);

		zero = (TextView) view.findViewById(R.id.zero);
		one = (TextView) view.findViewById(R.id.one);
		two = (TextView) view.findViewById(R.id.two);
		three = (TextView) view.findViewById(R.id.three);
		four = (TextView) view.findViewById(R.id.four);
		five = (TextView) view.findViewById(R.id.five);
		other = (TextView) view.findViewById(R.id.other);

		zero0 = (TextView) view.findViewById(R.id.zero0);
		one1 = (TextView) view.findViewById(R.id.one1);
		two2 = (TextView) view.findViewById(R.id.two2);
		three3 = (TextView) view.findViewById(R.id.three3);
		four4 = (TextView) view.findViewById(R.id.four4);
		five5 = (TextView) view.findViewById(R.id.five5);
		other6 = (TextView) view.findViewById(R.id.other6);

		chufashijian = (ToggleButton) view.findViewById(R.id.chufashijian);
		date = (LinearLayout) view.findViewById(R.id.date);
		
		tian = (EditText) view.findViewById(R.id.tian);
		jingdian = (EditText) view.findViewById(R.id.jingdian);

		sex = (RadioGroup) view.findViewById(R.id.sex);
		
		beizhu = (EditText) view.findViewById(R.id.beizhu);

		gengduotujing = (MyListView)view. findViewById(R.id.gengduotujing);
		tianjiatujing = (Button) view.findViewById(R.id.tianjiatujing);

		count = new ArrayList<String>();
		// Depends on onCreateView having created the adapter before this call.
		gengduotujing.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both pickers use request code 1, so the result code tells them apart: 11 is the
		// departure city and 111 is a via city.
		if ((requestCode == 1) && (resultCode == 11)) {
			cityName = data.getStringExtra("cityName");
			chufa.setText(data.getStringExtra("cityName"));

		} else if ((requestCode == 1) && (resultCode == 111)) {
			
			
			// When TAG2 equals the adapter's position, the name goes only into the adapter's city2
			// text view and no fields change. Otherwise the main via-city field takes the name and
			// cityName2, sheng and guo are stored.
			if (data.getIntExtra("TAG2", 0) == adapter.position) {
				adapter.city2.setText(data.getStringExtra("cityName"));
			} else {
				cityName2 = data.getStringExtra("cityName");
				sheng = data.getStringExtra("sheng");
				guo = data.getStringExtra("guo");
				tujing.setText(data.getStringExtra("cityName"));
			}

		}
	}

	/**
	 * Shows a dialog with a DatePicker titled by s. On confirm it stores the chosen day as epoch
	 * seconds in qiL and, if the day is not in the past, writes it to tv as yyyy-MM-dd.
	 */
	@SuppressWarnings("deprecation")
	private void date(final TextView tv, String s) {
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datepicker);
		new AlertDialog.Builder(getActivity())
				.setTitle(s)
				.setView(dialogView)
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								// time is the current moment in seconds. calendar.set then
								// replaces only year, month and day, so the current time of day is
								// kept. DatePicker months are zero-based, as Calendar expects.
								Calendar calendar = Calendar.getInstance();
								long time = calendar.getTimeInMillis()/1000;

								calendar.set(datePicker.getYear(),datePicker.getMonth(), datePicker.getDayOfMonth());
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
								long time2 = calendar.getTimeInMillis() / 1000;

								if (tv.getId() == qi.getId()) {
									qiL = String.valueOf(time2);
								} else {
									qiL = String.valueOf(calendar.getTimeInMillis()/1000);
								}

								// Picking today gives time2 equal to time, which is accepted,
								// while yesterday gives time2 equal to time minus 86400 and shows
								// the toast. qiL is assigned before this check, so a past day is
								// still stored even though the label is not updated.
								if (time2 < time) {

									toast("选定时间不能比当前时间早");
								} else {

									tv.setText(formatter.format(calendar.getTime()));
								}
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * Selected chips get white text on the green drawable, and unselected chips get gray text on
	 * the plain drawable.
	 */
	private void change(TextView er, boolean a) {
		if (a) {
			er.setTextColor(Color.parseColor("#ffffff"));
			er.setBackgroundResource(R.drawable.table_green);
		} else {
			er.setTextColor(Color.parseColor("#737373"));
			er.setBackgroundResource(R.drawable.table);

		}
	}

	/**
	 * Shows a short toast in the hosting activity.
	 */
	private void toast(String content){
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		
	}

}
