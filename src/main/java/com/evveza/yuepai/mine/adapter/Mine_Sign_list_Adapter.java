/*
 * Binds Sign_List_Bean check-in entries, set through addLv, to item_mine_footprint rows. Each row
 * shows the time, the words, a shortened address, the date and up to three images loaded with
 * Picasso. Rows are reused through a ViewHolder kept in the view tag. Each getView reads the
 * screen width to cap the first image's height, and the connector view heng is hidden on the first
 * row only.
 */
package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.Sign_List_Bean;
import com.evveza.yuepai.view.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mine_Sign_list_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Sign_List_Bean> list;
    private int width;

    public Mine_Sign_list_Adapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference only; the list view redraws once notifyDataSetChanged is called.
     */
    public void addLv(ArrayList<Sign_List_Bean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before addLv.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private ViewHolder holder;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            view = inflater.inflate(R.layout.item_mine_footprint, null);
            holder = new ViewHolder();
            holder.HHmm = (TextView) view.findViewById(R.id.HHmm);
            holder.HHmm1 = (TextView) view.findViewById(R.id.HHmm1);
            holder.words = (TextView) view.findViewById(R.id.words);
            holder.adress = (TextView) view.findViewById(R.id.adress);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.heng = view.findViewById(R.id.heng);
            holder.img1 = (RoundedImageView) view.findViewById(R.id.img1);
            holder.img2 = (RoundedImageView) view.findViewById(R.id.img2);
            holder.img3 = (RoundedImageView) view.findViewById(R.id.img3);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            holder.b = view.findViewById(R.id.b);
            holder.all = (RelativeLayout) view.findViewById(R.id.all);


            // Scale type and corner radius are set only when a row is inflated, since recycled
            // rows keep them.
            holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img1.setCornerRadius(20f);
            holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img2.setCornerRadius(20f);
            holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img3.setCornerRadius(20f);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Screen width in pixels, read on every bind; img1's maximum height is set to a third of
        // it.
        width = manager.getDefaultDisplay().getWidth();
        Sign_List_Bean bean = list.get(i);

        // INVISIBLE hides heng on the first row but keeps its space in the layout.
        if (i == 0) {
            holder.heng.setVisibility(View.INVISIBLE);
        } else {
            holder.heng.setVisibility(View.VISIBLE);
        }
//        HHmm
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        // createTime is treated as milliseconds, and the same value feeds both the HH:mm time here
        // and the yyyy.MM.dd date below.
        Date date = new Date(bean.getCreateTime());
        String d = simpleDateFormat.format(date);
        holder.HHmm.setText(d);
//        words
        holder.words.setText(bean.getWords());

//        address
        String add = bean.getAddress();
        // The address is comma separated. A leading "中国" block is dropped, and for the four listed
        // municipalities the repeated city block is merged, so "中国,北京市,北京市,朝阳区" becomes "北京市朝阳区".
        // Remaining commas become spaces, so "中国,广东省,深圳市" becomes "广东省 深圳市".
        int firstDiv = add.indexOf(",");
        String firstBlock = "";
        if (firstDiv != -1) {
            firstBlock = add.substring(0, firstDiv);
        }
        if (firstBlock.equals("中国")) {

            add = add.substring(firstDiv + 1, add.length());
            int secondDiv = add.indexOf(",");
            String secondBlock = add.substring(0, secondDiv);
            switch (secondBlock) {
                case "北京市":
                    add = add.replace("北京市,北京市,", "北京市");
                    break;
                case "上海市":
                    add = add.replace("上海市,上海市,", "上海市");
                    break;
                case "天津市":
                    add = add.replace("天津市,天津市,", "天津市");
                    break;
                case "重庆市":
                    add = add.replace("重庆市,重庆市,", "重庆市");
                    break;
            }

        }
        add = add.replace(",", " ");


        holder.adress.setText(add);
//        date
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
        Date date2 = new Date(bean.getCreateTime());
        String d2 = simpleDateFormat2.format(date2);
        holder.date.setText(d2);
//        images
        if (!bean.getImages().equals("null")) {
            String[] imgUrl = bean.getImages().split(",");
            if (imgUrl.length > 0) {
                // An empty first URL hides the whole strip; an empty images string lands here too,
                // since its split gives one empty element.
                if (!imgUrl[0].equals("")) {
                    holder.linearLayout.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgUrl[0]).into(holder.img1);
                    holder.img1.setMaxHeight(width / 3);
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
                // A second or third URL loads into its view and makes it visible; when the array
                // is too short, that view becomes INVISIBLE, so the row keeps its spacing.
                if (imgUrl.length > 1) {
                    if (!imgUrl[1].equals("")) {
                        holder.img2.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(imgUrl[1]).into(holder.img2);
                    }
                } else {
                    holder.img2.setVisibility(View.INVISIBLE);
                }
                if (imgUrl.length > 2) {
                    if (!imgUrl[2].equals("")) {
                        holder.img3.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(imgUrl[2]).into(holder.img3);
                    }
                } else {
                    holder.img3.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.linearLayout.setVisibility(View.GONE);
            }
        } else {
            holder.linearLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds a row's views, looked up once when the row is inflated, so reused rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView HHmm;
        TextView HHmm1;
        TextView words;
        TextView date;
        TextView adress;
        View heng;
        RoundedImageView img1;
        RoundedImageView img2;
        RoundedImageView img3;
        LinearLayout linearLayout;
        View b;
        RelativeLayout all;
    }
}
