/*
 * Binds CApplyMessage rows to a list view and runs the delete flow for them. Each getView call
 * rereads user_name and token from the userInfo preferences, fills a cached row holder, and
 * attaches avatar and delete listeners that point back to this adapter. Those listeners and the
 * Volley callbacks in this package read and write the adapter's package-private fields directly,
 * so mode, subMode, userName, token, planId and messages are shared state. After a delete,
 * deleteMessage or loadMessages fetches the list again, and the response listeners replace
 * messages and call notifyDataSetChanged.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.plan.bean.CApplyMessage;
import com.evveza.yuepai.view.CircleImageView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 留言（CApplyMessage）列表的适配器
 *
 */
public class ApplyMessageAdapter extends BaseAdapter{
	
	Context context;
	String mode; 
	/**
	 * Read only when mode is "1": "2" refetches with planByIdUrl and any other value uses
	 * foreignPlanByIdUrl.
	 */
	String subMode; 
	
	private ApplyViewHolder2 viewHolder;
	/**
	 * Starts null, and getCount and getView dereference it, so addList or a response listener must
	 * supply a list before the list view binds.
	 */
	ArrayList<CApplyMessage> messages;
	
	private String planId;	// 计划Id
	private String infoId;
	/**
	 * Every getView resets it from preferences, but DeleteClickListener overwrites it with the
	 * plan creator id; the delete request and deleteMessage read whichever value is current.
	 */
	String userName;
	String token;
	SharedPreferences prefs;
	
	// 页码
	private int pageNo;
	// 页面容量
	private int pageSize;
	
	// 非空时每条留言都显示删除按钮
	private String source = "";

	public ApplyMessageAdapter(Context context, String mode, String subMode) {
		this.context = context;
		this.mode = mode;
		this.subMode = subMode;
	}
	
	public ApplyMessageAdapter(Context context, String mode, String subMode, String source) {
		this.context = context;
		this.mode = mode;
		this.subMode = subMode;
		this.source = source;
	}
	
	public void addList(ArrayList<CApplyMessage> data) {
		this.messages = data;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 提取用户名和token
		prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName = prefs.getString("user_name", "");
		token = prefs.getString("token", "");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_listview, null);
			viewHolder = new ApplyViewHolder2(this);
			viewHolder.avatarView = (CircleImageView)convertView.findViewById(R.id.userImg);
			viewHolder.nickNameView = (TextView)convertView.findViewById(R.id.nickName);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.time);
			viewHolder.sexView = (ImageView)convertView.findViewById(R.id.sex);
			viewHolder.messageView = (TextView)convertView.findViewById(R.id.message);
			viewHolder.deleteView = (TextView)convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ApplyViewHolder2)convertView.getTag();
		}
		
		// 检出messages
		CApplyMessage message = messages.get(position);
		viewHolder.avatarView.setOnClickListener(new AvatarClickListener(this, message));
		
		// 判断是否是本人的消息
		viewHolder.deleteView.setVisibility(View.GONE);
		// The reset to GONE just above is needed because a recycled row may still show the link
		// from its previous item. An empty source shows the link only when the message creator
		// equals the stored user name; a non-empty source shows it on every row. source must not
		// be null.
		if(source.equals("")) {
			if(message.getCreator().equals(userName)) {
				viewHolder.deleteView.setVisibility(View.VISIBLE);
			}
		}
		else {
			viewHolder.deleteView.setVisibility(View.VISIBLE);
		}
		
		// 链接删除
		viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, position, message));
				
		// 加载头像
		if(!message.getUserImg().equals("null") && message.getUserImg() != "" && !message.getUserImg().isEmpty()) {
			// RGB_565 with a 250 by 250 resize keeps each decoded avatar at 250*250*2 = 125,000
			// bytes, half the ARGB_8888 size; the default avatar shows while loading and on error.
			Picasso.with(context)
			.load(message.getUserImg())
			.placeholder(R.drawable.default_avatar)
			.resize(250, 250)
			.centerCrop()
			.config(Bitmap.Config.RGB_565)
			.error(R.drawable.default_avatar)
			.into(viewHolder.avatarView);
		}
		
		// 加载名称
		if(!message.getNickName().equals(null)) {
			viewHolder.nickNameView.setText(message.getNickName());
		}
		
		// 设置性别
		if(message.getGender().equals("1")) {
			// Gender "1" shows the male badge; every other value, including an empty one, shows
			// the female badge.
			viewHolder.sexView.setImageResource(R.mipmap.head_male);
		}
		else {
			viewHolder.sexView.setImageResource(R.mipmap.head_female);
		}
		// 设置留言
		viewHolder.messageView.setText(message.getMessage());
		
		// 设置时间
		long messageTime = message.getCreateTime();
		// Formats epoch milliseconds as month-day, three spaces, then 24-hour time, in the
		// device's default time zone; no year is shown.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd   HH:mm");
		String dateStr = sdf.format(new Date(messageTime));
		viewHolder.timeView.setText(dateStr);
		
		return convertView;
	}
	
	final void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void getPlanId(String planId) {
		this.planId = planId;
	}
	
	/**
	 * Stores the values that loadMessages formats into messagePageListUrl, so call it before
	 * loadMessages.
	 */
	public void getInfo(String infoId, String planId, int pageNo, int pageSize) {
		this.infoId = infoId;
		this.planId = planId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
	
	/**
	 * 按用户名和计划Id重新请求留言列表
	 */
	final void deleteMessage(String url) {

		// url is a format template filled with userName and then planId, so the caller's URL must
		// take them in that order.
		String req = String.format(url, userName, planId);

		JsonObjectRequest jsonRequest = new JsonObjectRequest(req,new MessageListResponseListener(this),new MessageListErrorListener(this));
		
		// 设置网络请求队列
		RequestQueue queue = Volley.newRequestQueue(context);
		// 将网络请求加入到队列中，执行操作
		queue.add(jsonRequest);
	}
	
	
	/**
	 * 加载当前页的留言
	 */
	final void loadMessages() {

		// 服务器端请求的URL(By infoId)
		String infoReq = String.format(ApiUrls.messagePageListUrl, infoId, token, planId, pageNo, pageSize);

		// 服务器响应监听器
		Response.Listener<JSONObject> reponseListener = new MessagesResponseListener(this);
		Response.ErrorListener errorListener = new MessagesErrorListener(this);

		// 网络请求对象
		JsonObjectRequest request = new JsonObjectRequest(infoReq, reponseListener, errorListener);

		// 设置网络请求队列
		RequestQueue queue = Volley.newRequestQueue(context);

		// 将网络请求加入到队列中，执行操作
		queue.add(request);
	}
}
