/*
 * Lets the user post a check-in with text, up to three photos and the current location, then
 * closes on success. Photos are picked through MediaChoseActivity and collected in photoPaths. The
 * three-photo cap is checked both before the picker opens and when its results come back. publish
 * builds a multipart xUtils POST from the stored token and account name, the location fields kept
 * in BaseApp and the text. The publish button stays disabled until that request finishes.
 */
package com.evveza.yuepai.find.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.ImageUtils;
import com.wq.photo.MediaChoseActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布签到足迹
 */
public class PublishFootPrintActivity extends SwipeBackActivity {

    private TextView backButton;//返回按钮
    TextView publishButton;//发布按钮
    EditText wordsEdit;//签到内容
    TextView addressText;//签到地点
    private TextView addPhotoButton;//添加照片
    LinearLayout photosLayout;//已选照片
    /**
     * Paths of the chosen photos in pick order. This list drives both the three-photo cap and the
     * uploaded files.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * The "userInfo" preferences, from which publish reads token and user_name.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_footprint);
        // The action bar from SwipeBackActivity is hidden; the layout's own back and publish text
        // views take its place.
        actionBar.hide();
        initViews();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.plan_filter);
        publishButton = (TextView) findViewById(R.id.plan_publish);
        wordsEdit = (EditText) findViewById(R.id.words);
        addressText = (TextView) findViewById(R.id.address);
        addPhotoButton = (TextView) findViewById(R.id.add_photo);
        photosLayout = (LinearLayout) findViewById(R.id.photos);
        prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        backButton.setText("返回");
        publishButton.setText("发布");
        addPhotoButton.setText("添加照片");
        wordsEdit.setHint("这一刻的想法...");
        // Only the on-screen text uses country and city. publish sends countryLabel and cityLabel
        // instead.
        addressText.setText(BaseApp.country + " " + BaseApp.city);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to open the picker once three photos are already chosen.
                if (photoPaths.size() >= 3) {
                    showToast("最多选择3张照片");
                    return;
                }
                Intent intent = new Intent(PublishFootPrintActivity.this, MediaChoseActivity.class);
                intent.putExtra("chose_mode", 1);
                // Asks the picker for the remaining slots only, e.g. with one photo chosen it may
                // return two more.
                intent.putExtra("max_chose_count", 3 - photoPaths.size());
                // Request code 30 is the one onActivityResult matches.
                startActivityForResult(intent, 30);
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post needs non-blank text or at least one photo, and then a successful
                // location fix, checked in that order.
                if (wordsEdit.getText().toString().trim().isEmpty() && photoPaths.isEmpty()) {
                    showToast("说点什么或添加照片吧");
                } else if (!BaseApp.locationSuccess) {
                    showToast("定位失败,您将不能发布签到");
                } else {
                    publish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only this screen's picker request, and only when it returned OK with data.
        if (requestCode == 30 && resultCode == RESULT_OK && data != null) {
            for (String path : data.getStringArrayListExtra("data")) {
                // Checked per path, so the list never grows past three even if the picker returns
                // more than asked.
                if (photoPaths.size() < 3) {
                    photoPaths.add(path);
                    ImageView imageView = new ImageView(this);
                    // Each preview is a 200×200 pixel view added in pick order. Picasso loads the
                    // file off the main thread, resized and center-cropped to that size.
                    photosLayout.addView(imageView, new LinearLayout.LayoutParams(200, 200));
                    Picasso.with(this).load(new File(path)).resize(200, 200).centerCrop().into(imageView);
                }
            }
        }
    }

    /**
     * 上传照片并发布签到
     */
    final void publish() {
        RequestParams params = new RequestParams(ApiUrls.saveSignUrl);
        // Missing preferences become empty strings rather than null.
        params.addQueryStringParameter("token", prefs.getString("token", ""));
        params.addQueryStringParameter("accountId", prefs.getString("user_name", ""));
        // The address joins the two labels with no separator, unlike the "country city" text shown
        // on screen.
        params.addQueryStringParameter("address", BaseApp.countryLabel + BaseApp.cityLabel);
        params.addQueryStringParameter("lat", String.valueOf(BaseApp.latitude));
        params.addQueryStringParameter("lng", String.valueOf(BaseApp.longitude));
        params.addQueryStringParameter("words", wordsEdit.getText().toString());
        // Multipart encoding is needed to attach the image files as body parts next to the query
        // parameters.
        params.setMultipart(true);
        // The files returned by imgArray are sent as file0, file1 and so on, in list order.
        ArrayList<File> files = ImageUtils.imgArray(photoPaths);
        for (int i = 0; i < files.size(); i++) {
            params.addBodyParameter("file" + i, files.get(i));
        }
        // Disabled so a second post cannot start while this one runs; onFinished enables it again.
        publishButton.setEnabled(false);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A reply with "code" 1 shows success and closes the screen. Any other code
                    // shows a failure toast and keeps the screen open for another try.
                    if (new JSONObject(s).getInt("code") == 1) {
                        showToast("发布成功");
                        finish();
                    } else {
                        showToast("发布失败");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "code" is only logged, and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络有问题");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the button is enabled
                // again in every case.
                publishButton.setEnabled(true);
            }
        });
    }

    final void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
