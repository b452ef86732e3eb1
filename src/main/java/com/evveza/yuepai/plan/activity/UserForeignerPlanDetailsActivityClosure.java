/*
 * Turns the JSON reply of the plan-details request into the activity's state, then reveals the
 * details screen. On a code of 1 it builds a new CDomesticPlan from the foreignPlan object. It
 * fills the activity's routeList, tourPals and applyMessages lists from the node, palList and
 * messageList arrays, and hands the messages to planApplyAdapter. It then hides gifImage, shows
 * the scroll view and tabs, and calls bindPlanData so the UI reads the fields just set. The
 * creator's accountId is also copied into activity.userName, which the chat, profile, report and
 * message-list listeners read later.
 */
package com.evveza.yuepai.plan.activity;

import android.view.View;

import com.android.volley.Response;
import com.evveza.yuepai.plan.bean.CApplyMessage;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.bean.CTourPal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取计划详情
 */
class UserForeignerPlanDetailsActivityClosure implements Response.Listener<JSONObject> {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {

            // Only code 1 is handled; any other value falls through with nothing parsed, shown or
            // bound.
            int code = response.getInt("code");
            if (code == 1) {

                JSONObject foreignPlan = response.getJSONObject("foreignPlan");

                // A new plan object is built on each successful reply, so fields the reply may
                // skip (acceptNum, date) keep the CDomesticPlan defaults rather than values from
                // an earlier plan.
                activity.plan = new CDomesticPlan();

                //获取是否已关注和创建者ID
                activity.plan.setIsFollower(foreignPlan.getString("isFollower"));
                activity.plan.setAccountId(foreignPlan.getString("accountId"));
                // userName holds the plan creator's accountId, not a display name; the click
                // listeners send it as the target account.
                activity.userName = foreignPlan.getString("accountId");

                activity.plan.setFromCity(foreignPlan.getString("fromCity"));
                // A JSON null comes back as JSONObject.NULL, whose equals(null) is true, so a null
                // acceptNum skips the setter and leaves the plan's default.
                if (!foreignPlan.get("acceptNum").equals(null)) {
                    activity.plan.setAcceptNum(foreignPlan.getInt("acceptNum"));
                }
                activity.plan.setDateFixed(foreignPlan.getString("dateFixed"));
                activity.plan.setAcceptType(foreignPlan.getString("acceptType"));
                // The date is read only when dateFixed is "1"; for any other value the key is
                // never fetched, so it may be absent without an exception.
                if (foreignPlan.getString("dateFixed").equals("1")) {
                    activity.plan.setDate(foreignPlan.getLong("date"));
                }

                activity.plan.setGenderWanted(foreignPlan.getString("genderWanted"));
                activity.plan.setPosterGender(foreignPlan.getString("posterGender"));
                activity.plan.setIsClosed(foreignPlan.getString("isClosed"));
                activity.plan.setDaysrange(foreignPlan.getInt("daysrange"));
                // Unlike acceptNum, a null followerNum is stored explicitly as 0.
                if (!foreignPlan.get("followerNum").equals(null)) {
                    activity.plan.setFollowerNum(foreignPlan.getInt("followerNum"));
                } else {
                    activity.plan.setFollowerNum(0);
                }
                activity.plan.setTourisType(foreignPlan.getString("tourisType"));
                activity.plan.setSkillRequirements(foreignPlan.getString("skillRequirements"));
                activity.plan.setCreateTime(foreignPlan.getLong("createTime"));
                activity.plan.setRemarks(foreignPlan.getString("remarks"));
                activity.plan.setViewCount(foreignPlan.getInt("viewCount"));
                activity.plan.setNickName(foreignPlan.getString("nickName"));
                activity.plan.setUserImg(foreignPlan.getString("userImg"));

                // A missing node, palList or messageList array throws a JSONException that the
                // catch below absorbs, so the screen is not revealed and bindPlanData is not
                // called.
                JSONArray nodeCities = foreignPlan.getJSONArray("node");
                ArrayList<CNodeCity> cNodeCityList = new ArrayList<CNodeCity>();
                // routeList is rebuilt in step with cNodeCityList: entry i of both describes the
                // same stop.
                activity.routeList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < nodeCities.length(); i++) {

                    JSONObject nodeCity = nodeCities.getJSONObject(i);

                    //路线信息
                    CNodeCity city = new CNodeCity();
                    Map<String, Object> item = new HashMap<String, Object>();

                    city.setToCity(nodeCity.getString("toCity"));
                    city.setOfCountry(nodeCity.getString("ofCountry"));
                    item.put("city", nodeCity.getString("toCity"));
                    // Stop labels are 1-based: the node at i = 0 gets "第1站", the one at i = 2 gets
                    // "第3站".
                    item.put("zhan", "第" + (i + 1) + "站");

                    cNodeCityList.add(city);
                    activity.routeList.add(item);

                }
                activity.plan.setCNodeCity(cNodeCityList);

                JSONArray palList = response.getJSONArray("palList");
                // tourPals is always reset to a new list, but the plan receives it only when
                // palList has at least one entry.
                activity.tourPals = new ArrayList<CTourPal>();

                if (palList.length() > 0) {
                    for (int i = 0; i < palList.length(); i++) {

                        JSONObject pal = palList.getJSONObject(i);
                        CTourPal cTourPal = new CTourPal();

                        cTourPal.setAccountId(pal.getString("accountId"));
                        cTourPal.setGender(pal.getString("gender"));
                        cTourPal.setNickName(pal.getString("nickName"));
                        cTourPal.setUserImg(pal.getString("userImg"));

                        activity.tourPals.add(cTourPal);

                    }

                    activity.plan.setCTourPal(activity.tourPals);

                }

                JSONArray messageList = response.getJSONArray("messageList");
                // Same pattern as the pals: applyMessages is always a new list and is attached to
                // the plan only when non-empty.
                activity.applyMessages = new ArrayList<CApplyMessage>();

                if (messageList.length() > 0) {
                    for (int i = 0; i < messageList.length(); i++) {

                        JSONObject message = messageList.getJSONObject(i);
                        CApplyMessage cApplyMessage = new CApplyMessage();

                        cApplyMessage.setUserImg(message.getString("userImg"));
                        cApplyMessage.setNickName(message.getString("nickName"));
                        cApplyMessage.setCreateTime(message.getLong("createTime"));
                        cApplyMessage.setMessage(message.getString("message"));
                        cApplyMessage.setMessageId(message.getString("messageId"));
                        cApplyMessage.setGender(message.getString("gender"));
                        cApplyMessage.setCreator(message.getString("creator"));
                        cApplyMessage.setPlanCreatorId(message.getString("planCreatorId"));

                        activity.applyMessages.add(cApplyMessage);

                    }

                    activity.plan.setCApplyMessage(activity.applyMessages);

                }

                // The adapter gets applyMessages even when it is empty, and notifyDataSetChanged
                // then redraws the list in every success case.
                activity.planApplyAdapter.addList(activity.applyMessages);
                activity.planApplyAdapter.notifyDataSetChanged();

                //显示正常布局
                activity.scrollView.setVisibility(View.VISIBLE);
                // These views change only after every field above has parsed, so a failure
                // anywhere earlier leaves them as they were.
                activity.gifImage.setVisibility(View.GONE);
                activity.homeTabs.setVisibility(View.VISIBLE);

                //绑定UI数据
                activity.bindPlanData();
            }

        } catch (Exception e) {
            // Any exception, such as a missing key or a wrong type, is only printed; no toast is
            // shown.
            e.printStackTrace();
        }
    }
}
