/*
 * Handles the string reply to an apply action. It parses the JSON, toasts success when code is 1
 * and failure otherwise, then reloads through requestByUser with the foreign plan URL.
 */
package com.evveza.yuepai.plan.adapter;

import com.evveza.yuepai.config.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

class CClosure11 implements com.android.volley.Response.Listener<String> {
    final PlanApplyAdapter adapter;

    CClosure11(PlanApplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                adapter.showToast("成功");
            } else {
                adapter.showToast("失败");
            }
            adapter.requestByUser(ApiUrls.foreignPlanByIdUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
