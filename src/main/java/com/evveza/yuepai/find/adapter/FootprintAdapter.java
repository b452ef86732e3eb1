/*
 * Supplies a sticky-header list of sign-in footprints grouped by year: each row shows date, time,
 * address, text and up to three images, and each header shows the year. The two-argument
 * constructor and addLv set the list and rebuild the section starts and year labels that the
 * SectionIndexer methods read, while getHeaderId gives rows of one year a shared id. getView also
 * copies the token and user name from the userInfo preferences into fields that DeleteRequest and
 * requestFootprints read later.
 */
package com.evveza.yuepai.find.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.bean.CFootprint;
import com.evveza.yuepai.view.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * ModuleName:	签到足迹adapter
 */
public class FootprintAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    /**
     * Login token from preferences, refreshed in every getView and sent by DeleteRequest; null
     * until the first row is bound.
     */
    String token;
    Context context;
    /**
     * Expected in an order that keeps the items of one year adjacent; a year that reappears after
     * another year opens a second section.
     */
    ArrayList<CFootprint> footprints;
    private LayoutInflater inflater;
    private String[] sectionLabels;
    /**
     * Index of the first item of each year section, ascending and starting at 0; sectionLabels
     * holds the matching year at the same index.
     */
    private int[] sectionStarts;
    /**
     * Compared with each footprint's account id to decide whether the delete button shows, and put
     * into the reload URL by requestFootprints.
     */
    private String userName;
    private int screenWidth;
    /**
     * Scratch holder that every getView call reassigns; each row's own holder lives in its view
     * tag.
     */
    private ItemHolder itemHolder;
    private SharedPreferences prefs;

    /**
     * Leaves footprints and sections unset, so getCount returns 0 until addLv supplies data.
     */
    public FootprintAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public FootprintAdapter(Context context, ArrayList<CFootprint> footprints) {
        this.context = context;
        this.footprints = footprints;
        this.inflater = LayoutInflater.from(context);
        // Section starts must be built first because buildYearLabels reads them to find each
        // section's first item.
        this.sectionStarts = buildSectionStarts();
        this.sectionLabels = buildYearLabels();
    }

    /**
     * Formats the createTime of each section's first item as a year; with starts [0, 2, 4] it
     * reads items 0, 2 and 4.
     */
    private String[] buildYearLabels() {
        String[] sectionLabels = new String[this.sectionStarts.length];
        for (int i = 0; i < this.sectionStarts.length; i++) {
            Calendar c = Calendar.getInstance();
            Date d = new Date(footprints.get(sectionStarts[i]).getCreateTime());
            c.setTime(d);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
            String label = simpleDateFormat2.format(c.getTime());
            sectionLabels[i] = label;
        }
        return sectionLabels;
    }

    /**
     * Walks the list once and records an index whenever an item's year differs from the previous
     * item's; for years A, A, B, B, C it returns [0, 2, 4].
     */
    private int[] buildSectionStarts() {
        ArrayList<Integer> years = new ArrayList();
        Calendar c = Calendar.getInstance();
        // With an empty list the calendar keeps the current time and the result is still [0];
        // addLv uses empty arrays instead.
        if (footprints.size() > 0) {
            Date d = new Date(footprints.get(0).getCreateTime());
            c.setTime(d);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String lastYear = simpleDateFormat.format(c.getTime());
        years.add(0);
        for (int i = 1; i < footprints.size(); i++) {
            Date dd = new Date(footprints.get(i).getCreateTime());
            c.setTime(dd);
            String year = simpleDateFormat.format(c.getTime());
            if (!year.equals(lastYear)) {
                years.add(i);
                lastYear = year;
            }
        }
        int[] starts = new int[years.size()];
        for (int i = 0; i < years.size(); i++) {
            starts[i] = years.get(i);
        }
        return starts;
    }

    /**
     * 更新列表数据
     */
    public void addLv(ArrayList<CFootprint> footprints) {
        // Replaces the list without copying it; calling notifyDataSetChanged is left to the
        // caller.
        this.footprints = footprints;
        // the year sections (the one-argument constructor leaves them unbuilt)
        this.sectionStarts = footprints.isEmpty() ? new int[0] : buildSectionStarts();
        this.sectionLabels = footprints.isEmpty() ? new String[0] : buildYearLabels();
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

        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Preferences are read on every bind, so the token and user name follow the latest stored
        // login state.
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Child views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_footprint, null);
            itemHolder = new ItemHolder(this);
            itemHolder.root = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            itemHolder.divider = convertView.findViewById(R.id.view4);
            itemHolder.month = (TextView) convertView.findViewById(R.id.month);
            itemHolder.wordsLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
            itemHolder.words = (TextView) convertView.findViewById(R.id.words);
            itemHolder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            itemHolder.image1 = (RoundedImageView) convertView.findViewById(R.id.img1);
            itemHolder.image2 = (RoundedImageView) convertView.findViewById(R.id.img2);
            itemHolder.image3 = (RoundedImageView) convertView.findViewById(R.id.img3);
            itemHolder.footerLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
            itemHolder.nickName = (TextView) convertView.findViewById(R.id.wo);
            itemHolder.address = (TextView) convertView.findViewById(R.id.adress);
            itemHolder.time = (TextView) convertView.findViewById(R.id.time);
            itemHolder.deleteButton = (TextView) convertView.findViewById(R.id.dele);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The first image's maximum height is set to one third of this width.
        screenWidth = display.getWidth();
        token = prefs.getString("token", "");
        userName = prefs.getString("user_name", "");

        CFootprint footprint = footprints.get(position);
        // The delete button shows only on the signed-in user's own footprints; INVISIBLE keeps its
        // space so the row layout does not shift.
        if (!userName.equals(footprint.getAccountId())) {
            itemHolder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Listeners are recreated on each bind because a recycled row may now show a different
        // footprint; the last argument is the image index, 0 to 2.
        itemHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, footprint));
        itemHolder.image1.setOnClickListener(new ImageClickListener(this, footprint, 0));
        itemHolder.image2.setOnClickListener(new ImageClickListener(this, footprint, 1));
        itemHolder.image3.setOnClickListener(new ImageClickListener(this, footprint, 2));
        // createTime is taken as epoch milliseconds in the device time zone: the time shows as
        // HH:mm and the month label as MM.dd.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat month = new SimpleDateFormat("MM.dd");
        Date date = new Date(footprint.getCreateTime());
        CharSequence sd = sdf.format(date);
        itemHolder.time.setText(sd);
        itemHolder.month.setText(month.format(date));
        // FootprintsResponseListener stores an empty string for a JSON null, so this check only
        // matters for footprints built elsewhere.
        if (footprint.getWords() != null) {
            itemHolder.words.setText(footprint.getWords());
        }
        // The text before the first comma is taken as a country. For 中国 that part is dropped and
        // the doubled city of the four municipalities is collapsed, so 中国,上海市,上海市,D becomes 上海市D.
        String address = footprint.getAddress();
        int index = address.indexOf(",");
        String newAdress = "";
        if (index != -1) {
            newAdress = address.substring(0, index);
        }
        if (newAdress.equals("中国")) {
            address = address.substring(index + 1, address.length());
            index = address.indexOf(",");
            String cityName = address.substring(0, index);
            switch (cityName) {
                case "北京市":
                    address = address.replace("北京市,北京市,", "北京市");
                    break;
                case "天津市":
                    address = address.replace("天津市,天津市,", "天津市");
                    break;
                case "上海市":
                    address = address.replace("上海市,上海市,", "上海市");
                    break;
                case "重庆市":
                    address = address.replace("重庆市,重庆市,", "重庆市");
                    break;
            }
        }
        // Any remaining commas become spaces for display.
        String address2 = address.replace(",", " ");
        itemHolder.address.setText(address2);
        // images is a comma-separated URL list in which the text null marks a footprint without
        // pictures; only the first three entries are shown.
        if (!footprint.getImages().equals("null")) {
            String images[] = footprint.getImages().split(",");
            if (images.length > 0) {
                // An empty first entry hides the whole image row, whatever entries follow it.
                if (!images[0].equals("")) {
                    // 设置图片参数
                    itemHolder.imagesLayout.setVisibility(View.VISIBLE);
                    // Images are downsampled to 250×250 with a center crop in RGB_565, which uses
                    // two bytes per pixel; the placeholder also stands in when loading fails.
                    Picasso.with(context).load(images[0]).placeholder(R.mipmap.picture_a_placeholder).error(R.mipmap.picture_a_placeholder).resize(250, 250).centerCrop()
                            .config(Bitmap.Config.RGB_565).into(itemHolder.image1);
                    itemHolder.image1.setMaxHeight(screenWidth / 3);
                } else {
                    // 隐藏父布局
                    itemHolder.imagesLayout.setVisibility(View.GONE);
                }
                // The second and third images are set INVISIBLE when absent, so the first keeps
                // its place in the row.
                if (images.length > 1) {
                    if (!images[1].equals("")) {
                        itemHolder.image2.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(images[1]).placeholder(R.mipmap.picture_a_placeholder).error(R.mipmap.picture_a_placeholder).resize(250, 250).centerCrop()
                                .config(Bitmap.Config.RGB_565).into(itemHolder.image2);
                    }
                } else {
                    itemHolder.image2.setVisibility(View.INVISIBLE);
                }
                if (images.length > 2) {
                    if (!images[2].equals("")) {
                        itemHolder.image3.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(images[2]).placeholder(R.mipmap.picture_a_placeholder).error(R.mipmap.picture_a_placeholder).resize(250, 250).centerCrop()
                                .config(Bitmap.Config.RGB_565).into(itemHolder.image3);
                    }
                } else {
                    itemHolder.image3.setVisibility(View.INVISIBLE);
                }
            } else {
                itemHolder.imagesLayout.setVisibility(View.GONE);
            }
        } else {
            itemHolder.imagesLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 请求足迹列表
     */
    final void requestFootprints() {
        // Fills signListUrl with userName, 1 and 10, and replaces the list on success through
        // FootprintsResponseListener; userName is set only by getView, so at least one row must
        // have been bound.
        Volley.newRequestQueue(context).add(new com.android.volley.toolbox.JsonObjectRequest(String.format(ApiUrls.signListUrl, userName, 1, 10), new FootprintsResponseListener(this), new FootprintsErrorListener(this)));
    }

    @Override
	// 按年份分组的标题
    public Object[] getSections() {
        return sectionLabels;
    }

    @Override
	public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with starts [0, 2, 4], section 5 becomes 2 and
        // returns 4, and section -1 becomes 0 and returns 0.
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
	public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than the position: with starts [0, 2,
        // 4], position 3 stops at index 2 and returns 1, and position 5 falls through to 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder(this);
            convertView = inflater.inflate(R.layout.layout_header_footprint, parent, false);
            holder.yearView = (TextView) convertView.findViewById(R.id.year);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The header text is the year of the requested row; getHeaderId makes all rows of that
        // year share this header.
        Calendar c = Calendar.getInstance();
        Date d = new Date(footprints.get(position).getCreateTime());
        c.setTime(d);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        CharSequence year = simpleDateFormat.format(c.getTime());
        holder.yearView.setText(year);
        return convertView;
    }

    @Override
	public long getHeaderId(int position) {
        // Parses the yyyy string into a number, so rows of one year return the same id and the
        // sticky list groups consecutive ones under one header.
        Calendar c = Calendar.getInstance();
        Date d = new Date(footprints.get(position).getCreateTime());
        c.setTime(d);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String year = simpleDateFormat.format(c.getTime());
        long longYear = changeStringDateToLong(year);
        return longYear;
    }

    /** 吐司提示信息 **/
    final void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 把时间转换为long **/
    public long changeStringDateToLong(String createTime) {
        // Long.parseLong throws NumberFormatException for non-numeric text; getHeaderId passes it
        // only formatted years.
        long time = Long.parseLong(createTime);
        return time;
    }
}
