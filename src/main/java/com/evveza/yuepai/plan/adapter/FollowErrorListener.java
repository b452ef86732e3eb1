/*
 * Volley error callback for a follow or unfollow request: it shows a short toast whose text
 * depends on which of the two was sent, and leaves the icon and the plan's follow flag unchanged.
 */
package com.evveza.yuepai.plan.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evveza.yuepai.util.ToastUtil;

class FollowErrorListener implements Response.ErrorListener {
    final PlanListAdapter2 adapter;
    final boolean follow;

    FollowErrorListener(PlanListAdapter2 a, boolean f) {
        adapter = a;
        follow = f;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (follow) {
            ToastUtil.showShort(adapter.context, "关注失败");
        } else {
            ToastUtil.showShort(adapter.context, "取消关注失败");
        }
    }
}
