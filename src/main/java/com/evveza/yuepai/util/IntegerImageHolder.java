/*
 * createView makes one center-cropped ImageView and keeps it in a field, and UpdateUI has Picasso
 * load the resource id into that view. Each holder therefore serves one page, and createView must
 * run before UpdateUI.
 */
package com.evveza.yuepai.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

/** Banner page showing a drawable resource. */
public class IntegerImageHolder implements Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        Picasso.with(context).load(data).into(imageView);
    }
}
