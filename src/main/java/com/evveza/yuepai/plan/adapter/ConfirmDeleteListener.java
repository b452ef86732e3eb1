/*
 * Positive-button handler of the delete dialog. It posts a DeleteMessageRequest to
 * deleteMessageUrl on a new Volley queue built from the adapter's context. DeleteResponseListener
 * handles the reply and DeleteErrorListener handles a network failure; the form values come from
 * the adapter and the clicked message through the deleteClick chain.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrls;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	DeleteClickListener deleteClick;

	ConfirmDeleteListener(DeleteClickListener deleteClick) {
		this.deleteClick = deleteClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 客户端请求Request
		StringRequest confirmDelete = new DeleteMessageRequest(this, Request.Method.POST, ApiUrls.deleteMessageUrl,
				new DeleteResponseListener(this), new DeleteErrorListener(this));

		// 设置网络请求队列
		RequestQueue queue = Volley.newRequestQueue(deleteClick.adapter.context);
		// 将网络请求加入到队列中，执行操作
		queue.add(confirmDelete);
	}
}
