/*
 * Loads an existing foreign travel plan from the launching Intent into an edit form, lets the user
 * change it, and posts the result back to the server, or deletes the plan. onCreate builds the
 * adapter and route map, binds views, fills fields from the Intent through getIntentValue and
 * setIntentValue, and only then attaches listeners. Each widget's listener writes its value into a
 * string or boolean field. On publish, ifif and ifif2 validate those fields, and a Volley
 * request's getParams turns them into form fields. The deletion dialog wired in initview sends a
 * separate request.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

/**
 * Edit screen state lives in public and private fields rather than being read from the views at
 * send time, so every input needs a listener or setter that keeps its field current.
 */
public class Activity_Edit_Foreign_Plan extends BaseActivity{
	private SharedPreferences sp;
	private View view;
	/**
	 * The seven views zero to other and the seven views zero0 to other6 are two rows of toggleable
	 * tags. Each row has codes 0 to 6, matched by position in setIntentValue and setValue.
	 */
	private TextView chufa,qi,tujing,zero,one,two,three,four,five,other,zero0,one1,two2,three3,four4,five5,other6,
						plan_publish;
	/**
	 * Selected state for each tag view, one flag per view; change() paints a view from its flag,
	 * and setValue builds the comma lists from these flags.
	 */
	private boolean zeroB=false;
	private boolean oneB=false;
	private boolean twoB=false;
	private boolean threeB=false;
	private boolean fourB=false;
	private boolean fiveB=false;
	private boolean otherB=false;
	private boolean zero0B=false;
	private boolean one1B=false;
	private boolean two2B=false;
	private boolean three3B=false;
	private boolean four4B=false;
	private boolean five5B=false;
	private boolean other6B=false;
	private EditText tian;
	private EditText beizhu;

	/**
	 * Departure date in epoch seconds as a string. "0" means no date, which ifif rejects when the
	 * fixed-date toggle is on.
	 */
	public String qiL="0";
	/**
	 * "%s" is the marker for no departure city chosen; the publish listener checks for it before
	 * validating anything else.
	 */
	public String cityName="%s";
	/**
	 * Gender code mapped from the radio ids: "1" for man, "0" for woman, "2" for unknown.
	 */
	public String sexS="2";

	/**
	 * "1" when the fixed-date toggle is checked, else "0". It selects ifif or ifif2 on publish and
	 * is sent as dateFixed.
	 */
	public String dateS="0";
	public String tianS="0";
	public String tianZhiS="0";
	/**
	 * First route stop. It holds "%s" until set, and it is sent as node[0] while the adapter's
	 * entries become node[1] onward.
	 */
	public String cityName2="%s";
	public String pianhaoS="";
	public String chuxingS = "";
	public String sheng="";
	public String guo="";
	public String beizhuS="";

	private RadioGroup sex;
	public MyListView gengduotujing;
	public City_Adapter02 adapter;
	/**
	 * Extra route stops keyed by their index as a string. Being a LinkedHashMap, iteration follows
	 * insertion order, which fixes the node[i] numbering in the request.
	 */
	public LinkedHashMap<String, Node> city;
	private ToggleButton chufashijian;
	private RadioButton man;
	private RadioButton woman;
	private RadioButton unknown;
	public ArrayList<String> count;
	private LinearLayout date;
	private Button tianjiatujing;
	private String token;
	private String accountId;
	private String planId;
	private String viewCount;
	private String chufashijianS;
	private ArrayList<Node> node;
	private ArrayList<String> chuxing;
	private ArrayList<String> pianhao;
	private String isClosed="0";
	private String followerNum;
	private String applyNum;
	private String acceptNum;
	private Button deletePlan;

