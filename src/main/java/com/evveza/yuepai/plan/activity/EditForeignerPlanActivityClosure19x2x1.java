/*
 * Handles the server's string reply by parsing it as JSON and reaching the activity through two
 * owner links. Code 1 shows a toast, sets result 1 and finishes the activity; any other code sets
 * result 0, shows a toast and leaves the activity open.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class EditForeignerPlanActivityClosure19x2x1 implements Response.Listener<String> {
	final EditForeignerPlanActivityClosure19x2 owner;

	EditForeignerPlanActivityClosure19x2x1(EditForeignerPlanActivityClosure19x2 closure) {
		owner = closure;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("code") == 1) {
				owner.owner.activity.showToast("删除成功");
				owner.owner.activity.setResult(1);
				owner.owner.activity.finish();
			} else {
				owner.owner.activity.setResult(0);
				owner.owner.activity.showToast("删除失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
