/*
 * Supplies one banner page per holder: createView builds a center-cropped ImageView, and UpdateUI
 * then has Picasso load the URL into it.
 */
package com.evveza.yuepai.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

/** Banner page showing the image at a URL. */
public class StringImageHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // UpdateUI loads into this field, so createView must run on a holder before UpdateUI does.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Picasso.with(context).load(data).into(imageView);
    }
}
