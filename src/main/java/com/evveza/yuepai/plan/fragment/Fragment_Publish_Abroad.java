/*
 * A form for publishing a plan abroad: it collects a departure city, an optional start date, a
 * route city plus extra route rows, a day count, a sex choice, remarks and two rows of
 * multi-select tags. Listeners write each input into public String fields as the user edits, and
 * city pickers return their choice through onActivityResult. Both city pickers use request code 1,
 * so the result code tells them apart. setValue must run before pianhaoS and chuxingS are read,
 * because only it turns the tag flags into comma-separated strings.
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
import android.view.View.OnClickListener;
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

/**
 * 国外
 */
public class Fragment_Publish_Abroad extends Fragment {
	/**
	 * Opens Activity_City2 when tapped and shows the city name it returns.
	 */
	private TextView chufa;
	private TextView qi;
	private TextView tujing;
	/**
	 * Two rows of seven tag views; each view toggles the boolean flag with the matching name in
	 * the flag fields below.
	 */
	private TextView zero, one, two, three, four, five, other, zero0, one1,
			two2, three3, four4, five5, other6;
	private ToggleButton chufashijian;
	private LinearLayout date;
	private EditText tian;
	private RadioGroup sex;
	private EditText beizhu;
	private MyListView gengduotujing;
	private Button tianjiatujing;

	/**
	 * Chosen start date as epoch seconds in text form; "0" when no date is picked or the date
	 * toggle is off.
	 */
	public String qiL = "0";
	public String cityName = "%s";

	/**
	 * Sex code from the radio group: "1" man, "0" woman, "2" unknown; starts at "2", matching the
	 * unknown option.
	 */
	public String sexS = "2";
	/**
	 * "1" while the date toggle is checked and the date row is visible, otherwise "0".
	 */
	public String dateS = "0";
	public String tongchengS = "0";
	public String sexSS = "0";
	/**
	 * Mirrors the day-count EditText, with empty text stored as "0".
	 */
	public String tianS = "0";
	public String tianZhiS = "0";
	public String cityName2 = "%s";

	/**
	 * Filled by setValue from the first and second tag rows.
	 */
	public String pianhaoS = "";
	public String chuxingS = "";
	public String sheng = "";
	public String guo = "";
	public String beizhuS = "";

	/**
	 * Map shared with the adapter; its keys are the entry count at the time each extra route row
	 * was added.
	 */
	public LinkedHashMap<String, Node> city;
	public City_Adapter02 adapter;
	/**
	 * Selection state of each tag view; true means selected and drawn green; all start false.
	 */
	private boolean twoB, three3B, four4B, five5B, other6B, zeroB, oneB,
			threeB, fourB, fiveB, otherB, zero0B, one1B, two2B;
	private int cityNum = 1;

	public ArrayList<String> count;
	private ArrayList<String> pianhao, chuxing;

	private View view;

	/**
	 * The adapter and map are created before initview because initview attaches the adapter to the
	 * list, and setListener runs last because it needs the views that initview finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment__abroad__publish, container,
				false);
		adapter = new City_Adapter02(getActivity());
		city = new LinkedHashMap<String, Node>();
		adapter.addList(city);
		initview();
		setListener();
		return view;
	}

	/**
	 * Builds each list in fixed order, with "0" unspaced and later codes space-prefixed, then
	 * joins, trims and swaps spaces for commas. Example with pianhaoS starting empty: zero, two
	 * and five selected give "0 2 5", which becomes "0,2,5". With only one and three selected, " 1
	 * 3" is trimmed to "1 3" and becomes "1,3". With nothing selected the result is empty.
	 */
	public void setValue() {
		pianhao = new ArrayList<String>();
		if (zeroB == true) {
			pianhao.add("0");
		}
		if (oneB == true) {
			pianhao.add(" 1");
		}
		if (twoB == true) {
			pianhao.add(" 2");
		}
		if (threeB == true) {
			pianhao.add(" 3");
		}
		if (fourB == true) {
			pianhao.add(" 4");
		}
		if (fiveB == true) {
			pianhao.add(" 5");
		}
		if (otherB == true) {
			pianhao.add(" 6");
		}

		chuxing = new ArrayList<String>();
		if (zero0B == true) {
			chuxing.add("0");
		}
		if (one1B == true) {
			chuxing.add(" 1");
		}
		if (two2B == true) {
			chuxing.add(" 2");
		}
		if (three3B == true) {
			chuxing.add(" 3");
		}
		if (four4B == true) {
			chuxing.add(" 4");
		}
		if (five5B == true) {
			chuxing.add(" 5");
		}
		if (other6B == true) {
			chuxing.add(" 6");
		}
		for (String s : pianhao) {
			pianhaoS += s;
		}
		pianhaoS= pianhaoS.trim();
		pianhaoS = pianhaoS.replace(" ", ",");
		for (String s : chuxing) {
			chuxingS += s;
		}
		chuxingS= chuxingS.trim();
		chuxingS = chuxingS.replace(" ", ",");
	}

