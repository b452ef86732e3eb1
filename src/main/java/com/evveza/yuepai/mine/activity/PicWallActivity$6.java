package com.evveza.yuepai.mine.activity;

import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;

import java.util.HashMap;

import org.xutils.common.Callback;

class PicWallActivity$6 implements Callback.CommonCallback<String> {
    final PicWallActivity activity;

    PicWallActivity$6(final PicWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String s) {
        final HashMap<String, Object> res = JsonUtils.getRes(s);
        if ((Double) res.get("0") < 200.0 || (Double) res.get("0") >= 400.0) {
            onError(null, false);
            return;
        }
        for (final DefultBean bean : JsonUtils.getList(JsonUtils.getResList(s).toString(), DefultBean.class)) {
            this.activity.pictureIds.add(bean.getId());
        }
        this.activity.spareCount--;
        if (this.activity.spareCount > 0) {
            this.activity.postRequest(PicWallActivity$5.uploadParams(this.activity,
                    this.activity.selectedFiles.get(this.activity.selectedFiles.size() - this.activity.spareCount)));
        } else {
            this.activity.submitWall();
        }
    }

    @Override
    public void onError(final Throwable throwable, final boolean b) {
        ToastUtil.showShort(this.activity, "上传失败");
        this.activity.progressDialog.dismiss();
    }

    @Override
    public void onCancelled(final Callback.CancelledException e) {
        this.activity.progressDialog.dismiss();
    }

    @Override
    public void onFinished() {
    }
}
