/*
 * Volley string request that saves an edited foreign plan. When Volley asks for the form, it calls
 * setValue on EditForeignerPlanActivity, then copies identity, counts, date, gender, tour type,
 * skill and text fields, and lists destination cities as indexed nodes.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evveza.yuepai.plan.bean.CNodeCity;

import java.util.HashMap;
import java.util.Map;

class EditForeignerPlanActivityClosure22 extends StringRequest {
    final EditForeignerPlanActivity activity;

    EditForeignerPlanActivityClosure22(EditForeignerPlanActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Map<String, String> getParams() {
        // setValue runs first so that the fields it updates are current in the form; the values
        // are read at send time.
        this.activity.setValue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.activity.token);
        params.put("accountId", this.activity.userName);
        params.put("fromCity", this.activity.fromCity);
        params.put("planId", this.activity.planId);
        params.put("dateFixed", this.activity.dateFixedToggle.isChecked() ? "1" : "0");
        params.put("viewCount", this.activity.viewCount);
        params.put("acceptNum", this.activity.acceptNum);
        params.put("node[0].toCity", this.activity.toCity);
        // Node 0 takes the main destination with toCountry; each adapter city follows from index 1
        // with its own country. One extra city gives node[0] and node[1].
        params.put("node[0].ofCountry", this.activity.toCountry);
        int i = 1;
        for (CNodeCity node : this.activity.cityAdapter.cities.values()) {
            params.put("node[" + i + "].toCity", node.getToCity());
            params.put("node[" + i + "].ofCountry", node.getOfCountry());
            i++;
        }
        params.put("date", this.activity.departTime);
        params.put("genderWanted", this.activity.genderWanted);
        params.put("followerNum", this.activity.followerNum);
        params.put("applyNum", this.activity.applyNum);
        params.put("isClosed", this.activity.isClosed);
        params.put("tourisType", this.activity.tourType);
        params.put("skillRequirements", this.activity.skillRequirements);
        params.put("remarks", this.activity.remarks);
        params.put("daysrange", this.activity.dayRange);
        return params;
    }
}
