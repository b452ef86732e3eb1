/*
 * Binds a list of CPlanList plans to list rows and sends follow requests for them. getView reuses
 * row views through a ViewHolder and reloads the user prefs on each call. It then fills the image
 * grid, creator header, date, destination line and counters, and attaches an AvatarClickListener
 * and a FollowClickListener to the row. A follow tap goes through requestFollow, which sends a GET
 * request whose callbacks update the icon and the plan. setValue lets a caller force the follow
 * state of one position, and getView applies it the next time that row is drawn.
 */
package com.evveza.yuepai.plan.adapter;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 国内游界面listview2
 */
public class PlanListAdapter2 extends BaseAdapter {
    /**
     * Package-private because the listener classes use it to start activities and show toasts.
     */
    Context context;
    /**
     * Written by FollowClickListener on each tap and read by FollowResponseListener when a reply
     * arrives.
     */
    int clickedPosition;
    /**
     * Assigned in getView, not in the constructor, so it stays null until the first row is bound.
     */
    SharedPreferences prefs;
    private ArrayList<CPlanList> planList;
    private org.xutils.image.ImageOptions imageOptions;
    /**
     * Position whose follow state setValue overrides; -1 matches no row.
     */
    private int selectedPosition = -1;
    private boolean pendingFollow;
    /**
     * Row positions as strings, added and removed by FollowResponseListener.
     */
    ArrayList<String> followedIds = new ArrayList<>();
    /**
     * Holder of the row bound last, overwritten on every getView call.
     */
    private ViewHolder holder;
    private ArrayList<String> pendingIds = new ArrayList<>();
    private ArrayList<String> cachedIds = new ArrayList<>();

    /**
     * Cached from prefs in getView and used by requestFollow as the user part of the URL.
     */
    private String userName;

    public PlanListAdapter2(ArrayList<CPlanList> list, Context c) {
        planList = list;
        context = c;
        imageOptions = new org.xutils.image.ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(true).setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

    }

    public void addAll(ArrayList<CPlanList> list) {
        // Replaces the backing list instead of appending to it and does not notify, so the caller
        // has to call notifyDataSetChanged for the list to redraw.
        planList = list;
    }

    /**
     * The position and value stay in effect for every later bind of that position until setValue
     * is called again.
     */
    public void setValue(int pos, boolean b) {
        selectedPosition = pos;
        pendingFollow = b;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return planList != null ? planList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Prefs are re-read on every bind, so a login or logout is picked up the next time a row
        // is drawn.
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = prefs.getString("user_name", "");

        // Views are looked up only when a new row is inflated; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_domestic_plan_listview, null);
            holder = new ViewHolder(this);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.sexView = (ImageView) convertView.findViewById(R.id.sex);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nickName);

            holder.oneImage = (ImageView) convertView.findViewById(R.id.one_01);
            holder.twoLayout = (LinearLayout) convertView.findViewById(R.id.two);
            holder.twoImage1 = (ImageView) convertView.findViewById(R.id.two_01);
            holder.twoImage2 = (ImageView) convertView.findViewById(R.id.two_02);
            holder.threeLayout = (RelativeLayout) convertView.findViewById(R.id.three);
            holder.threeImage1 = (ImageView) convertView.findViewById(R.id.three_01);
            holder.threeImage2 = (ImageView) convertView.findViewById(R.id.three_02);
            holder.threeImage3 = (ImageView) convertView.findViewById(R.id.three_03);
            holder.destinationView = (TextView) convertView.findViewById(R.id.mudidi);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.daysView = (TextView) convertView.findViewById(R.id.days);
            holder.wordsView = (TextView) convertView.findViewById(R.id.words);

            holder.countView = (TextView) convertView.findViewById(R.id.count);

