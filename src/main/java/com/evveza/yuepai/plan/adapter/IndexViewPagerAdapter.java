/*
 * Feeds a ViewPager of banner images: it loads each image path into an ImageView and shows the
 * banner's link path in a toast when the image is tapped. The ViewPagerImage itself is the page
 * key. instantiateItem sets it as the view's tag and returns it, and isViewFromObject and
 * destroyItem match views by that tag. Removed views go back into a pool of up to ten for reuse.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.evveza.yuepai.plan.bean.ViewPagerImage;

import java.util.ArrayList;
import java.util.Collection;

public class IndexViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ViewPagerImage> llist;
    private Pools.Pool<ImageView> pool;
    private BitmapUtils utils;

    public IndexViewPagerAdapter(Context context, ArrayList<ViewPagerImage> viewPagerl) {
        this.context = context;
        llist = viewPagerl;
        pool = new Pools.SimplePool<ImageView>(10);
        utils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return llist != null ? llist.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // Relies on every page view carrying its banner as its tag, which instantiateItem sets.
        return view.getTag().equals(arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView acquire = pool.acquire();
        // Scale type and click listener are set only on newly created views; pooled views keep
        // what they were given when they were created.
        if (acquire == null) {
            acquire = new ImageView(context);
            acquire.setScaleType(ImageView.ScaleType.FIT_XY);
            acquire.setOnClickListener(this);
        }
        utils.display(acquire,llist.get(position).getImagePath());;
        acquire.setTag(llist.get(position));
        container.addView(acquire);
        return llist.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag().equals(object)) {
                view = container.getChildAt(i);
                break;
            }
        }
        if (view != null) {
            container.removeView(view);
            // Released views return to the pool; once the pool holds ten, release refuses more
            // views and those are simply dropped.
            pool.release((ImageView) view);
        }
    }

    public void addAll(Collection<? extends ViewPagerImage> banners) {
        // The cast requires an ArrayList, so any other Collection throws ClassCastException; the
        // caller's list is kept as the data, not copied.
        llist = (ArrayList<ViewPagerImage>) banners;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ViewPagerImage baner = (ViewPagerImage) v.getTag();
        Toast.makeText(context, baner.getLinkPath(), Toast.LENGTH_SHORT).show();
    }
}
