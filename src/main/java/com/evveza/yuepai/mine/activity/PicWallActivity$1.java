/*
 * Handles the reply to loadWall's wall request: a status from 200 up to but not including 400
 * fills the activity's url and id lists and draws the grid, and anything else shows a failure
 * toast and disables enterButton.
 */
package com.evveza.yuepai.mine.activity;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class PicWallActivity$1 implements Response.Listener<JSONObject> {
    final PicWallActivity activity;
    
    PicWallActivity$1(final PicWallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(final JSONObject jsonObject) {
        final HashMap<String, Object> res = JsonUtils.getRes(jsonObject);
        // getRes yields the status under key "0" as a Double, so a 404 fails this test.
        if ((Double)res.get("0") >= 200.0 && (Double)res.get("0") < 400.0) {
            final List<DefultBean> beans = JSON.parseArray(JsonUtils.getResList(jsonObject).toString(), DefultBean.class);
            for (final DefultBean defultBean : beans) {
                // The url and the id go in together, which keeps both lists aligned index by
                // index.
                this.activity.selectedUrls.add(defultBean.getUrl());
                this.activity.pictureIds.add(defultBean.getId());
            }
            this.activity.showPhotoCount(this.activity.selectedUrls.size());
            return;
        }
        ToastUtil.showShort(this.activity, "获取照片墙失败,您将无法修改您的照片墙");
        this.activity.enterButton.setEnabled(false);
    }
}
