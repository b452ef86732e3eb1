package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class EditDomesticPlanActivityClosure21 implements Response.Listener<String> {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure21(EditDomesticPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (new JSONObject(response).getInt("code") == 1) {
                this.activity.showToast("修改成功");
                this.activity.finish();
            } else {
                this.activity.showToast("修改失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
