/*
 * Error listener of the delete request. It follows the two owner links back to
 * EditForeignerPlanActivity and shows the network-problem toast.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EditForeignerPlanActivityClosure19x2x2 implements Response.ErrorListener {
	final EditForeignerPlanActivityClosure19x2 owner;

	EditForeignerPlanActivityClosure19x2x2(EditForeignerPlanActivityClosure19x2 closure) {
		owner = closure;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.owner.activity.showToast("网络有问题");
	}
}
