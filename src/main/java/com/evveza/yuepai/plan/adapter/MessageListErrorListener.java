/*
 * Shows a network-problem toast through the adapter when the list refetch started by deleteMessage
 * fails.
 */
package com.evveza.yuepai.plan.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessageListErrorListener implements Response.ErrorListener{

	ApplyMessageAdapter adapter;
	
	MessageListErrorListener(ApplyMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		adapter.showToast("网络有问题");
	}

}
