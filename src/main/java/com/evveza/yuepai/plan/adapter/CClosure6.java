/*
 * Turns a JSON reply carrying an applierList into CApply objects for the adapter. On code 1 it
 * replaces adapter.applies with a new list, fills one CApply from each entry's seven fields, and
 * calls notifyDataSetChanged so the list is redrawn. Any other code leaves the adapter as it was.
 */
package com.evveza.yuepai.plan.adapter;

import com.evveza.yuepai.plan.bean.CApply;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CClosure6 implements com.android.volley.Response.Listener<JSONObject> {
    final PlanApplyAdapter adapter;

    CClosure6(PlanApplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(JSONObject respJson) {
        try {
            int code = respJson.getInt("code");
            if (code == 1) {
                JSONArray array = respJson.getJSONArray("applierList");
                // A new list is assigned even when the array is empty, so an empty reply clears
                // the shown appliers.
                adapter.applies = new ArrayList<CApply>();
                if (array.length() > 0) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject item = array.getJSONObject(index);
                        CApply cApply = new CApply();
                        cApply.setAccountId(item.getString("accountId"));
                        cApply.setCreateTime(item.getLong("createTime"));
                        cApply.setUserImg(item.getString("userImg"));
                        cApply.setGender(item.getString("gender"));
                        cApply.setNickName(item.getString("nickName"));
                        cApply.setType(item.getString("type"));
                        cApply.setWords(item.getString("words"));
                        adapter.applies.add(cApply);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
