/*
 * Gives a ViewPager one full-size ZoomableImageView per address in imageUrls, with Picasso loading
 * each image in the background. The pager asks for a page by position through instantiateItem.
 * isViewFromObject matches pages back because the key returned is the view itself, and destroyItem
 * removes that view. The constructor stores the caller's list itself, so the pager sees later
 * changes to it only after notifyDataSetChanged.
 */
package com.evveza.yuepai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.yuepai.R;
import com.evveza.yuepai.view.imagebrowse.ZoomableImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/** One zoomable page per image address of the image browser. */
public class ImageBrowseViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> imageUrls;

    public ImageBrowseViewPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new view and nothing is recycled, so destroyItem must remove exactly
        // the object returned here.
        ZoomableImageView imageView = new ZoomableImageView(container.getContext(), null);
        // Every page carries the same id, R.id.full_image.
        imageView.setId(R.id.full_image);
        // The view is added empty and shows the image once Picasso finishes the cache lookup or
        // download.
        Picasso.with(context).load(imageUrls.get(position)).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
