/*
 * Supplies suggestion rows for an auto-complete field, each showing a bean's name with its icon
 * hidden. Rows are counted and bound from the items list, while getFilter hands out one lazily
 * built filter that works on the separate filteredItems and originalItems lists.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;

import java.util.ArrayList;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<DefultBean> items;
    /**
     * Replaced by the filter whenever it publishes results; it must hold a list before the first
     * filtering pass, because the filter copies it as its starting data.
     */
    public ArrayList filteredItems;
    /**
     * Package-private so the filter can fill it once, on its first pass, and start from it on
     * every later pass.
     */
    ArrayList originalItems;
    private AutoCompleteViewHolder viewHolder;
    private AutoCompleteFilter filter;


    public AutoCompleteAdapter(Context context, ArrayList<DefultBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the reference without notifying the view, so the caller must request a redraw.
     */
    public void addList(ArrayList<DefultBean> items){

        this.items = items;

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_autocomplete,null);
            viewHolder = new AutoCompleteViewHolder(this);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.words = (TextView) convertView.findViewById(R.id.words);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (AutoCompleteViewHolder) convertView.getTag();
        }
        // The icon is hidden on every bind, for new and recycled rows alike.
        viewHolder.icon.setVisibility(View.INVISIBLE);
        DefultBean defultBean = items.get(position);
        viewHolder.words.setText(defultBean.getName());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Built on the first call and reused, so every call returns the same filter bound to this
        // adapter.
        if (filter == null){
            filter = new AutoCompleteFilter(this);
        }
        return filter;
    }
}
