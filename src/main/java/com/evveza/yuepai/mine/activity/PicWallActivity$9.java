package com.evveza.yuepai.mine.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evveza.yuepai.util.ToastUtil;

class PicWallActivity$9 implements Response.ErrorListener {
    final PicWallActivity activity;

    PicWallActivity$9(final PicWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        ToastUtil.showShort(this.activity, "获取照片墙失败,您将无法修改您的照片墙");
        this.activity.enterButton.setEnabled(false);
    }
}