	/**
	 * The adapter and map must exist before initview, which attaches the adapter, and before
	 * getIntentValue, which fills the map. Listeners are attached last, so the setText and
	 * setChecked calls made while loading do not pass through them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_foreign_plan);
		mActionBar.hide();

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		token = sp.getString("token","");
		accountId = sp.getString("user_name","");

		adapter=new City_Adapter02(this);
		adapter.a_i="A";
		city = new LinkedHashMap<>();
		initview();
		getIntentValue();
		setListener();
	}
	/**
	 * Overwritten from the Intent's node count and again from the adapter size before each added
	 * stop.
	 */
	private int cityNum=1;
	private void setListener() {
		chufa.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_Edit_Foreign_Plan.this, Activity_City2.class);
				startActivityForResult(intent, 1);
			}
		});
		
		qi.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				date(qi,"出发时间");
			}
		});
		
		// Turning the toggle off also resets qiL to "0", so an earlier picked date is not kept or
		// sent once the date is no longer fixed.
		chufashijian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(chufashijian.isChecked()){//true
					dateS="1";
					date.setVisibility(View.VISIBLE);
				}else{
					dateS="0";
					qiL="0";
					date.setVisibility(View.GONE);
				}
			}
		});
		
		beizhu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				beizhuS=beizhu.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		
		tujing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_Edit_Foreign_Plan.this, SingleCityListActivity.class);
				intent.putExtra("TAG", "0");
				intent.putExtra("TAG2", tujing.getId());
				startActivityForResult(intent, 1);
			}
		});
		
		// An empty day count is stored as "0", which ifif2 treats as not filled in.
		tian.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				tianS=tian.getText().toString();
				if (tianS.equals("")) {
					tianS="0";
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		sex.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.man:
					sexS="1";
					break;
				case R.id.woman:
					sexS="0";
					break;
				case R.id.unknown:
					sexS="2";
					break;

				default:
					break;
				}
			}
		});
		
		// The fourteen tag listeners below all follow one pattern: flip the view's flag, then
		// repaint the view with change().
		zero.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zeroB) {
					zeroB=false;
					change(zero, zeroB);
				}else{
					zeroB=true;
					change(zero, zeroB);
				}
			}
		});
		
		one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (oneB) {
					oneB=false;
					change(one, oneB);
				}else{
					oneB=true;
					change(one, oneB);
				}
			}
		});
		
		two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (twoB) {
					twoB=false;
					change(two, twoB);
				}else{
					twoB=true;
					change(two, twoB);
				}
			}
		});
		
		three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (threeB) {
					threeB=false;
					change(three, threeB);
				}else{
					threeB=true;
					change(three, threeB);
				}
			}
		});
		
		four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fourB) {
					fourB=false;
					change(four, fourB);
				}else{
					fourB=true;
					change(four, fourB);
				}
			}
		});
		
		five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fiveB) {
					fiveB=false;
					change(five, fiveB);
				}else{
					fiveB=true;
					change(five, fiveB);
				}
			}
		});
		
		other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (otherB) {
					otherB=false;
					change(other, otherB);
				}else{
					otherB=true;
					change(other, otherB);
				}
			}
		});
		
		// Second tag row, codes 0 to 6 as well; setValue turns it into chuxingS rather than
		// pianhaoS.
		zero0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zero0B) {
					zero0B=false;
					change(zero0, zero0B);
				}else{
					zero0B=true;
					change(zero0, zero0B);
				}
			}
		});
		
		one1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (one1B) {
					one1B=false;
					change(one1, one1B);
				}else{
					one1B=true;
					change(one1, one1B);
				}
			}
		});
		
		two2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (two2B) {
					two2B=false;
					change(two2, two2B);
				}else{
					two2B=true;
					change(two2, two2B);
				}
			}
		});
		
		three3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (three3B) {
					three3B=false;
					change(three3, three3B);
				}else{
					three3B=true;
					change(three3, three3B);
				}
			}
		});
		
		four4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (four4B) {
					four4B=false;
					change(four4, four4B);
				}else{
					four4B=true;
					change(four4, four4B);
				}
			}
		});
		
		five5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (five5B) {
					five5B=false;
					change(five5, five5B);
				}else{
					five5B=true;
					change(five5, five5B);
				}
			}
		});
		
		other6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (other6B) {
					other6B=false;
					change(other6, other6B);
				}else{
					other6B=true;
					change(other6, other6B);
				}
			}
		});
		
		// Appends a blank stop keyed by the current size, so with 2 stops the new key is "2". It
		// points city at the adapter's own map first, so later puts in onActivityResult write into
		// the same map.
		tianjiatujing.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Node bean = new Node();
				cityNum=adapter.list.size();
				bean.setToCity("");
				city = adapter.list;
				city.put(String.valueOf(cityNum), bean);
				adapter.addList(city);
			}
		});

		// Publishing requires "is_login" to be "1" in preferences; otherwise the screen is
		// replaced by the login activity. Date validation through ifif only runs when the
		// fixed-date toggle is on.
		plan_publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String i = sp.getString("is_login","0");
				if (i.equals("1")) {
					if (cityName.equals("%s")) {
						toast("请选择出发城市");
					}else if(dateS.equals("1")){
						ifif();
					}else{
						ifif2();
					}
				}else{
					startActivity(new Intent(Activity_Edit_Foreign_Plan.this,LoginActivity.class));
					finish();
					toast("请您先登录");
				}
			}

		});
	}

	/**
	 * Shows a date picker dialog titled s and writes the confirmed date to tv as yyyy-MM-dd.
	 */
	private void date(final TextView tv, String s){
		final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		View view=LayoutInflater.from((Context)this).inflate(R.layout.common_datetime, null);
		final DatePicker datePicker=(DatePicker)view.findViewById(R.id.datepicker);
		AlertDialog.Builder nuhy=new AlertDialog.Builder((Context)this);
		nuhy.setTitle(s)
				.setView(view)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The calendar starts at the current time, and only year, month and day
						// are replaced. The picked date therefore keeps today's time of day, which
						// lets today itself pass the past-date check below.
						Calendar calendarNew = Calendar.getInstance();
						long dateNow=calendarNew.getTimeInMillis()/1000;
						calendarNew.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
						long dateNew=calendarNew.getTimeInMillis()/1000;
						if (tv.getId() == qi.getId()) {
							// qiL is assigned before the past-date check, while the label only
							// changes for a date that is not in the past.
							qiL = String.valueOf(dateNew);
						} else {
							qiL = String.valueOf(calendarNew.getTimeInMillis()/1000);
						}
						if (dateNew<dateNow){
							toast("选定时间不能比当前时间早");
						}
						else {
							tv.setText(sdf.format(calendarNew.getTime()));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	
	/**
	 * Reads the plan passed by the caller. "dateFixed", "node" and the other string extras are
	 * read without null checks, so the caller must supply them.
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		cityName = intent.getStringExtra("fromCity");
		planId = intent.getStringExtra("planId");
		viewCount = intent.getStringExtra("viewCount");
		chufashijianS = intent.getStringExtra("dateFixed");
		// The date extra is a long in seconds and is only read when the plan has a fixed date, so
		// qiL stays "0" otherwise.
		if(chufashijianS.equals("1")){
			qiL = String.valueOf(intent.getLongExtra("date",0));
		}
		// Element 0 of the node list is the first stop kept in separate fields. Elements 1 to n go
		// into the map under keys "0" to "n-1". With 3 nodes, keys "0" and "1" hold nodes 1 and 2,
		// and getParams later sends them as node[1] and node[2].
		node = (ArrayList<Node>) intent.getSerializableExtra("node");
		cityName2=node.get(0).getToCity();//途经城市
		sheng=node.get(0).getOfProvince();
		guo=node.get(0).getOfCountry();
		cityNum=node.size()-1;
		for (int i = 1; i < node.size();i++){
			city.put(String.valueOf(i-1),node.get(i));
		}
		adapter.addList(city);
		tianS = intent.getStringExtra("daySrange");
		sexS = intent.getStringExtra("genderWanted");
		isClosed = intent.getStringExtra("isClosed");
		followerNum = intent.getStringExtra("followerNum");
		applyNum = intent.getStringExtra("applyNum");
		pianhaoS = intent.getStringExtra("tourisType");
		beizhuS = intent.getStringExtra("remarks");
		acceptNum = intent.getStringExtra("acceptNum");
		chuxingS = intent.getStringExtra("skillRequirements");
		setIntentValue();
	}

	/**
	 * Request code 1 serves both pickers, which are told apart by result code. Request 111 with
	 * extra "a_i" equal to "A", the tag given to this adapter in onCreate, carries a stop chosen
	 * for a row of the extra-stops list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == 11){//Activity_City2
			cityName = data.getStringExtra("cityName");
			chufa.setText(data.getStringExtra("cityName"));
		}else if (requestCode == 1 && resultCode == 111) {//Activity_City
			if (data.getIntExtra("TAG2", 0)==adapter.position) {
				adapter.city2.setText(data.getStringExtra("cityName"));
			} else {
				cityName2=data.getStringExtra("cityName");
				sheng=data.getStringExtra("sheng");
				guo=data.getStringExtra("guo");
				tujing.setText(data.getStringExtra("cityName"));
			}
		}
		// Stores the picked stop under the row index from TAG2, replacing that row's entry, then
		// refreshes the list.
		if (requestCode == 111 && resultCode == 111 && data.getStringExtra("a_i").equals("A")){
			int i=data.getIntExtra("TAG2", 0);
			Node bean = new Node();
			bean.setToCity(data.getStringExtra("cityName"));
			bean.setOfCountry(data.getStringExtra("guo"));
			bean.setOfProvince(data.getStringExtra("sheng"));
			city.put(String.valueOf(i), bean);
			adapter.addList(city);
		}
	}
	
	/**
	 * Pushes the fields loaded from the Intent into the widgets.
	 */
	private void setIntentValue() {
		chufa.setText(cityName);
		if (chufashijianS.equals("1")) {
			chufashijian.setChecked(true);
			date.setVisibility(View.VISIBLE);
		}
		// qiL holds seconds, while SimpleDateFormat expects milliseconds. A value of 0 leaves the
		// date label untouched.
		long a = Long.parseLong(qiL);
		long b = a * 1000;
		if (b!=0) {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			qi.setText(sdf.format(b));
		}
		
		tujing.setText(node.get(0).getToCity());
		tian.setText(tianS);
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

		default:
			break;
		}
		// Stored tags arrive as a comma list such as "0,3"; each known code marks and paints its
		// tag, and unknown codes are ignored.
		String[] s = pianhaoS.split(",");
		// The string is cleared because setValue appends to it; without this, the loaded codes
		// would be sent twice.
		pianhaoS = "";
		for (String string : s) {
			switch (string) {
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
			default:
				break;
			}
		}
		// Same decoding for the second tag row; chuxingS is cleared for the same reason as
		// pianhaoS.
		String[] chuxingToL = chuxingS.split(",");
		chuxingS = "";
		for (String string : chuxingToL) {
			switch (string) {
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
			default:
				break;
			}
		}
		if (!beizhu.equals("")) {
			beizhu.setText(beizhuS);
		}
	}
	
	/**
	 * Paints a tag as selected (white text, green background) or unselected (grey text, plain
	 * background).
	 */
	private void change(TextView tv, boolean b) {
		if(b){
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.drawable.table_green);
		}else{
			tv.setTextColor(Color.parseColor("#737373"));
			tv.setBackgroundResource(R.drawable.table);
		}
	}

	/**
	 * Binds all views and wires the delete button. A confirmed delete posts token and planId, and
	 * on code 1 it returns result 1 to the caller and closes.
	 */
	private void initview() {
		chufa=(TextView)findViewById(R.id.chufa);
		qi=(TextView)findViewById(R.id.qi);
		tujing=(TextView)findViewById(R.id.tujing);
		zero=(TextView)findViewById(R.id.zero);
		one=(TextView)findViewById(R.id.one);
		two=(TextView)findViewById(R.id.two);
		three=(TextView)findViewById(R.id.three);
		four=(TextView)findViewById(R.id.four);
		five=(TextView)findViewById(R.id.five);
		other=(TextView)findViewById(R.id.other);
		zero0=(TextView)findViewById(R.id.zero0);
		one1=(TextView)findViewById(R.id.one1);
		two2=(TextView)findViewById(R.id.two2);
		three3=(TextView)findViewById(R.id.three3);
		four4=(TextView)findViewById(R.id.four4);
		five5=(TextView)findViewById(R.id.five5);
		other6=(TextView)findViewById(R.id.other6);
		chufashijian=(ToggleButton)findViewById(R.id.chufashijian);
		date=(LinearLayout)findViewById(R.id.date);
		tian=(EditText)findViewById(R.id.tian);
		sex=(RadioGroup)findViewById(R.id.sex);
		beizhu=(EditText)findViewById(R.id.beizhu);
		gengduotujing=(MyListView)findViewById(R.id.gengduotujing);
		tianjiatujing=(Button)findViewById(R.id.tianjiatujing);
		plan_publish = (TextView)findViewById(R.id.plan_publish);

		man=(RadioButton)findViewById(R.id.man);
		woman=(RadioButton)findViewById(R.id.woman);
		unknown=(RadioButton)findViewById(R.id.unknown);
		deletePlan = (Button)findViewById(R.id.deletePlan);
		gengduotujing.setAdapter(adapter);

		deletePlan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Activity_Edit_Foreign_Plan.this)
						.setTitle("您确定要删除该计划吗？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								RequestQueue requestQueue = Volley.newRequestQueue(Activity_Edit_Foreign_Plan.this);
								final StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/foreignPlan/deletePlan",
										new Response.Listener<String>() {
											@Override
											public void onResponse(String arg0) {
												try {
													JSONObject jsonObject = new JSONObject(arg0);
													int code = jsonObject.getInt("code");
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
										}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										toast("网络有问题");
									}
								}) {
									@Override
									protected Map<String, String> getParams() {
										// setValue appends to pianhaoS and chuxingS here; neither
										// is part of the delete parameters.
										setValue();
										Map<String, String> params = new HashMap<String, String>();
										params.put("token", token);
										params.put("planId", planId);
										return params;
									}
								};
								requestQueue.add(stringRequest);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create()
						.show();
			}
		});
	}

	/**
	 * Builds pianhaoS and chuxingS from the flags by appending. Every code except 0 carries a
	 * leading space. For flags 0, 2 and 5 the pieces give "0 2 5", and trim plus replace turn that
	 * into "0,2,5". Leading 1 and 3 give " 1 3", then "1,3". Callers must clear both strings
	 * first.
	 */
	public void setValue(){
		pianhao = new ArrayList<String>();
		if(zeroB){
			pianhao.add("0");
		}
		if(oneB){
			pianhao.add(" 1");
		}
		if(twoB){
			pianhao.add(" 2");
		}
		if(threeB){
			pianhao.add(" 3");
		}
		if(fourB){
			pianhao.add(" 4");
		}
		if(fiveB){
			pianhao.add(" 5");
		}
		if(otherB){
			pianhao.add(" 6");
		}
		chuxing = new ArrayList<String>();
		if(zero0B){
			chuxing.add("0");
		}
		if(one1B){
			chuxing.add(" 1");
		}
		if(two2B){
			chuxing.add(" 2");
		}
		if(three3B){
			chuxing.add(" 3");
		}
		if(four4B){
			chuxing.add(" 4");
		}
		if(five5B){
			chuxing.add(" 5");
		}
		if(other6B){
			chuxing.add(" 6");
		}
		// trim removes the leading space when code 0 is not selected, so the list never starts
		// with a comma.
		for ( String s : pianhao) {
			pianhaoS += s;
		}
		pianhaoS=pianhaoS.trim();
		pianhaoS = pianhaoS.replace(" ", ",");
		for ( String s : chuxing) {
			chuxingS += s;
		}
		chuxingS=chuxingS.trim();
		chuxingS = chuxingS.replace(" ", ",");
	}

	/**
	 * Fixed-date path: it needs a picked date, then runs the shared checks in ifif2.
	 */
	private void ifif(){
		if (qiL.equals("0")) {
			toast("请选择出发日期");
		}else{
			ifif2();
		}
	}

	/**
	 * Checks in order: a day count, a first stop, no blank extra stop, at least one tag in each
	 * row. Only after all of these pass does it post the edit.
	 */
	private void ifif2(){
		if(tianS.equals("0")){
			toast("请填写旅行天数，天数不能为0");
		}else{
			if(!cityName2.equals("%s")){
				// i counts filled stops from 1 and stops at the first blank one. With 3 stops and
				// the second blank, i ends at 2; since 3+1 > 2, the send is refused. With all 3
				// filled, i is 4 and the check passes.
				Iterator<Map.Entry<String,Node>> iter =adapter.list.entrySet().iterator();
				int i=1;
				while (iter.hasNext()) {
					Map.Entry<String,Node> entry = iter.next();
					Node bean = (Node) entry.getValue();
					if (bean.getToCity().equals("")){
						break;
					}else{i++;}
				}
				if (adapter.list.size()+1 > i){
					toast("途径城市不能为空");
					return;
				}
				// setValue runs here only to test for empty tag rows. Both strings are then
				// cleared, because getParams calls setValue again and would otherwise send doubled
				// lists.
				setValue();
				if (pianhaoS.equals("")) {
					toast("请选择旅行偏好");
					chuxingS="";
					return;
				}
				pianhaoS="";
				if (chuxingS.equals("")) {
					toast("请选择技能需求");
					return;
				}
				chuxingS="";
				
				RequestQueue requestQueue = Volley.newRequestQueue(this);

				final StringRequest stringRequest = new StringRequest(Request.Method.POST,
						"http://203.0.113.1/app/foreignPlan/editPlan", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int i = jsonObject.getInt("code");
							if (i == 1) {
								toast("修改成功");
								finish();
							} else {
								toast("修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						toast("网络有问题");
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						setValue();
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", token);
						params.put("accountId", accountId);
						params.put("fromCity", cityName);
						params.put("planId", planId);
						params.put("dateFixed",dateS);
						params.put("viewCount",viewCount);
						params.put("acceptNum",acceptNum);
						// The first stop sends only its country; its province, kept in sheng, is
						// not part of the parameters.
						params.put("node[0].toCity", cityName2);
						params.put("node[0].ofCountry", guo);
						// Extra stops follow the map's insertion order as node[1] onward, matching
						// the numbering read in getIntentValue.
						Iterator<Map.Entry<String,Node>> iter =adapter.list.entrySet().iterator();
						int i=1;
						while (iter.hasNext()) {
							Map.Entry<String,Node> entry = iter.next();
							Node bean = (Node) entry.getValue();
							params.put("node["+i+"].toCity", bean.getToCity());
							params.put("node["+i+"].ofCountry", bean.getOfCountry());
							i++;
						}
						// qiL is sent as is, so a plan without a fixed date sends "0".
						params.put("date", qiL);
						params.put("genderWanted",sexS);
						params.put("followerNum",followerNum);
						params.put("applyNum",applyNum);
						params.put("isClosed",isClosed);
						params.put("tourisType",pianhaoS);
						params.put("skillRequirements",chuxingS);
						params.put("remarks",beizhuS);
						params.put("daysrange",tianS);
						return params;
					}
				};
				requestQueue.add(stringRequest);

			}else{
				toast("请选择途径城市");
			}
		}
	}
	/**
	 * Shows a short toast with s.
	 */
	private void toast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
}
