/*
 * Turns the footprint list response into CFootprint objects and hands them to the adapter. Only a
 * code of 1 is handled. Each element of the sign array is copied field by field, then addLv
 * rebuilds the year sections before notifyDataSetChanged redraws the list.
 */
package com.evveza.yuepai.find.adapter;

import com.android.volley.Response.Listener;
import com.evveza.yuepai.find.bean.CFootprint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FootprintsResponseListener implements Listener<JSONObject> {
    FootprintAdapter adapter;
    FootprintsResponseListener(FootprintAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            int code = jsonObject.getInt("code");
            if (code == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("sign");
                // The adapter's list is replaced before the length check, so an empty array leaves
                // it empty without rebuilding sections or notifying the view.
                adapter.footprints = new ArrayList<>();
                //大于0有数据
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        CFootprint footprint = new CFootprint();
                        // A missing key throws JSONException, which ends the loop before addLv and
                        // notifyDataSetChanged run.
                        footprint.setAccountId(json.getString("accountId"));
                        footprint.setAddress(json.getString("address"));
                        footprint.setCreateTime(json.getLong("createTime"));
                        footprint.setGender(json.getString("gender"));
                        footprint.setImages(json.getString("images"));
                        footprint.setLat(json.getLong("lat"));
                        footprint.setLng(json.getLong("lng"));
                        footprint.setSignId(json.getString("signId"));
                        // A JSON null words value becomes an empty string, so getView gets text
                        // rather than null from this path.
                        if (!json.isNull("words")) {
                            footprint.setWords(json.getString("words"));
                        } else {
                            footprint.setWords("");
                        }
                        footprint.setNickName(json.getString("nickName"));
                        footprint.setUserImg(json.getString("userImg"));
                        adapter.footprints.add(footprint);
                    }
                    // addLv must run before notifyDataSetChanged so that the section starts match
                    // the new list when headers are redrawn.
                    adapter.addLv(adapter.footprints);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
