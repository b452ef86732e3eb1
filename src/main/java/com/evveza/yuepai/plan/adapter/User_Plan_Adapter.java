/*
 * Lists a user's plans in short form. addAll replaces the backing list and refreshes the view.
 * Rows use a holder stored in the view's tag, so each inflated row looks up its three text views
 * once and reuses them on recycling.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CSimplePlan;

import java.util.ArrayList;

public class User_Plan_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<CSimplePlan> list;

    public User_Plan_Adapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<CSimplePlan> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first addAll there are no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_plan, null);
            holder = new ViewHolder();
            holder.ofProvince = (TextView) view.findViewById(R.id.ofProvince);
            holder.daysrange = (TextView) view.findViewById(R.id.daysrange);
            holder.viewCount = (TextView) view.findViewById(R.id.viewCount);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder from the first inflation.
            holder = (ViewHolder) view.getTag();
        }
        CSimplePlan bean = list.get(i);
        // Plans in "中国" show their province, and all others show their country. For example,
        // country 中国 with province 四川 shows "四川".
        holder.ofProvince.setText("中国".equals(bean.getOfCountry()) ? bean.getOfProvince() : bean.getOfCountry());
        holder.daysrange.setText(bean.getDaysrange() + "天");
        holder.viewCount.setText(String.valueOf(bean.getViewCount()));
        return view;
    }

    /**
     * Caches the row's views so getView skips findViewById for recycled rows.
     */
    class ViewHolder {
        TextView ofProvince, daysrange, viewCount;
    }
}
