/*
 * Shows a network-problem toast through the message adapter when the delete request fails at the
 * network or HTTP level.
 */
package com.evveza.yuepai.plan.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeleteErrorListener implements Response.ErrorListener {

	ConfirmDeleteListener confirmDelete;

	DeleteErrorListener(ConfirmDeleteListener confirmDelete) {
		this.confirmDelete = confirmDelete;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		confirmDelete.deleteClick.adapter.showToast("网络有问题");
	}
}
