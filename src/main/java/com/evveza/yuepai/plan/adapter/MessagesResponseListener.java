/*
 * Rebuilds the adapter's messages from the messages array returned for loadMessages and asks the
 * list to redraw; a code other than 1 changes nothing.
 */
package com.evveza.yuepai.plan.adapter;

import com.android.volley.Response;
import com.evveza.yuepai.plan.bean.CApplyMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesResponseListener implements Response.Listener<JSONObject> {
	
	ApplyMessageAdapter adapter;
	
	MessagesResponseListener(ApplyMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onResponse(JSONObject jsonObject) {
		try {
			int code = jsonObject.getInt("code");
			if(code == 1) {
				JSONArray messages = jsonObject.getJSONArray("messages");
				// The list is replaced before the loop, so an empty array clears it. A missing key
				// throws JSONException, which is only logged, and the items parsed so far stay
				// without a refresh notification.
				adapter.messages = new ArrayList<CApplyMessage>();
				for (int i = 0; i < messages.length(); i++) {
					JSONObject item = messages.getJSONObject(i);
					// 对于每一条留言
					CApplyMessage message = new CApplyMessage();
					message.setUserImg(item.getString("userImg"));
					message.setNickName(item.getString("nickName"));
					// createTime is read as epoch milliseconds, which getView formats for display.
					message.setCreateTime(item.getLong("createTime"));
					message.setMessage(item.getString("message"));
					message.setMessageId(item.getString("messageId"));
					message.setGender(item.getString("gender"));
					message.setCreator(item.getString("creator"));
					message.setCreateTime(item.getLong("createTime"));
					message.setPlanCreatorId(item.getString("planCreatorId"));
					adapter.messages.add(message);
				}
				
				// 通知Adapter刷新
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
