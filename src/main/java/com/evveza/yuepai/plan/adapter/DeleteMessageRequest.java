/*
 * POST request that deletes one message; its form body carries token, accountId and messageId.
 * Volley calls getParams when it builds the body, so the values are read from the adapter and the
 * clicked message when the request is sent, not when it is constructed.
 */
package com.evveza.yuepai.plan.adapter;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除留言的请求
 */
class DeleteMessageRequest extends StringRequest {

	ConfirmDeleteListener confirmDelete;

	DeleteMessageRequest(ConfirmDeleteListener confirmDelete,int method,String url, Response.Listener<String> listener,Response.ErrorListener errorListener) {
		super(method, url, listener,errorListener);
		this.confirmDelete = confirmDelete;
	}

	@Override
	protected Map<String, String> getParams() {
		// 建立HashMap，保存token、accountId和messageId
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("token", confirmDelete.deleteClick.adapter.token);
		parameters.put("accountId", confirmDelete.deleteClick.adapter.userName);
		parameters.put("messageId", confirmDelete.deleteClick.message.getMessageId());
		return parameters;
	}
}
