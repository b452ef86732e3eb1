package com.evveza.yuepai.mine.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evveza.yuepai.util.ToastUtil;

class PicWallActivity$8 implements Response.ErrorListener {
    final PicWallActivity activity;

    PicWallActivity$8(final PicWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        this.activity.progressDialog.dismiss();
        ToastUtil.showShort(this.activity, "网络有问题");
    }
}
