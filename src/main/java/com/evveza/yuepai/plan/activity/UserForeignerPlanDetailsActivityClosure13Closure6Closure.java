/*
 * Parses the report endpoint's string reply as JSON and toasts "举报成功" (report succeeded) when code
 * is 1, or "举报失败" (report failed) for any other code.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UserForeignerPlanDetailsActivityClosure13Closure6Closure implements Response.Listener<String> {
    final UserForeignerPlanDetailsActivityClosure13Closure6 owner;

    UserForeignerPlanDetailsActivityClosure13Closure6Closure(UserForeignerPlanDetailsActivityClosure13Closure6 owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            if (json.getInt("code") == 1) {
                owner.owner.activity.showToast("举报成功");
            } else {
                owner.owner.activity.showToast("举报失败");
            }

        } catch (JSONException e) {
            // A reply that is not JSON or lacks code is only printed, so the user sees no toast.
            e.printStackTrace();
        }
    }
}
