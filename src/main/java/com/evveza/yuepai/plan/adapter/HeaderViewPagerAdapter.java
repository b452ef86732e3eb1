/*
 * Shows a ViewPager header of images, one ImageView per ViewPagerImage, and toasts an image's link
 * path when it is tapped. instantiateItem takes an ImageView from a pool of up to ten or creates
 * one. It loads the image with Picasso, tags the view with its ViewPagerImage and returns that
 * same object as the page key. isViewFromObject and destroyItem find a page's view by comparing
 * that tag with equals, and destroyItem hands the removed view back to the pool for reuse.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.ViewPagerImage;

import java.util.ArrayList;
import java.util.Collection;

public class HeaderViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ViewPagerImage> images;
    private Pools.Pool<ImageView> viewPool;

    public HeaderViewPagerAdapter(Context context, ArrayList<ViewPagerImage> images) {

        this.context = context;
        this.images = images;
        viewPool = new Pools.SimplePool<ImageView>(10);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.getTag().equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = viewPool.acquire();
        // Only newly created views are configured here; pooled views keep the scale type and click
        // listener set when they were first made.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);
        }

        Picasso.with(context).load(images.get(position).getImagePath()).config(Bitmap.Config.RGB_565).error(R.mipmap.picture_a_placeholder).into(imageView);

        imageView.setTag(images.get(position));
        container.addView(imageView);

        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View recycleView = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag().equals(object)) {
                recycleView = container.getChildAt(i);
                break;
            }
        }
        if (recycleView != null) {
            container.removeView(recycleView);
            viewPool.release((ImageView) recycleView);
        }
    }

    public void addAll(Collection<? extends ViewPagerImage> imageList) {
        // The collection must actually be an ArrayList, since it is cast rather than copied.
        images = (ArrayList<ViewPagerImage>) imageList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag set in instantiateItem tells which image was tapped.
        ViewPagerImage image = (ViewPagerImage) v.getTag();
        Toast.makeText(context,image.getLinkPath(),Toast.LENGTH_SHORT).show();
    }
}
