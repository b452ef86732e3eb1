/*
 * Lists the people who applied to one plan, with an avatar, nickname, message, gender icon, time
 * and agree, reject and acknowledge buttons on each row. A button posts the applicant's accountId,
 * the plan id, the stored token and a type code to the apply endpoint, using the domestic or
 * foreign endpoint according to the tag given at construction. Whatever code comes back, loadDate
 * then refetches the plan's applier list, replaces the adapter's list and redraws. Callers supply
 * rows through addList and the plan through getPlanId before the list is shown or a button is
 * pressed; getView fills in sp and token.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.ApplierList;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplierList_Adapter extends BaseAdapter {
	private ViewHolder holder;
	private ImageButton jian;
	private ArrayList<ApplierList> list;
	private Context context;
	/**
	 * Set through getPlanId and sent both in the apply POST and in the reload URL.
	 */
	private String planId;
	/**
	 * Read from preferences on every getView call and used later by the POST bodies.
	 */
	private String token;
	/**
	 * Assigned in getView; loadDate reads it, which works because a button can only be pressed on
	 * a row that getView has already bound.
	 */
	private SharedPreferences sp;
	/**
	 * Empty selects the domestic endpoints; the two-argument constructor sets a non-empty value,
	 * which selects the foreign ones.
	 */
	private String tag = "";

	public ApplierList_Adapter(Context context) {
		this.context = context;
	}
	
	public ApplierList_Adapter(Context activity_City, String string) {
		this.context = activity_City;
		this.tag = string;
	}

	public void addList(ArrayList<ApplierList> list) {
		this.list = list;
	}
	
	public void getPlanId(String planId){
		this.planId = planId;
	}

	@Override
	public int getCount() {
		// Requires addList to have been called first; an empty list gives 0 rows.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {		
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Preferences are re-read for each row, so each click uses the current token.
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		if (view == null) {
			view = inflater.inflate(R.layout.item_applier, null);
			holder = new ViewHolder();
			holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
			holder.nickName = (TextView) view.findViewById(R.id.nickName);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.message = (TextView) view.findViewById(R.id.message);
			holder.sex = (ImageView) view.findViewById(R.id.sex);
			holder.agree = (ImageButton) view.findViewById(R.id.agree);
			holder.rejected = (ImageButton) view.findViewById(R.id.rejected);
			holder.know = (ImageButton) view.findViewById(R.id.know);
			holder.icon = (RelativeLayout) view.findViewById(R.id.icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// A recycled row gets the default avatar first, so a row with no image URL does not
			// keep the previous applicant's picture.
			holder.userImg.setImageResource(R.drawable.default_avatar);
		}

		final ApplierList bean = list.get(i);
		final ImageButton agree = holder.agree;
		final ImageButton rejected = holder.rejected;
		final ImageButton know = holder.know;
		
		final String accountId = bean.getAccountId();
		
		// Rows of type "4" show only the acknowledge button in place of agree and reject.
		if(bean.getType().equals("4")){
			holder.agree.setVisibility(View.GONE);
			holder.rejected.setVisibility(View.GONE);
			holder.know.setVisibility(View.VISIBLE);
		}
		
		// Agree sends type "2", reject "3" and acknowledge "1"; accountId is this row's applicant,
		// captured when the row is bound.
		holder.agree.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(tag.equals("")){//国内的
					request(accountId,"2");
				}else{//国外的
					request2(accountId,"2");
				}
				
			}
		});
		
		holder.rejected.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(tag.equals("")){
					request(accountId,"3");
				}else{
					request2(accountId,"3");
				}
			}
		});
		
		holder.know.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(tag.equals("")){
					request(accountId,"1");
				}else{
					request2(accountId,"1");
				}
			}
		});		
				
		
		holder.nickName.setText(bean.getNickName());
		holder.message.setText(bean.getWords());
		// Gender "1" gets the male icon; any other value gets the female one.
		if (bean.getGender().equals("1")) {
			holder.sex.setImageResource(R.mipmap.head_male);
		} else {
			holder.sex.setImageResource(R.mipmap.head_female);
		}
		
		// Picasso is asked to load only a non-empty URL; otherwise the default avatar set earlier
		// stays.
		if (!(bean.getUserImg() == null || bean.getUserImg() == "" || bean
				.getUserImg().isEmpty())) {
			Picasso.with(context).load(bean.getUserImg())
					.placeholder(R.drawable.default_avatar)
					.error(R.drawable.default_avatar).into(holder.userImg);
		}
		long time = bean.getCreateTime();
		// hh is the 12-hour field with no AM/PM marker, so a createTime of 5 March at 15:30 local
		// time shows "03-05 03:30".
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		Date d1 = new Date(time);
		String t1 = sdf.format(d1);
		holder.time.setText(t1);
		return view;
	}
	
	/**
	 * The url has two %s slots, filled in order with the stored "user_name" and planId.
	 */
	private void loadDate(String url) {
		
		String accountId = sp.getString("user_name", "");
		
		RequestQueue queue = Volley.newRequestQueue(context);
		JsonObjectRequest request = new JsonObjectRequest(String.format(url,accountId,planId), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if(jsonObject.getInt("code")==1){
								JSONArray arr5 = jsonObject.getJSONArray("applierList");
								// A fresh list replaces the old one, so a reply with code 1 and an
								// empty applierList leaves the adapter showing no rows.
								list = new ArrayList<ApplierList>();
								if(arr5.length()>0){
									for(int i = 0;i<arr5.length();i++){
										JSONObject obj5 = arr5.getJSONObject(i);
										ApplierList bean = new ApplierList();
										bean.setAccountId(obj5.getString("accountId"));
										bean.setCreateTime(obj5.getLong("createTime"));
										bean.setUserImg(obj5.getString("userImg"));
										bean.setGender(obj5.getString("gender"));
										bean.setNickName(obj5.getString("nickName"));
										bean.setType(obj5.getString("type"));
										bean.setWords(obj5.getString("words"));
										list.add(bean);
									}
									
								}								
								// Runs in the Volley response callback, which is delivered on the
								// main thread, so the list swap and redraw happen there.
								notifyDataSetChanged();
							}
						} catch (Exception e) {							
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						toast("网络有问题");
					}
				});
		queue.add(request);
	}

	class ViewHolder {
		private CircleImageView userImg;
		private TextView nickName;
		private TextView time;
		private TextView message;
		private ImageView sex;
		private ImageButton agree;
		private ImageButton rejected;
		private ImageButton know;
		private RelativeLayout icon;
	}

	private void toast(String word) {
		Toast.makeText(context, word, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts a decision on one applicant for a domestic plan as form fields; type is "1", "2" or
	 * "3" from the row buttons.
	 */
	private void request(final String accountId,final String type) {
		RequestQueue queue = Volley.newRequestQueue(context);
		StringRequest request = new StringRequest(StringRequest.Method.POST,
				"http://203.0.113.1/app/plan/apply",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								toast("成功");
							}else{
								toast("失败");
							}
							
							
							// Reloads the plan's applicants even when the code is not 1, so the
							// rows show the server's state after either outcome.
							loadDate("http://203.0.113.1/app/plan/getPlanById?accountId=%s&planId=%s");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						toast("网络有问题");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("accountId", accountId);
				params.put("planId", planId);
				params.put("type", type);
				return params;
			}
		};
		queue.add(request);
	}
	
	/**
	 * Same as request but against the foreign plan endpoints; used when tag is non-empty.
	 */
	private void request2(final String accountId,final String type) {
		RequestQueue queue = Volley.newRequestQueue(context);
		StringRequest request = new StringRequest(StringRequest.Method.POST,
				"http://203.0.113.1/app/foreignPlan/apply",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								toast("成功");
							}else{
								toast("失败");
							}
							
							loadDate("http://203.0.113.1/app/foreignPlan/getPlanById?accountId=%s&planId=%s");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						toast("网络有问题");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("accountId", accountId);
				params.put("planId", planId);
				params.put("type", type);
				return params;
			}
		};
		queue.add(request);
	}

	
}