	/**
	 * Wires every input to its field; the tag handlers repeat one pattern for all fourteen views.
	 */
	private void setListener() {
		chufa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Activity_City2.class);
				startActivityForResult(intent, 1);
			}
		});

		qi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				date(qi, "出发时间");
			}
		});
		// Unchecking also resets qiL to "0", so a date picked earlier is dropped along with the
		// hidden row.
		chufashijian.setOnClickListener(new OnClickListener() {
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


		// Copies the whole EditText text on each change, not just the changed span.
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
		tujing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SingleCityListActivity.class);
				// onActivityResult compares the returned TAG2 with adapter.position to decide
				// whether the city goes to the route field or to an adapter row.
				intent.putExtra("TAG", "0");
				intent.putExtra("TAG2", tujing.getId());
				startActivityForResult(intent, 1);
			}
		});


		tian.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied field falls back to "0", so tianS never becomes an empty string.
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
		// Any checked id other than the three listed leaves sexS unchanged.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.man: // 男
					sexS = "1";
					break;
				case R.id.woman: // 女
					sexS = "0";
					break;
				case R.id.unknown: // 不限
					sexS = "2";
					break;
				}
			}
		});
		// Flips zeroB and restyles the view to match; every tag handler below does the same for
		// its own view and flag.
		zero.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zeroB == true) {
					zeroB = false;
					change(zero, zeroB);
				} else {
					zeroB = true;
					change(zero, zeroB);
				}
			}
		});
		one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (oneB == true) {
					oneB = false;
					change(one, oneB);
				} else {
					oneB = true;
					change(one, oneB);
				}
			}
		});
		two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (twoB == true) {
					twoB = false;
					change(two, twoB);
				} else {
					twoB = true;
					change(two, twoB);
				}
			}
		});
		three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (threeB == true) {
					threeB = false;
					change(three, threeB);
				} else {
					threeB = true;
					change(three, threeB);
				}
			}
		});
		four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fourB == true) {
					fourB = false;
					change(four, fourB);
				} else {
					fourB = true;
					change(four, fourB);
				}
			}
		});
		five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fiveB == true) {
					fiveB = false;
					change(five, fiveB);
				} else {
					fiveB = true;
					change(five, fiveB);
				}
			}
		});
		other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (otherB == true) {
					otherB = false;
					change(other, otherB);
				} else {
					otherB = true;
					change(other, otherB);
				}
			}
		});
		// Start of the second tag row, whose flags feed chuxing in setValue.
		zero0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zero0B == true) {
					zero0B = false;
					change(zero0, zero0B);
				} else {
					zero0B = true;
					change(zero0, zero0B);
				}
			}
		});
		one1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (one1B == true) {
					one1B = false;
					change(one1, one1B);
				} else {
					one1B = true;
					change(one1, one1B);
				}
			}
		});
		two2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (two2B == true) {
					two2B = false;
					change(two2, two2B);
				} else {
					two2B = true;
					change(two2, two2B);
				}
			}
		});
		three3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (three3B == true) {
					three3B = false;
					change(three3, three3B);
				} else {
					three3B = true;
					change(three3, three3B);
				}
			}
		});
		four4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (four4B == true) {
					four4B = false;
					change(four4, four4B);
				} else {
					four4B = true;
					change(four4, four4B);
				}
			}
		});
		five5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (five5B == true) {
					five5B = false;
					change(five5, five5B);
				} else {
					five5B = true;
					change(five5, five5B);
				}
			}
		});
		other6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (other6B == true) {
					other6B = false;
					change(other6, other6B);
				} else {
					other6B = true;
					change(other6, other6B);
				}
			}
		});

		tianjiatujing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new route row starts with an empty destination city.
				Node bean = new Node();
				// Keys by current size. For example, with keys "0" and "1" present the new row
				// gets key "2".
				cityNum = adapter.list.size();
				bean.setToCity("");
				// city is pointed at the adapter's own map, so the put below changes the adapter's
				// data directly; addList then hands it back.
				city = adapter.list;
				city.put(String.valueOf(cityNum), bean);
				adapter.addList(city);

			}
		});
	}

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
		sex = (RadioGroup) view.findViewById(R.id.sex);
		beizhu = (EditText) view.findViewById(R.id.beizhu);

		gengduotujing = (MyListView) view.findViewById(R.id.gengduotujing);
		tianjiatujing = (Button) view.findViewById(R.id.tianjiatujing);

		// count is only created here.
		count = new ArrayList<String>();
		gengduotujing.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 comes from the departure picker and updates cityName and the departure
		// label.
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
	}

	/**
	 * Shows a DatePicker dialog titled with title. On confirm it stores the picked day as epoch
	 * seconds in qiL and writes it to tv as yyyy-MM-dd unless it is in the past.
	 */
	private void date(final TextView tv, String title) {
		View dialog = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datepicker);
		new AlertDialog.Builder(getActivity()).setTitle(title).setView(dialog)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar calendar = Calendar.getInstance();
						// Taken before the calendar is moved to the picked day; both values are in
						// whole seconds.
						long current = calendar.getTimeInMillis() / 1000;
						// Only year, month and day change, so the current time of day is kept.
						// Picking today gives daoqi equal to current, which passes the check
						// below, while yesterday is about 86400 seconds less and is rejected.
						calendar.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						long daoqi = calendar.getTimeInMillis() / 1000;
						if (tv.getId() == qi.getId()) {
							qiL = daoqi+"";
						} else {
							qiL = String.valueOf(calendar.getTimeInMillis() / 1000);
						}
						// A rejected date leaves tv's text unchanged and shows a toast instead.
						if (daoqi < current) {
							toast("选定时间不能比当前时间早");
						} else {
							tv.setText(sdf.format(calendar.getTime()));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Selected tags are drawn with white text on the green drawable, and unselected ones with grey
	 * text on the plain drawable.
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

	/**
	 * Short toast shown in the host activity.
	 */
	private void toast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
