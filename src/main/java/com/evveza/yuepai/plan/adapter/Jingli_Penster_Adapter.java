/*
 * Shows Jingli_Bean entries as list rows, each holding a year.month date, an address and the words
 * in quotation marks. The view with id view is hidden on the first row only. Data arrives through
 * addAll, which stores the list and account id without refreshing, so the caller has to call
 * notifyDataSetChanged afterwards.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.Jingli_Bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Jingli_Penster_Adapter extends BaseAdapter {
    public TextView city;
    public TextView date;
    private EditText editText;
    private Context context;
    private int count;
    private String accountId, accountId1;
    private String guo, sheng, shi;
    private ViewHolder holder;
    private long time;


    public Jingli_Penster_Adapter(Context context) {
        this.context = context;
    }

    public void addAdapter(String guo, String sheng, String shi) {
        this.guo = guo;
        this.sheng = sheng;
        this.shi = shi;
    }

    /**
     * Stays null until addAll is called; until then getCount reports zero rows.
     */
    private ArrayList<Jingli_Bean> list;

    public void addAll(ArrayList<Jingli_Bean> list, String accountId) {
        this.accountId1 = accountId;
        this.list = list;
    }

    @Override
    public int getCount() {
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

    private String token;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_jingli_penster, null);
            holder = new ViewHolder();
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.words = (TextView) view.findViewById(R.id.words);
            holder.view = view.findViewById(R.id.view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Jingli_Bean bean = list.get(i);
        // The stored date is read as epoch milliseconds and shown as a four-digit year, a dot and
        // a two-digit month; a new formatter is built on every bind.
        long time1 = bean.getDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        Date d1 = new Date(time1);
        String t1 = sdf.format(d1);
        holder.date.setText(t1);
        holder.address.setText(bean.getAddress());
        // Wraps the text in typographic quotation marks.
        holder.words.setText("“" + bean.getWords() + "”");
        // Both branches are needed because a recycled row keeps the visibility it had at its
        // previous position.
        if (i == 0) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches one row's looked-up views; the holder is stored as the row's tag and read back when
     * the row is recycled.
     */
    class ViewHolder {
        TextView words, address, date, update, delete;
        View view;
    }

}
