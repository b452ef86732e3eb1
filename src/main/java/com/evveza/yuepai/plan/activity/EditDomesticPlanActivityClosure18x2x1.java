/*
 * Handles the server reply to the delete request. The body is parsed as JSON: a "code" of 1 shows
 * a success toast, sets result 1 and finishes the activity reached through outer.outer.activity.
 * Any other code sets result 0 and shows a failure toast. A body that is not JSON or has no "code"
 * is only printed as a stack trace.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class EditDomesticPlanActivityClosure18x2x1 implements Response.Listener<String> {
    final EditDomesticPlanActivityClosure18x2 outer;

    EditDomesticPlanActivityClosure18x2x1(EditDomesticPlanActivityClosure18x2 outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(String s) {
        try {
            if (new JSONObject(s).getInt("code") == 1) {
                this.outer.outer.activity.showToast("删除成功");
                this.outer.outer.activity.setResult(1);
                this.outer.outer.activity.finish();
                return;
            }
            this.outer.outer.activity.setResult(0);
            this.outer.outer.activity.showToast("删除失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
