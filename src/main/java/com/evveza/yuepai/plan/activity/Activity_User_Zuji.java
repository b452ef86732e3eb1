/*
 * Shows one account's posts in a pull-to-refresh list, ten per page, fetched over HTTP with Volley
 * and parsed into Sign_List_Bean rows for Penster_Sign_list_Adapter. onCreate reads the
 * preferences, wires the views in initView and then fetches page 1. Pulling down reloads page 1
 * through getListviewJsonData. Pulling up fetches the next page through getListviewJsonData2,
 * which appends to the list that the first load created. The page counter and the isRefreshing
 * flag are shared between the pull listener and the response callbacks, and a GIF spinner is shown
 * while a request is out.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.find.activity.PublishFootPrintActivity;
import com.evveza.yuepai.find.adapter.Penster_Sign_list_Adapter;
import com.evveza.yuepai.find.bean.Sign_List_Bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Activity_User_Zuji extends BaseActivity{
	private PullToRefreshListView lv;
	private TextView back;
	private ImageButton publish;
	/**
	 * Account whose posts are listed, taken from the launching Intent's "accountId" extra; it is
	 * both the query parameter and the value compared with the stored login for the publish
	 * button.
	 */
	private String accountId;
	/**
	 * Rows handed to the adapter; replaced by each page-1 load and grown by each later page, so
	 * later pages rely on a successful first load having created it.
	 */
	private ArrayList<Sign_List_Bean> list;
	private int count;
	/**
	 * Next page number to request: reset to 1 on pull-down and incremented before each pull-up
	 * request, so the second pull-up after a refresh asks for pageNum=3.
	 */
	private int page = 1;
	private Penster_Sign_list_Adapter adapter;
	private GifImageView gif;
	private SharedPreferences sp;
	/**
	 * Sampled from the list when a pull starts and re-read after onRefreshComplete, so it is true
	 * only during a user-started pull; that lets the success toast appear for pulls but not for
	 * the first load.
	 */
	private boolean isRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_zuji);
		mActionBar.hide();
		// Must be set before initView, which reads the stored account from it.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
		// Runs after initView because the request uses accountId, and its callbacks touch adapter,
		// lv and gif, which are created there.
		getListviewJsonData();		
		
		
	}
	
private void getListviewJsonData() {
		
		RequestQueue queue = Volley.newRequestQueue(this);
		// Always asks for page 1 with 10 items, whatever the page field holds.
		String url =  String.format("http://203.0.113.1/app/sign/getByAccountId?accountId=%s&pageNum=%d&num=%d",accountId,1,10);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {			
				try {
					if (jsonObject.getInt("code") == 1) {
						JSONArray arr = jsonObject.getJSONArray("sign");
						// A fresh list on every page-1 load, so a refresh replaces the earlier
						// pages instead of adding to them.
						list = new ArrayList<Sign_List_Bean>();
						if (arr.length() > 0) {							
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj2 = arr.getJSONObject(i);
								Sign_List_Bean bean = new Sign_List_Bean();
								bean.setAccountId(obj2.getString("accountId"));
								bean.setAddress(obj2.getString("address"));
								bean.setCreateTime(obj2.getLong("createTime"));
								bean.setGender(obj2.getString("gender"));
								bean.setImages(obj2.getString("images"));
								bean.setLat(obj2.getLong("lat"));
								bean.setLng(obj2.getLong("lng"));
								bean.setSignId(obj2.getString("signId"));
								bean.setWords(obj2.getString("words"));
								bean.setNickName(obj2.getString("nickName"));
								bean.setUserImg(obj2.getString("userImg"));
								list.add(bean);
							}
							adapter.addLv(list);
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							gif.setVisibility(View.GONE);
							// False for the first load started from onCreate, and true when a
							// pull-down started this request.
							if(isRefreshing){
								toast("刷新数据成功");
							}
							lv.onRefreshComplete();
							// The pull has just been ended, so this normally resets the flag to
							// false.
							isRefreshing = lv.isRefreshing();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				toast("网络有问题");
				lv.onRefreshComplete();
				gif.setVisibility(View.GONE);
				isRefreshing = lv.isRefreshing();
			}
		});
		queue.add(request);
	}
	
	private void getListviewJsonData2(int page) {
		
		RequestQueue queue = Volley.newRequestQueue(this);
		// Same endpoint and page size of 10 as the first load, but with the caller's page number.
		String url =  String.format("http://203.0.113.1/app/sign/getByAccountId?accountId=%s&pageNum=%d&num=%d",accountId,page,10);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 1) {
						JSONArray arr = jsonObject.getJSONArray("sign");
						
						if (arr.length() > 0) {	
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj2 = arr.getJSONObject(i);
								Sign_List_Bean bean = new Sign_List_Bean();
								bean.setAccountId(obj2.getString("accountId"));
								bean.setAddress(obj2.getString("address"));
								bean.setCreateTime(obj2.getLong("createTime"));
								bean.setGender(obj2.getString("gender"));
								bean.setImages(obj2.getString("images"));
								bean.setLat(obj2.getLong("lat"));
								bean.setLng(obj2.getLong("lng"));
								bean.setSignId(obj2.getString("signId"));
								bean.setWords(obj2.getString("words"));
								bean.setNickName(obj2.getString("nickName"));
								bean.setUserImg(obj2.getString("userImg"));
								
								// Appends to the list created by the page-1 load, so rows build up
								// across pages.
								list.add(bean);
							}
							adapter.addLv(list);
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							gif.setVisibility(View.GONE);
							// Unlike the page-1 load, this toast appears for every non-empty page
							// regardless of isRefreshing.
							toast("加载数据成功");
							
						}else{
							// no more pages: tell the user and close the footer shortly after
							lv.setPullLabel("已加载所有数据", PullToRefreshBase.Mode.PULL_FROM_END);
							toast("已加载所有数据");
							lv.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									lv.onRefreshComplete();
								}
							}, 1000);
							isRefreshing = lv.isRefreshing();
							gif.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				toast("网络有问题");
				lv.onRefreshComplete();
				gif.setVisibility(View.GONE);
				isRefreshing = lv.isRefreshing();
			}
		});
		queue.add(request);
	}

	private void initView() {
		gif = (GifImageView) findViewById(R.id.gif);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		publish = (ImageButton) findViewById(R.id.publish);
		accountId = getIntent().getStringExtra("accountId");
		// BOTH turns on the pull-down refresh and the pull-up load that the listener below
		// handles.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new Penster_Sign_list_Adapter(this);
		back = (TextView) findViewById(R.id.plan_filter);
		lv.setPullLabel("上拉加载", PullToRefreshBase.Mode.PULL_FROM_END);
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// only the owner of these posts may publish a new one
		if(!accountId.equals(sp.getString("account", ""))){
			publish.setVisibility(View.INVISIBLE);
		}else{
			publish.setVisibility(View.VISIBLE);
		}
		
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				gif.setVisibility(View.VISIBLE);
				// Reset so that the next pull-up starts again from page 2.
				page = 1;
				isRefreshing = lv.isRefreshing();
				getListviewJsonData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = lv.isRefreshing();
				gif.setVisibility(View.VISIBLE);
				// Incremented before the request, so the first pull-up after a load asks for page
				// 2.
				page++;
				getListviewJsonData2(page);		
				// Ends the pull-up animation after one second, whenever the response arrives; the
				// response handlers may end it as well.
				lv.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						lv.onRefreshComplete();
					}
				}, 1000);
			}
		});
		
		publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_User_Zuji.this,PublishFootPrintActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Short toast helper used by every response handler.
	 */
	private void toast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
