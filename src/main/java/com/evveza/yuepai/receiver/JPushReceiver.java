/*
 * Handles push broadcasts from the JPush SDK. It first parses the custom JSON extras into an item
 * id, item type, notification type, partner type, timestamp and log id, then branches on the
 * intent action. A received notification fills a message bean, asks an open message screen to
 * reload, and broadcasts a red-point flag inside the app package. An opened notification reports
 * its log id to the push-log URL through Volley, then chooses a target screen by notification type
 * and starts it.
 */
package com.evveza.yuepai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrl;
import com.evveza.yuepai.util.JsonUtil;
import com.evveza.yuepai.mine.activity.MyMessageActivity;
import com.evveza.yuepai.mine.bean.CMyMessageBean;
import com.evveza.yuepai.mine.bean.CMyMsg;
import com.evveza.yuepai.plan.activity.ApplyListActivity;
import com.evveza.yuepai.plan.activity.PlanCommentActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.ui.SplashActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收器
 */

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CMyMessageBean cMyMessageBean=new CMyMessageBean();
        Bundle bundle = intent.getExtras();
        // EXTRA_EXTRA carries the custom payload as a JSON string; when it is null, every parsed
        // field keeps its default and type stays null.
        String extra_data = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JSONObject extras = null;
        String itemId = null;
        String type = null;
        String itemType = null;
        String partnerType = null;
        long time = 0;
        String logId = null;
        if (extra_data != null) {
            try {
                extras = new JSONObject(extra_data);
                // The presence of "planId" decides the item type: {"planId":"p1","time":5,...}
                // becomes item type "plan" with time 5, while a payload without it is read as a
                // moment through "momentId".
                if(extras.has("planId")){
                    itemType = "plan";
                    itemId = extras.getString("planId");
                    // Plan payloads must include "time"; if it is missing, the exception skips the
                    // reads of type and logId, so type stays null.
                    time = extras.getLong("time");
                }else{
                    itemType = "moment";
                    itemId = extras.getString("momentId");
                }
                type = extras.getString("type");
                logId = extras.getString("logId");
                // Partner type is read only for PlanPartner notifications, so it stays null for
                // every other type.
                if("PlanPartner".equals(type)){
                    partnerType = extras.getString("partnerType");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
            //无类型或不活跃用户提醒的通知不计入消息
            if ("InactiveUser".equals(type) || type == null) {
                return;
            }
            // The message screen exposes a static instance, so a refresh only happens while that
            // screen exists.
            if(MyMessageActivity.instance != null){
                MyMessageActivity.instance.initValue();
            }
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            cMyMessageBean.setWord(message);
            cMyMessageBean.setItemId(itemId);
            cMyMessageBean.setType(type);
            cMyMessageBean.setItemType(itemType);
            // Moment payloads never set time, so their create time becomes the string "0".
            cMyMessageBean.setCreateTime(String.valueOf(time));
            if("PlanPartner".equals(type)){
                cMyMessageBean.setPartnerType(partnerType);
            }
            // setPackage limits delivery of the red-point broadcast to receivers in this app.
            Intent i=new Intent("is_display_red_point");
            i.putExtra("isDisplay",true);
            i.setPackage("com.evveza.yuepai");
            context.sendBroadcast(i);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The log id is formatted into the push-log URL; a null id is written by String.format
            // as the text "null".
            Request request = new JsonObjectRequest(String.format(ApiUrl.PUSH_LOG_URL, logId), new Response
                    .Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    HashMap<String, Object> obj = JsonUtil.getRes(jsonObject);
                    if ((double)obj.get("0") >= 200 && (double)obj.get("0") < 400) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            // Each opened notification creates a new request queue for this single request.
            Volley.newRequestQueue(context).add
                    (request);
            // Types not matched by the switch leave intent2 null, so no screen is started.
            Intent intent2 = null;
            if (type != null) {
                switch (type) {
                    case "PlanComment"://规划收到评论
                        intent2 = new Intent(context, PlanCommentActivity.class);
                        try {
                            intent2.putExtra("planId", extras.getString("planId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "PlanPartner"://规划的同伴通知
                        // Partner types "2", "3" and "5" open the plan details screen; any other
                        // value, including null, opens the apply list.
                        if ("2".equals(partnerType) || "3".equals(partnerType) || "5".equals(partnerType)) {
                            intent2 = new Intent(context, UserDomesticPlanDetailsActivity.class);
                        } else {
                            intent2 = new Intent(context, ApplyListActivity.class);
                        }
                        try {
                            intent2.putExtra("planId", extras.getString("planId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "PlanChange"://规划的变更通知
                        intent2 = new Intent(context, UserDomesticPlanDetailsActivity.class);
                        try {
                            intent2.putExtra("planId", extras.getString("planId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "InactiveUser"://用户长期未使用
                        intent2 = new Intent(context, SplashActivity.class);
                        break;
                }
            } else {
                // Notifications without a type open the splash screen.
                intent2 = new Intent(context, SplashActivity.class);
            }
            if (intent2 != null) {
                // NEW_TASK is required because the receiver's context is not an activity;
                // CLEAR_TOP reuses an existing instance of the target by removing activities above
                // it.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent2);
            }
        }
    }
    private void handleMessage(CMyMsg  msgg,String s){
    }
}
