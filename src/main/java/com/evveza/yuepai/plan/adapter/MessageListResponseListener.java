/*
 * Rebuilds the adapter's messages from the messageList array returned by a deleteMessage refetch,
 * then redraws the list. A response whose code is not 1 leaves the current list and view
 * untouched.
 */
package com.evveza.yuepai.plan.adapter;

import com.android.volley.Response;
import com.evveza.yuepai.plan.bean.CApplyMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageListResponseListener implements Response.Listener<JSONObject> {

	ApplyMessageAdapter adapter;

	MessageListResponseListener(ApplyMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		try {
			int code = jsonObject.getInt("code");
			if (code == 1) {
				JSONArray messageList = jsonObject.getJSONArray("messageList");
				// The new list is installed before parsing, so a code-1 reply with an empty array
				// clears the display.
				adapter.messages = new ArrayList<CApplyMessage>();
				
				if(messageList.length() > 0) {
					for (int i = 0; i < messageList.length(); i++) {
						// Every item must carry each key read below. getString or getLong throws
						// on a missing key, the catch only logs it, and the items parsed so far
						// stay in the list without a refresh notification.
						JSONObject item = messageList.getJSONObject(i);
						// 对于每一条留言
						CApplyMessage message = new CApplyMessage();
						message.setUserImg(item.getString("userImg"));
						message.setNickName(item.getString("nickName"));
						message.setCreateTime(item.getLong("createTime"));
						message.setMessage(item.getString("message"));
						message.setMessageId(item.getString("messageId"));
						message.setGender(item.getString("gender"));
						message.setCreator(item.getString("creator"));
						message.setCreateTime(item.getLong("createTime"));
						message.setPlanCreatorId(item.getString("planCreatorId"));
						adapter.messages.add(message);
					}
				}
				
				// 将其添加到Adapter中
				adapter.addList(adapter.messages);
				adapter.notifyDataSetChanged();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
