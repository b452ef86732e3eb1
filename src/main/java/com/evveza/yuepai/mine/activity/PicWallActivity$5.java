/*
 * Upload click handler for the picture wall: it picks the newly chosen paths and shows a
 * non-cancelable progress dialog. It then either submits the wall at once or posts the first file
 * with uploadParams.
 */
package com.evveza.yuepai.mine.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

import org.xutils.http.RequestParams;

class PicWallActivity$5 implements View.OnClickListener {
    final PicWallActivity activity;

    PicWallActivity$5(final PicWallActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a multipart upload to uploadImagesUrl. The query carries type=wall and the launching
     * intent's accountId extra, and the file goes in body part "file".
     */
    static RequestParams uploadParams(final PicWallActivity activity, final File file) {
        final RequestParams params = new RequestParams(ApiUrls.uploadImagesUrl);
        params.addQueryStringParameter("type", "wall");
        params.addQueryStringParameter("accountId", activity.getIntent().getStringExtra("accountId"));
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        return params;
    }

    public void onClick(final View view) {
        // New paths are the tail of selectedUrls past pictureIds.size(); for example, 3 ids and 5
        // URLs give the last 2.
        this.activity.selectedPaths = new ArrayList<>(this.activity.selectedUrls.subList(
                this.activity.pictureIds.size(), this.activity.selectedUrls.size()));
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("上传中……");
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();
        if (this.activity.selectedPaths.isEmpty()) {
            this.activity.submitWall();
            return;
        }
        this.activity.selectedFiles = ImageUtils.imgArray(this.activity.selectedPaths);
        // spareCount starts at the number of files in this batch; only the first file is posted
        // from here.
        this.activity.spareCount = this.activity.selectedFiles.size();
        this.activity.postRequest(uploadParams(this.activity, this.activity.selectedFiles.get(0)));
    }
}