            holder.yueNumView = (TextView) convertView.findViewById(R.id.yueNum);
            holder.pingNumView = (TextView) convertView.findViewById(R.id.pingNum);
            holder.guanzhuNumView = (TextView) convertView.findViewById(R.id.guanzhuNum);

            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imgRelativeLayout);
            holder.collectionView = (ImageView) convertView.findViewById(R.id.collection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CPlanList plan = planList.get(position);
        final DefultBean defultBean = plan.getCreator();
        final ArrayList<DefultBean> imageList = plan.getImageList();
        final ImageView followButton = holder.collectionView;
        // The image count picks which block is shown. For counts 1 to 3 the code reads that many
        // entries from imageList, so the list must hold at least that many. Any other value
        // changes nothing, and the row keeps the visibilities of the recycled view.
        switch (plan.getImageNumber()) {
            case 0:
                holder.imageLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.oneImage.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.GONE);
                holder.threeLayout.setVisibility(View.GONE);
                // Each picture is decoded at 250 by 250, center-cropped, in RGB_565, with the same
                // placeholder used while loading and on error.
                Picasso.with(context).load(imageList.get(0).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder).resize(250, 250)
                        .centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(holder.oneImage);
                break;
            case 2:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.VISIBLE);
                holder.oneImage.setVisibility(View.GONE);
                holder.threeLayout.setVisibility(View.GONE);
                Picasso.with(context).load(imageList.get(0).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder).resize(250, 250)
                        .centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(holder.twoImage1);
                Picasso.with(context).load(imageList.get(1).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder).resize(250, 250)
                        .centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(holder.twoImage2);
                break;
            case 3:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.GONE);
                holder.oneImage.setVisibility(View.GONE);
                holder.threeLayout.setVisibility(View.VISIBLE);
                Picasso.with(context).load(imageList.get(0).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder).resize(250, 250)
                        .centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(holder.threeImage1);
                Picasso.with(context).load(imageList.get(1).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder).resize(250, 250)
                        .centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(holder.threeImage2);
                Picasso.with(context).load(imageList.get(2).getUrl())
                        .placeholder(R.mipmap.picture_a_placeholder).resize(250, 250)
                        .centerCrop().config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.picture_a_placeholder)
                        .into(holder.threeImage3);
                break;
            default:
                break;
        }
        // 判断是否是自己创建的方案，如有方案中的“已关注”按钮隐藏
        if (defultBean.getAccountId().equals(prefs.getString("user_name", ""))) {
            holder.collectionView.setVisibility(View.INVISIBLE);
        } else {
            holder.collectionView.setVisibility(View.VISIBLE);
        }
        // Non-empty text is shown; null hides the view and clears it.
        if (plan.getContent() != null) {
            if (plan.getContent().length() > 0) {
                holder.wordsView.setText(plan.getContent());
                holder.wordsView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.wordsView.setVisibility(View.GONE);
            holder.wordsView.setText("");
        }
        // Rows other than selectedPosition show the plan's own flag. For the selected row,
        // pendingFollow is first written into the plan, so after setValue(2, true) row 2 shows the
        // selected icon and its plan reports isFollow() as true.
        if (selectedPosition != position) {
            if (plan.isFollow()) {
                holder.collectionView.setImageResource(R.mipmap.collection_selected);
            } else {
                holder.collectionView.setImageResource(R.mipmap.collection_not_selected);
            }
        } else {
            plan.setFollow(pendingFollow);
            if (plan.isFollow()) {
                holder.collectionView.setImageResource(R.mipmap.collection_selected);
            } else {
                holder.collectionView.setImageResource(R.mipmap.collection_not_selected);
            }
        }
        // The avatar is loaded only for a non-empty URL; otherwise the view keeps whatever image
        // it had.
        if (defultBean.getAvatar() != null && defultBean.getAvatar() != ""
                && !defultBean.getAvatar().isEmpty()) {
            Picasso.with(context).load(defultBean.getAvatar())
                    .placeholder(R.drawable.default_avatar).resize(250, 250)
                    .centerCrop().config(Bitmap.Config.RGB_565)
                    .error(R.drawable.default_avatar).into(holder.avatarView);
        }
        // New listeners are made on every bind so they capture this row's creator and plan.
        holder.avatarView.setOnClickListener(new AvatarClickListener(this, defultBean));

        // "m" gives the male icon; any other value gives the female icon.
        if (defultBean.getGender().equals("m")) {
            holder.sexView.setImageResource(R.mipmap.head_male);
        } else {
            holder.sexView.setImageResource(R.mipmap.head_female);
        }
        holder.nickNameView.setText(defultBean.getNickName());

        holder.collectionView.setOnClickListener(new FollowClickListener(this, position, plan,
                followButton));

        // The date is epoch milliseconds formatted as yyyy.MM.dd; 0 is treated as no date set.
        if (plan.getDate() != 0) {
            long dateAsMs = plan.getDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String dateString = dateFormat.format(new Date(dateAsMs));
            holder.timeView.setText(dateString);
        } else {
            holder.timeView.setText("时间未定");
        }
        holder.daysView.setText(plan.getDays() + "天");
        holder.countView.setText(String.valueOf(plan.getVisits()));

        ArrayList<DefultBean> nodeList = plan.getNodeList();// 方案中的节点
        ArrayList<String> contentList = new ArrayList<String>();
        if (nodeList != null) {
            // Nodes with nodeIndex -1 are skipped, and repeated names keep only their first
            // occurrence, in list order.
            for (DefultBean node : nodeList) {
                // nodeIndex为-1的节点不显示，名称重复的只保留一个
                if (node.getNodeIndex() == -1) {
                    continue;
                }
                if (!contentList.contains(node.getName())) {
                    contentList.add(node.getName());
                }
            }
        }
        // 遍历contentList生成字符串
        String content = "";
        // Nodes named A, B, A give "A、B、" here, and the substring below drops the final separator
        // to show "A、B"; with no names the view keeps its previous text.
        for (String s : contentList) {
            content += s;
            content += "、";
        }
        if (content.contains("、")) {
            // 去掉content最后面的“、”
            String removeLastS = content.substring(0, content.length() - 1);
            holder.destinationView.setText(removeLastS);
        }

        holder.yueNumView.setText(String.valueOf(plan.getAcceptNumber()));
        holder.pingNumView.setText(String.valueOf(plan.getCommentsNumber()));
        holder.guanzhuNumView.setText(String.valueOf(plan.getFollowerNumber()));

        return convertView;
    }

    final void requestFollow(boolean f, ImageView icon, String id, CPlanList plan) {
        // A new Volley queue is created for each request.
        RequestQueue queue = Volley.newRequestQueue(context);
        // ApiUrls.followPlanUrl is filled with the cached userName, the plan id and the follow
        // flag, in that order.
        String url = String.format(ApiUrls.followPlanUrl, userName, id, f);

        // Both callbacks receive f so they know whether a follow or an unfollow was sent.
        queue.add(new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, new FollowResponseListener(this, f, icon, plan), new FollowErrorListener(this, f)));
    }

    final void showToast(String m) {
        Toast.makeText(context, m, Toast.LENGTH_SHORT).show();
    }
}
