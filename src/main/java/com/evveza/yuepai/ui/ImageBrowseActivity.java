/*
 * Full-screen pager for image URLs passed in the launching intent under "infos". It opens at
 * "clickPosition" and keeps a "current/total" counter in step with the selected page. The download
 * button renders the displayed zoomable view into a bitmap and writes it as a JPEG into
 * AppConfig.pictureDir, named after the URL's last path segment. onCreate must run initViews
 * before initData and initActionBar, since both read the views it looks up.
 */
package com.evveza.yuepai.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.adapter.ImageBrowseViewPagerAdapter;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.config.AppConfig;
import com.evveza.yuepai.view.imagebrowse.ImageBrowseViewPager;
import com.evveza.yuepai.view.imagebrowse.ZoomableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageBrowseActivity extends BaseActivity {

    ImageBrowseViewPager viewPager;
    TextView pageNumber;
    /**
     * Image URLs from the intent; a null or empty list leaves the pager without an adapter.
     */
    ArrayList<String> imageInfos;
    ImageBrowseViewPagerAdapter adapter;
    private ImageView downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        setTitle("图片查看");
        actionBar.hide();
        initViews();
        initData();
        initActionBar();
    }

    private void initViews() {
        viewPager = (ImageBrowseViewPager) findViewById(R.id.image_pager);
        pageNumber = (TextView) findViewById(R.id.page_number);
        downloadButton = (ImageView) findViewById(R.id.download);
    }

    private void initData() {
        imageInfos = getIntent().getStringArrayListExtra("infos");
        // The counter starts at page 1; with a null or empty list it reads "1/0".
        pageNumber.setText("1/" + (imageInfos == null ? 0 : imageInfos.size()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager index is zero-based, so selecting index 2 of five images shows "3/5".
                pageNumber.setText((i + 1) + "/" + imageInfos.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Returning here leaves adapter null and the pager empty.
        if(imageInfos == null || imageInfos.size() == 0){
            return;
        }
        adapter = new ImageBrowseViewPagerAdapter(getApplicationContext(), imageInfos);
        viewPager.setAdapter(adapter);
        int clickPosition = getIntent().getIntExtra("clickPosition", 0);
        // Falls back to the first image when no position was passed; true animates the scroll.
        viewPager.setCurrentItem(clickPosition,true);
    }

    void initActionBar() {
        // Saves the currently shown image as a JPEG into the picture directory
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutputStream stream = null;
                String url = (String) adapter.getImageUrls().get(viewPager.getCurrentItem());
                // Keeps only the text after the last slash, so ".../photos/a.jpg" becomes "a.jpg";
                // a URL without a slash keeps its whole text.
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                String filePath = AppConfig.pictureDir + fileName;
                ZoomableImageView view = (ZoomableImageView) findViewById(R.id.full_image);
                view.buildDrawingCache();
                // Captures the view as currently drawn, including any zoom, rather than the source
                // file; at ARGB_8888 a 1080x1920 view takes about 8.3 MB.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                File file = null;
                try {
                    // Creates the picture directory and any missing parents before the file is
                    // made in it.
                    new File(AppConfig.pictureDir).mkdirs();
                    file = new File(filePath);
                    file.createNewFile();
                    Uri.fromFile(file);
                    stream = new FileOutputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    showLong("保存图片发生错误,请稍后重试");
                }

                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    showLong("保存图片发生错误,请稍后重试");
                } finally {
                    // Frees the bitmap's pixel memory whether or not compression succeeded.
                    bitmap.recycle();
                }

                // The success message depends only on the file being readable afterwards.
                if (file.canRead())
                    showLong("成功保存到" + filePath);
            }
        });
    }

}
