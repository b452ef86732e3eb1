/*
 * Parses the plan-details response into the activity. The foreignPlan object fills a new
 * CDomesticPlan and also a set of loose string fields on the activity. The node, palList,
 * messageList and applierList arrays become lists that are shared with the activity. The loose
 * fields are read back by MyForeignerPlanDetailsActivityClosure3, which sends each one under the
 * same JSON key it was read from here, so the two classes must change together. Once every value
 * has parsed, the message adapter is refreshed, the content is revealed and bindPlanDetails is
 * called.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response.Listener;
import com.evveza.yuepai.plan.bean.CApply;
import com.evveza.yuepai.plan.bean.CApplyMessage;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.bean.CTourPal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MyForeignerPlanDetailsActivityClosure implements Listener<JSONObject> {
    final MyForeignerPlanDetailsActivity activity;

    MyForeignerPlanDetailsActivityClosure(MyForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only code 1 is handled. Any other code falls through with no toast and leaves every
            // view as it was.
            if (response.getInt("code") == 1) {
                JSONObject foreignPlan = response.getJSONObject("foreignPlan");
                // A fresh plan object is built on each response, so a reload after a message or a
                // pal removal replaces the earlier data instead of merging with it.
                this.activity.plan = new CDomesticPlan();
                // The activity fields are filled from keys that differ from their names. For
                // example, the "fromCity" value is stored in genderWanted, and Closure3 posts it
                // again as "fromCity".
                this.activity.genderWanted = foreignPlan.getString("fromCity");
                this.activity.tourisType = foreignPlan.getString("dateFixed");
                // The date is read only when dateFixed is "1". Otherwise createTimeMillis keeps
                // its earlier value, and Closure3 also leaves the date out.
                if (this.activity.tourisType.equals("1")) {
                    this.activity.createTimeMillis = foreignPlan.getLong("date");
                }
                this.activity.remarks = foreignPlan.getString("genderWanted");
                this.activity.isFollower = foreignPlan.getString("tourisType");
                this.activity.dateFixed = foreignPlan.getString("remarks");
                // The numeric viewCount is stored as its decimal string; for example, 42 becomes
                // "42".
                this.activity.fromCityCode = String.valueOf(foreignPlan.getInt("viewCount"));
                // get throws if the key is absent. A JSON null comes back as JSONObject.NULL,
                // whose equals(null) is true, so a null count becomes "0" on the activity and 0 on
                // the plan.
                if (foreignPlan.get("acceptNum").equals(null)) {
                    this.activity.plan.setAcceptNum(0);
                    this.activity.toCityCode = "0";
                } else {
                    this.activity.toCityCode = String.valueOf(foreignPlan.getInt("acceptNum"));
                    this.activity.plan.setAcceptNum(foreignPlan.getInt("acceptNum"));
                }
                if (foreignPlan.get("followerNum").equals(null)) {
                    this.activity.planStatus = "0";
                } else {
                    this.activity.planStatus = String.valueOf(foreignPlan.getInt("followerNum"));
                }
                if (foreignPlan.get("applyNum").equals(null)) {
                    this.activity.posterGender = "0";
                } else {
                    this.activity.posterGender = String.valueOf(foreignPlan.getInt("applyNum"));
                }
                this.activity.skillRequirements = foreignPlan.getString("fromCountry");
                this.activity.fromCity = String.valueOf(foreignPlan.getInt("daysrange"));
                this.activity.plan.setIsFollower(foreignPlan.getString("isFollower"));
                this.activity.plan.setFromCity(foreignPlan.getString("fromCity"));
                this.activity.plan.setDateFixed(foreignPlan.getString("dateFixed"));
                if (!foreignPlan.get("acceptNum").equals(null)) {
                    this.activity.plan.setAcceptNum(foreignPlan.getInt("acceptNum"));
                }
                this.activity.plan.setAcceptType(foreignPlan.getString("acceptType"));
                this.activity.plan.setPlanId(foreignPlan.getString("planId"));
                // This reads dateFixed from the JSON again, which gives the same test as above,
                // and here the date is also stored on the plan.
                if (foreignPlan.getString("dateFixed").equals("1")) {
                    this.activity.createTimeMillis = foreignPlan.getLong("date");
                    this.activity.plan.setDate(this.activity.createTimeMillis);
                }
                this.activity.plan.setGenderWanted(foreignPlan.getString("genderWanted"));
                this.activity.plan.setPosterGender(foreignPlan.getString("posterGender"));
                this.activity.plan.setIsClosed(foreignPlan.getString("isClosed"));
                // planDate holds the isClosed flag. The toggle handlers later overwrite it with
                // "0" or "1".
                this.activity.planDate = foreignPlan.getString("isClosed");
                this.activity.plan.setDaysrange(foreignPlan.getInt("daysrange"));
                if (foreignPlan.get("followerNum").equals(null)) {
                    this.activity.plan.setFollowerNum(0);
                } else {
                    this.activity.plan.setFollowerNum(foreignPlan.getInt("followerNum"));
                }
                this.activity.plan.setTourisType(foreignPlan.getString("tourisType"));
                this.activity.userNickName = foreignPlan.getString("skillRequirements");
                this.activity.plan.setSkillRequirements(this.activity.userNickName);
                this.activity.plan.setCreateTime(foreignPlan.getLong("createTime"));
                this.activity.plan.setRemarks(foreignPlan.getString("remarks"));
                this.activity.plan.setViewCount(foreignPlan.getInt("viewCount"));
                this.activity.plan.setNickName(foreignPlan.getString("nickName"));
                this.activity.plan.setUserImg(foreignPlan.getString("userImg"));
                // getJSONArray throws if the key is missing, and the catch below then stops the
                // whole parse.
                JSONArray jsonArray = foreignPlan.getJSONArray("node");
                ArrayList<CNodeCity> nodeCities = new ArrayList<>();
                // cityMaps and cityNodes are recreated on each response so that a reload does not
                // append duplicates. nodeCities is a separate list, holding the same CNodeCity
                // objects, that is handed to the plan.
                this.activity.cityMaps = new ArrayList();
                this.activity.cityNodes = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonNode = jsonArray.getJSONObject(i);
                    CNodeCity nodeCity = new CNodeCity();
                    Map<String, Object> map = new HashMap();
                    nodeCity.setToCity(jsonNode.getString("toCity"));
                    nodeCity.setOfCountry(jsonNode.getString("ofCountry"));
                    map.put("city", jsonNode.getString("toCity"));
                    // The stop label uses the one-based position; index 0 gives 1 and index 2
                    // gives 3.
                    map.put("zhan", "第" + (i + 1) + "站");
                    nodeCities.add(nodeCity);
                    this.activity.cityNodes.add(nodeCity);
                    this.activity.cityMaps.add(map);
                }
                this.activity.plan.setCNodeCity(nodeCities);
                JSONArray tourpalArray = response.getJSONArray("palList");
                // tourPals is always reset. setCTourPal is called only when the array has entries,
                // so for an empty array the plan never receives a list; messages and applies below
                // follow the same rule.
                this.activity.tourPals = new ArrayList();
                if (tourpalArray.length() > 0) {
                    for (int j = 0; j < tourpalArray.length(); j++) {
                        JSONObject jsonTourPal = tourpalArray.getJSONObject(j);
                        CTourPal tourPal = new CTourPal();
                        tourPal.setAccountId(jsonTourPal.getString("accountId"));
                        tourPal.setGender(jsonTourPal.getString("gender"));
                        tourPal.setNickName(jsonTourPal.getString("nickName"));
                        tourPal.setUserImg(jsonTourPal.getString("userImg"));
                        this.activity.tourPals.add(tourPal);
                    }
                    this.activity.plan.setCTourPal(this.activity.tourPals);
                }
                JSONArray messageArray = response.getJSONArray("messageList");
                this.activity.messages = new ArrayList();
                if (messageArray.length() > 0) {
                    for (int k = 0; k < messageArray.length(); k++) {
                        JSONObject jsonMessage = messageArray.getJSONObject(k);
                        CApplyMessage applyMessage = new CApplyMessage();
                        applyMessage.setUserImg(jsonMessage.getString("userImg"));
                        applyMessage.setNickName(jsonMessage.getString("nickName"));
                        applyMessage.setCreateTime(jsonMessage.getLong("createTime"));
                        applyMessage.setMessage(jsonMessage.getString("message"));
                        applyMessage.setMessageId(jsonMessage.getString("messageId"));
                        applyMessage.setGender(jsonMessage.getString("gender"));
                        applyMessage.setCreator(jsonMessage.getString("creator"));
                        applyMessage.setPlanCreatorId(jsonMessage.getString("planCreatorId"));
                        this.activity.messages.add(applyMessage);
                    }
                    this.activity.plan.setCApplyMessage(this.activity.messages);
                }
                JSONArray applyArray = response.getJSONArray("applierList");
                this.activity.applies = new ArrayList();
                if (applyArray.length() > 0) {
                    for (int n = 0; n < applyArray.length(); n++) {
                        JSONObject jsonApply = applyArray.getJSONObject(n);
                        CApply apply = new CApply();
                        apply.setAccountId(jsonApply.getString("accountId"));
                        apply.setCreateTime(jsonApply.getLong("createTime"));
                        apply.setUserImg(jsonApply.getString("userImg"));
                        apply.setGender(jsonApply.getString("gender"));
                        apply.setNickName(jsonApply.getString("nickName"));
                        apply.setType(jsonApply.getString("type"));
                        apply.setWords(jsonApply.getString("words"));
                        this.activity.applies.add(apply);
                    }
                    this.activity.plan.setApplierList(this.activity.applies);
                }
                // addList is given the messages list even when it is empty.
                this.activity.messageAdapter.addList(this.activity.messages);
                this.activity.messageAdapter.notifyDataSetChanged();
                // 0 is View.VISIBLE and 8 is View.GONE. These lines run only after every field
                // above has parsed, so any exception skips them.
                this.activity.scrollView.setVisibility(0);
                this.activity.gifLoading.setVisibility(8);
                this.activity.bindPlanDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
