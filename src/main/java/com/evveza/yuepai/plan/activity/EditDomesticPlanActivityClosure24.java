/*
 * Volley string request that saves an edited domestic plan. It builds its POST form from
 * EditDomesticPlanActivity fields at the moment Volley asks for the parameters. It first calls
 * setValue on the activity, then copies the identity, count, date, gender and text fields, and
 * lists the destination cities as indexed node entries.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evveza.yuepai.plan.bean.CNodeCity;

import java.util.HashMap;
import java.util.Map;

class EditDomesticPlanActivityClosure24 extends StringRequest {
    final EditDomesticPlanActivity activity;

    EditDomesticPlanActivityClosure24(EditDomesticPlanActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Map<String, String> getParams() {
        // setValue runs before any field is read, so the values it updates are the ones sent; the
        // form reflects the activity's state at send time, not at construction.
        this.activity.setValue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.activity.token);
        params.put("accountId", this.activity.userName);
        params.put("fromCity", this.activity.fromCity);
        params.put("planId", this.activity.planId);
        params.put("dateFixed", this.activity.departureTimeToggle.isChecked() ? "1" : "0");
        params.put("viewCount", this.activity.viewCount);
        params.put("acceptNum", this.activity.acceptNum);
        // Node 0 is always the main destination from toCity and province. The adapter's extra
        // cities follow from index 1, so two extra cities give keys node[0], node[1] and node[2].
        params.put("node[0].toCity", this.activity.toCity);
        params.put("node[0].OfProvince", this.activity.province);
        params.put("node[0].ofCountry", "中国");
        int i = 1;
        for (CNodeCity node : this.activity.adapter.cities.values()) {
            params.put("node[" + i + "].toCity", node.getToCity());
            // The province key is written only for a non-empty province; every node gets the same
            // fixed country.
            if (node.getOfProvince() != null && !node.getOfProvince().equals("")) {
                params.put("node[" + i + "].OfProvince", node.getOfProvince());
            }
            params.put("node[" + i + "].ofCountry", "中国");
            i++;
        }
        params.put("date", this.activity.departureTime);
        params.put("genderWanted", this.activity.gender);
        params.put("followerNum", this.activity.followerNum);
        params.put("applyNum", this.activity.applyNum);
        params.put("isClosed", this.activity.isClosed);
        params.put("tourisType", this.activity.tourType);
        params.put("travelType", this.activity.travelType);
        params.put("touristScenicSet", this.activity.scenicSpots);
        params.put("remarks", this.activity.remarks);
        params.put("daysrange", this.activity.dayRange);
        return params;
    }
}
