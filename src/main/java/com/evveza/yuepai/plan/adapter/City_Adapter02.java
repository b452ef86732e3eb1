/*
 * Adapts a map of route cities, keyed by the row positions "0", "1", … written as strings, into
 * rows that show each city name with a remove button. Tapping a name opens SingleCityListActivity
 * for a result with request code 111 and passes the row and the a_i mode. Tapping remove deletes
 * that entry and renumbers the rest, so the keys again run from "0" with no gaps.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;
import com.evveza.yuepai.plan.bean.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class City_Adapter02 extends BaseAdapter {
    public TextView city2;
    private Context context;
    /**
     * Keys must be the strings "0" to size-1, because getItem and getView look rows up by
     * String.valueOf(position); a gap in the keys makes that lookup return null.
     */
    public LinkedHashMap<String, Node> list;
    public ArrayList<String> city;
    /**
     * Mode flag sent as the A_I extra; only the exact value "I" makes the TAG extra "1", and any
     * other value sends "0".
     */
    public String a_i = "";
    /**
     * Row index of the most recently tapped city name, set just before the result activity is
     * launched.
     */
    public int position;
    public ViewHolder holder;
    public ImageButton jian;

    public class ViewHolder {
        public TextView city;
        ImageButton jian;
    }

    public City_Adapter02(Context context) {
        this.context = context;
    }

    public void addList(LinkedHashMap<String, Node> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(String.valueOf(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_publish, null);
            holder = new ViewHolder();
            holder.city = (TextView) view.findViewById(R.id.tujing);
            holder.jian=(ImageButton)view.findViewById(R.id.jian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Node city = list.get(String.valueOf(i));
        // These public fields end up holding the views of whichever row was bound last.
        jian=holder.jian;
        city2=holder.city;
        holder.city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (a_i.equals("I")) {
                    // The cast needs the context to be an Activity; otherwise the tap throws
                    // ClassCastException.
                    Intent intent = new Intent(context, SingleCityListActivity.class);
                    intent.putExtra("TAG", "1");
                    intent.putExtra("A_I", a_i);
                    position = i;
                    intent.putExtra("TAG2", i);
                    ((Activity) context).startActivityForResult(intent, 111);
                } else {
                    Intent intent = new Intent(context, SingleCityListActivity.class);
                    intent.putExtra("TAG", "0");
                    intent.putExtra("A_I", a_i);
                    position = i;
                    intent.putExtra("TAG2", i);
                    ((Activity) context).startActivityForResult(intent, 111);
                }
            }
        });


        holder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                     /*
                每次点击 都返回新的list
                 */
                list.remove(String.valueOf(i));
                // Example: with keys "0","1","2" and "1" removed, the loop re-inserts the two
                // remaining entries in their original order as "0" and "1". The removal acts on
                // the current map (on the first delete, the one passed to addList), and then the
                // field points to the fresh copy.
                Iterator<Map.Entry<String, Node>> iter2 = list.entrySet().iterator();
                int i1 = 0;
                LinkedHashMap<String, Node> list2 = new LinkedHashMap<String, Node>();
                while (iter2.hasNext()) {
                    Map.Entry<String, Node> entry = iter2.next();
                    Node bean = entry.getValue();

                    list2.put(String.valueOf(i1), bean);
                    i1++;
                }
                list = list2;
                // Rebinding refreshes the captured row index i in every listener to match the new
                // numbering.
                notifyDataSetChanged();


            }
        });
        holder.city.setText(city.getToCity());
        return view;
    }
}
