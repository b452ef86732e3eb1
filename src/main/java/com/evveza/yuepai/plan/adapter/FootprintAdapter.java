/*
 * List adapter for footprint entries. Each row shows the time and month-day of createTime, the
 * words, a shortened address and up to three images loaded with Picasso. getView reuses rows
 * through a FootprintViewHolder stored as the view tag, and on each call it reads the saved user
 * name and token from the userInfo preferences. The delete button is visible only on rows whose
 * accountId equals the saved user name. addLv swaps the backing list without notifying, so the
 * list is redrawn only after notifyDataSetChanged is called.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.CFootprint;
import com.evveza.yuepai.view.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用途 : 足迹适配器
 */
public class FootprintAdapter extends BaseAdapter {

    /**
     * Backing list. It may be null, in which case getCount reports 0 rows.
     */
    private ArrayList<CFootprint> footprints;
    private LayoutInflater inflater;
    private int screenWidth;
    private Context context;
    private String userName, token;
    private SharedPreferences preferences;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call rather than
     * kept per row.
     */
    private FootprintViewHolder holder;

    public FootprintAdapter(Context context, ArrayList<CFootprint> footprints) {

        this.context = context;
        this.footprints = footprints;
        this.inflater = LayoutInflater.from(context);

    }

    public void addLv(ArrayList<CFootprint> footprints) {
        this.footprints = footprints;

    }

    @Override
    public int getCount() {
        return footprints != null ? footprints.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return footprints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Child views are inflated and looked up only for a new row. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_item_footprint, null);
            holder = new FootprintViewHolder(this);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);//整个item
            holder.divider = convertView.findViewById(R.id.view4);  //分割线
            holder.monthText = (TextView) convertView.findViewById(R.id.month); //月份
            holder.wordsContainer = (LinearLayout) convertView.findViewById(R.id.linearLayout2);//容纳文字的容器
            holder.wordsText = (TextView) convertView.findViewById(R.id.words);//文字
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.linearLayout);//图片容器
            holder.image1 = (RoundedImageView) convertView.findViewById(R.id.img1);//第一张图
            holder.image2 = (RoundedImageView) convertView.findViewById(R.id.img2);//第二张图
            holder.image3 = (RoundedImageView) convertView.findViewById(R.id.img3);//第三张图
            holder.footerLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);//底部布局
            holder.copyText = (TextView) convertView.findViewById(R.id.wo);
            holder.addressText = (TextView) convertView.findViewById(R.id.adress);//地址
            holder.timeText = (TextView) convertView.findViewById(R.id.time);//时间
            holder.deleteButton = (TextView) convertView.findViewById(R.id.dele); //删除钮
            convertView.setTag(holder);
        } else {
            holder = (FootprintViewHolder) convertView.getTag();
        }
        // The screen width is read again on every bind and is used below to cap the first image's
        // height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();//获取屏幕的宽度
        token = preferences.getString("token", "");
        holder.deleteButton.setVisibility(View.GONE);
        userName = preferences.getString("user_name", "");
        final CFootprint cFootprint = footprints.get(position);
        // Other users' rows make the button INVISIBLE, which keeps its space in the layout. The
        // owner's row shows it.
        if (!userName.equals(cFootprint.getAccountId())) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // Both formats use the default locale and time zone. For example, createTime at 14:05 on 3
        // March gives "14:05" and "03.03".
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM.dd");
        Date date = new Date(cFootprint.getCreateTime());
        String time = sdfTime.format(date);
        holder.timeText.setText(time);//显示时间
        holder.monthText.setText(sdfDate.format(date));//显示月份和日期
        if (cFootprint.getWords() != null) {//有文字描述时显示文字
            holder.wordsText.setText(cFootprint.getWords());
        }
        // The address is a comma-separated string whose first part may be the country.
        String location = cFootprint.getAddress();
        String address = null;
        // When there is no comma, str is empty and the whole location is shown as it is.
        int index = location.indexOf(",");
        String str;
        if (index != -1)
            str = location.substring(0, index);
        else str = "";
        // For a "中国" address, the country part is dropped and the next part is read up to the
        // following comma, so the remainder must still contain a comma.
        if (str.equals("中国")) {
            address = location.substring(index + 1, location.length());
            String str1 = address.substring(0, address.indexOf(","));
            // For the four listed cities, the name repeated as province and city is collapsed into
            // one. For example, "中国,北京市,北京市,朝阳区" becomes "北京市朝阳区".
            switch (str1) {
                case "北京市":
                    address = address.replace("北京市,北京市,", "北京市");
                    break;
                case "天津市":
                    address = address.replace("天津市,天津市,", "天津市");
                    break;
                case "重庆市":
                    address = address.replace("重庆市,重庆市,", "重庆市");
                    break;
                case "上海市":
                    address = address.replace("上海市,上海市,", "上海市");
                    break;
            }

        } else {
            address = location;
        }
        // Remaining commas turn into spaces. For example, "中国,广东省,深圳市" ends up as "广东省 深圳市".
        String location1 = address.replace(",", " ");//把逗号替换为空格
        holder.addressText.setText(location1);
        // Images arrive as one comma-separated string. The literal text "null" means there are
        // none, and the image container is hidden.
        if (!cFootprint.getImages().equals("null")) {//当图片不存在时，把整个图片容器布局给隐藏了，否则显示图片
            String str2 = cFootprint.getImages();

            // split drops trailing empty parts, so "a,," yields one element. ",b" yields an empty
            // first element, which hides the container.
            String[] array = str2.split(",");
            if (array.length > 0) {//当图片数量大于0时，显示第一张图片
                if (!array[0].equals(""))//当第一张图片不存在时，把整个图片容器布局给隐藏了，否则显示第一张图片
                {
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    // Each image is center-cropped to 250x250 and decoded as RGB_565, with the
                    // same placeholder shown while loading and on error.
                    Picasso.with(context).load(array[0]).placeholder(R.mipmap.picture_a_placeholder)
                            .error(R.mipmap.picture_a_placeholder).resize(250, 250).centerCrop()
                            .config(Bitmap.Config.RGB_565).into(holder.image1);
                    // This caps the first image at a third of the screen width, e.g. 1080 px gives
                    // 360 px.
                    holder.image1.setMaxHeight(screenWidth / 3);
                }
                else {holder.imageContainer.setVisibility(View.GONE);}
                // With only one image, image2 and image3 become INVISIBLE, so their space stays
                // reserved next to image1.
                if (array.length > 1) {
                    if (!array[1].equals(""))//第二张图片存在时显示
                    {
                        holder.image2.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(array[1]).placeholder(R.mipmap.picture_a_placeholder)
                                .error(R.mipmap.picture_a_placeholder).resize(250, 250).centerCrop()
                                .config(Bitmap.Config.RGB_565).into(holder.image2);
    }
                }else holder.image2.setVisibility(View.INVISIBLE);
                if (array.length > 2) {
                    if (!array[2].equals(""))//第三张图片存在时显示
                    {
                        holder.image3.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(array[2]).placeholder(R.mipmap.picture_a_placeholder)
                                .error(R.mipmap.picture_a_placeholder).resize(250, 250).centerCrop()
                                .config(Bitmap.Config.RGB_565).into(holder.image3);
                    }
                }else holder.image3.setVisibility(View.INVISIBLE);
            }else holder.imageContainer.setVisibility(View.GONE);
        }else holder.imageContainer.setVisibility(View.GONE);
        return convertView;
    }
}
