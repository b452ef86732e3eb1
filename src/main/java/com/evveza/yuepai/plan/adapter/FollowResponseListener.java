/*
 * Volley success callback for a follow or unfollow request sent by PlanListAdapter2.requestFollow.
 * It reads a status from the JSON via JsonUtils.getRes. Only for a status from 200 up to 399 does
 * it swap the icon image, update the plan's follow flag, show a toast, and add or remove the
 * adapter's clickedPosition in followedIds.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;

import com.android.volley.Response;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

class FollowResponseListener implements Response.Listener<JSONObject> {
    final boolean follow;
    final ImageView icon;
    final CPlanList plan;
    final PlanListAdapter2 adapter;

    FollowResponseListener(PlanListAdapter2 a, boolean f, ImageView v, CPlanList p) {
        adapter = a;
        follow = f;
        icon = v;
        plan = p;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        HashMap<String, Object> res = JsonUtils.getRes(jsonObject);
        // Entry "0" is cast to Double, so the map must hold a Double there; 200.0 counts as
        // success, while 404.0 changes nothing.
        if ((Double) res.get("0") >= 200 && (Double) res.get("0") < 400) {
            if (follow) {
                icon.setImageResource(R.mipmap.collection_selected);
                plan.setFollow(true);
                ToastUtil.showShort(adapter.context, "关注成功");
                // The stored id is the position as text, such as "3", read from the adapter when
                // the reply arrives.
                adapter.followedIds.add(String.valueOf(adapter.clickedPosition));
            } else {
                icon.setImageResource(R.mipmap.collection_not_selected);
                ToastUtil.showShort(adapter.context, "取消关注成功");
                adapter.followedIds.remove(String.valueOf(adapter.clickedPosition));
                plan.setFollow(false);
            }
        }
    }
}
