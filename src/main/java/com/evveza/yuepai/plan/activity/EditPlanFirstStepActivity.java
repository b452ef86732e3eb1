/*
 * Rewrites its own launching intent before handing control to the parent screen. It parses the
 * plan, splits the node list into the start city and the destination cities, and converts counts
 * and codes to strings. Only then does it call super.onCreate.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 编辑国内计划：把详情页传来的计划 JSON（extra "json"）换成 EditDomesticPlanActivity 读取的各项 extra；
 * 旅行偏好、出行方式、景点在 JSON 里没有时留空，由用户重新选择
 */
public class EditPlanFirstStepActivity extends EditDomesticPlanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntent returns the same intent object the parent reads later, so the extras added
        // here are what the parent sees.
        Intent intent = getIntent();
        JSONObject json = JsonUtils.getResObject(intent.getStringExtra("json"));
        CPlanList plan = JsonUtils.getBean(json.toString(), CPlanList.class);
        ArrayList<CNodeCity> cities = new ArrayList<CNodeCity>();
        for (DefultBean node : plan.getNodeList()) {
            // Node index -1 marks the start city. Every other node, in list order, becomes a
            // CNodeCity with an empty province and a fixed country.
            if (node.getNodeIndex() == -1) {
                intent.putExtra("fromCity", node.getName());
                continue;
            }
            CNodeCity city = new CNodeCity();
            city.setToCity(node.getName());
            city.setOfProvince("");
            city.setOfCountry("中国");
            cities.add(city);
        }
        intent.putExtra("CNodeCity", cities);
        intent.putExtra("viewCount", String.valueOf(plan.getVisits()));
        intent.putExtra("dateFixed", plan.getDate() == 0 ? "0" : "1");
        // The stored date is divided by 1000, so 1500000000000 becomes 1500000000; dateFixed is
        // "0" only when the date is 0.
        intent.putExtra("date", plan.getDate() / 1000);
        intent.putExtra("daySrange", String.valueOf(plan.getDays()));
        // "m" maps to "1" and "f" maps to "0"; anything else, null included, maps to "2".
        intent.putExtra("genderWanted", "m".equals(plan.getGenderWant()) ? "1" : "f".equals(plan.getGenderWant()) ? "0" : "2");
        intent.putExtra("isClosed", String.valueOf(plan.getStatus()));
        intent.putExtra("followerNum", String.valueOf(plan.getFollowerNumber()));
        intent.putExtra("applyNum", String.valueOf(plan.getApplyNumber()));
        intent.putExtra("acceptNum", String.valueOf(plan.getAcceptNumber()));
        // These three come straight from the raw JSON. optString yields an empty string when the
        // key is absent.
        intent.putExtra("tourisType", json.optString("tourisType"));
        intent.putExtra("travelType", json.optString("travelType"));
        intent.putExtra("touristScenicSet", json.optString("touristScenicSet"));
        intent.putExtra("remarks", plan.getContent());
        // This call stays last, so every extra is already set when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
