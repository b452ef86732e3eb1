package com.evveza.yuepai.mine.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

class PicWallActivity$7 implements Response.Listener<JSONObject> {
    final PicWallActivity activity;

    PicWallActivity$7(final PicWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject jsonObject) {
        this.activity.progressDialog.dismiss();
        final HashMap<String, Object> res = JsonUtils.getRes(jsonObject);
        if ((Double) res.get("0") >= 200.0 && (Double) res.get("0") < 400.0) {
            ToastUtil.showShort(this.activity, "修改成功");
            final String picNum = String.valueOf(this.activity.pictureIds.size());
            this.activity.preferencesEditor.putString("wallNumber", picNum).commit();
            this.activity.setResult(33, new Intent().putExtra("picNum", picNum));
            this.activity.finish();
            return;
        }
        ToastUtil.showShort(this.activity, "修改失败");
    }
}
