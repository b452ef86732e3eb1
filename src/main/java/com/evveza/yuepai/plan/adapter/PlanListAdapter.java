/*
 * List adapter that binds CPlanList entries to rows. Each row shows one, two or three images
 * chosen by the plan's image count, plus the content text, the date, the number of days, the visit
 * count, a comma-free list of distinct destination names and three counters. Rows are recycled
 * through a PlanViewHolder kept as the view tag. setValue stores a position and a flag and
 * redraws, while addAll only swaps the list, so a redraw needs a separate notifyDataSetChanged.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CPlanList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用途 : 计划列表适配器
 */
public class PlanListAdapter extends BaseAdapter {
    private ArrayList<String> nickNames = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Backing list. It may be null, in which case getCount reports 0 rows.
     */
    private ArrayList<CPlanList> plans;
    private Context context;
    /**
     * Built once in the constructor, these options give center-cropped, circular images with the
     * launcher icon used while loading and on failure.
     */
    private org.xutils.image.ImageOptions imageOptions;
    private boolean selected;
    private SharedPreferences preferences;
    /**
     * Position stored by setValue. It starts at -1, before any call.
     */
    private int index = -1;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call.
     */
    private PlanViewHolder holder;
    private String userName;

    public PlanListAdapter(ArrayList<CPlanList> plans, Context context) {
        this.plans = plans;
        this.context = context;
        imageOptions = new org.xutils.image.ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true)
                .setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher).build();
    }

    public void addAll(ArrayList<CPlanList> plans) {
        this.plans = plans;
    }

    /**
     * Stores i and j, then calls notifyDataSetChanged so that every visible row is bound again.
     */
    public void setValue(int i, boolean j) {
        index = i;
        selected = j;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plans != null ? plans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater, the preferences and the saved user name are fetched again on every bind.
        LayoutInflater inflater = LayoutInflater.from(context);
        preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = preferences.getString("user_name", "");
        // Views are inflated and looked up only for a new row. A recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_domestic_plan_listview, null);
            holder = new PlanViewHolder(this);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout); //总布局
            holder.onePhoto = (ImageView) convertView.findViewById(R.id.one_01); //第一张图片
            holder.twoLayout = (LinearLayout) convertView.findViewById(R.id.two);
            holder.twoPhoto1 = (ImageView) convertView.findViewById(R.id.two_01); //2张图片布局第一张
            holder.twoPhoto2 = (ImageView) convertView.findViewById(R.id.two_02); //2张图片布局第二张
            holder.threeLayout = (RelativeLayout) convertView.findViewById(R.id.three);
            holder.threePhoto1 = (ImageView) convertView.findViewById(R.id.three_01);//3张图片布局第一张
            holder.threePhoto2 = (ImageView) convertView.findViewById(R.id.three_02);//3张图片布局第二张
            holder.threePhoto3 = (ImageView) convertView.findViewById(R.id.three_03);//3张图片布局第三张
            holder.destinationText = (TextView) convertView.findViewById(R.id.mudidi);//目的地
            holder.timeText = (TextView) convertView.findViewById(R.id.time);//时间
            holder.daysText = (TextView) convertView.findViewById(R.id.days);//天数
            holder.wordsText = (TextView) convertView.findViewById(R.id.words);//文字
            holder.countText = (TextView) convertView.findViewById(R.id.count);//浏览次数
            holder.acceptText = (TextView) convertView.findViewById(R.id.yueNum);
            holder.commentText = (TextView) convertView.findViewById(R.id.pingNum);
            holder.followText = (TextView) convertView.findViewById(R.id.guanzhuNum);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.imgRelativeLayout);//包含所有图片布局的容器
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }

        // imageList is indexed up to imageNumber minus 1, so it needs at least as many entries as
        // getImageNumber reports.
        final CPlanList cPlanList = plans.get(position);
        cPlanList.getCreator();
        ArrayList<DefultBean> imageList;
        imageList = cPlanList.getImageList();
            holder.rootLayout.setVisibility(View.GONE);
        int imageNum = cPlanList.getImageNumber();
        // Counts 1 to 3 each show exactly one of the three image layouts and hide the other two.
        // Other counts leave the container and layouts as they were on the recycled row.
        switch (imageNum) {
            case 0:
                holder.imageContainer.setVisibility(View.GONE);//图片数量0张：隐藏图片容器
                break;
            case 1:
                holder.imageContainer.setVisibility(View.VISIBLE);//显示图片容器
                holder.onePhoto.setVisibility(View.VISIBLE);//图片数量1张：1张图片布局显示，
                holder.twoLayout.setVisibility(View.GONE);//2张图片布局隐藏，
                holder.threeLayout.setVisibility(View.GONE);//3张图片布局隐藏，
                // Each image is center-cropped to 250x250 and decoded as RGB_565, with one
                // placeholder used for loading and for errors.
                Picasso.with(context).load(imageList.get(0).getUrl()).placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder).into(holder.onePhoto);
                break;
            case 2:
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.VISIBLE);//图片数量2张：显示2张图片布局
                holder.onePhoto.setVisibility(View.GONE);   //1张图片布局隐藏，
                holder.threeLayout.setVisibility(View.GONE);//3张图片布局隐藏，
                Picasso.with(context).load(imageList.get(0).getUrl()).placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder).into(holder.twoPhoto1);
                Picasso.with(context).load(imageList.get(1).getUrl()).placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder).into(holder.twoPhoto2);
                break;
            case 3:
                holder.imageContainer.setVisibility(View.VISIBLE);//显示图片容器
                holder.twoLayout.setVisibility(View.GONE);//2张图片布局隐藏，
                holder.onePhoto.setVisibility(View.GONE);//1张图片布局隐藏，
                holder.threeLayout.setVisibility(View.VISIBLE);//3张图片布局显示，
                Picasso.with(context).load(imageList.get(0).getUrl()).placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder).into(holder.threePhoto1);
                Picasso.with(context).load(imageList.get(1).getUrl()).placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder).into(holder.threePhoto2);
                Picasso.with(context).load(imageList.get(2).getUrl()).placeholder(R.mipmap.picture_a_placeholder)
                        .resize(250, 250).centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder).into(holder.threePhoto3);
                break;

        }

        // Text is shown only when content is non-null and non-empty. An empty string changes
        // neither the text nor the visibility.
        if (cPlanList.getContent() != null) {
            if (cPlanList.getContent().length() > 0) {
                holder.wordsText.setText(cPlanList.getContent());//显示文字描述
                holder.wordsText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.wordsText.setVisibility(View.GONE);//当没有文字描述的时候，隐藏文字描述
            holder.wordsText.setText("");
        }
        // A date of 0 shows the undecided-time text. Any other value is formatted as yyyy.MM.dd in
        // the default time zone.
        if (cPlanList.getDate() != 0) {//日期设置
            long updateTime = cPlanList.getDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String time = sdf.format(new Date(updateTime));
            holder.timeText.setText(time);
        } else holder.timeText.setText("时间未定");
        // The day count gets the "天" suffix, e.g. 5 gives "5天".
        holder.daysText.setText(cPlanList.getDays() + "天");
        holder.countText.setText(String.valueOf(cPlanList.getVisits()));//浏览数
        // Node names are collected in first-seen order, skipping nodes whose index is -1 and names
        // already taken. A null node list yields no names.
        ArrayList<DefultBean> nodeList = cPlanList.getNodeList();
        ArrayList<String> nodeName = new ArrayList<>();
        if (nodeList != null) {
            for (DefultBean defultBean : nodeList) {
                if (defultBean.getNodeIndex() != -1) {    //先循环获得有哪些地点，并用集合去重
                    if (!nodeName.contains(defultBean.getName())) {
                        nodeName.add(defultBean.getName());
                    }

                }
            }
        }
        //实现顿号在中间
        String destination = "";
        // Each name is followed by "、" and the final one is cut off, e.g. names A and B build
        // "A、B、" and then "A、B".
        for (String str : nodeName) {
            destination = destination + str;
            destination = destination + "、";
        }
        // When there are no names, destinationText is left as it is.
        if (destination.contains("、")) {
            destination = destination.substring(0, destination.length() - 1);
            holder.destinationText.setText(destination);//显示目的地
        }
        // Accept, comment and follower counts are shown as plain numbers.
        holder.acceptText.setText(String.valueOf(cPlanList.getAcceptNumber()));
        holder.commentText.setText(String.valueOf(cPlanList.getCommentsNumber()));//评论
        holder.followText.setText(String.valueOf(cPlanList.getFollowerNumber()));//关注
        return convertView;
    }
}
