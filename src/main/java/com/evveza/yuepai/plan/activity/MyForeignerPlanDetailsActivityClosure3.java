/*
 * Builds the form body of the request that changes the plan's closed flag. It sends again every
 * plan field that the details parser stored on the activity, plus the isClosed value given to the
 * constructor. Each activity field is sent under the JSON key it was read from in
 * MyForeignerPlanDetailsActivityClosure, so field names and keys do not match.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evveza.yuepai.plan.bean.CNodeCity;

import java.util.HashMap;
import java.util.Map;

class MyForeignerPlanDetailsActivityClosure3 extends StringRequest {
    final MyForeignerPlanDetailsActivity activity;
    /**
     * Sent as "isClosed". The toggle handlers pass "0" to reopen and "1" to close.
     */
    final String isClosed;

    MyForeignerPlanDetailsActivityClosure3(MyForeignerPlanDetailsActivity activity, int method, String url, Listener listener, ErrorListener errorListener, String isClosed) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.isClosed = isClosed;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("token", this.activity.token);
        params.put("accountId", this.activity.accountId);
        params.put("fromCity", this.activity.genderWanted);
        params.put("fromCountry", this.activity.skillRequirements);
        params.put("dateFixed", this.activity.tourisType);
        params.put("planId", this.activity.planId);
        params.put("viewCount", this.activity.fromCityCode);
        params.put("acceptNum", this.activity.toCityCode);
        // tourisType holds the dateFixed value, so the date is sent only for fixed-date plans,
        // matching when the parser reads it.
        if (this.activity.tourisType.equals("1")) {
            params.put("date", String.valueOf(this.activity.createTimeMillis));
        }
        // Node cities are sent as indexed form fields
        int i = 0;
        // The index advances for every node, even when both of its fields are null, so keys stay
        // aligned with list positions; two nodes give CNodeCity[0].toCity and CNodeCity[1].toCity.
        for (CNodeCity node : this.activity.cityNodes) {
            // Null values are left out of the map, not sent.
            if (node.getToCity() != null) {
                params.put("CNodeCity[" + i + "].toCity", node.getToCity());
            }
            if (node.getOfCountry() != null) {
                params.put("CNodeCity[" + i + "].ofCountry", node.getOfCountry());
            }
            i++;
        }
        params.put("daysrange", this.activity.fromCity);
        params.put("genderWanted", this.activity.remarks);
        // isClosed is the only value here that is not the same as the details load reported.
        params.put("isClosed", this.isClosed);
        params.put("followerNum", this.activity.planStatus);
        params.put("applyNum", this.activity.posterGender);
        params.put("tourisType", this.activity.isFollower);
        params.put("remarks", this.activity.dateFixed);
        return params;
    }
}
