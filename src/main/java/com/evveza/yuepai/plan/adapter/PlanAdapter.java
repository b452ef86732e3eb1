/*
 * Backs a plan list in one of two modes, chosen by the constructor. A non-null plans list selects
 * the foreign-plan rows; otherwise planList with its keyword drives the search rows. getCount,
 * getItem and getView check plans first. Subclasses override getSearchView only to swap the row
 * layout, and they share bindSearchRow and highlight. addAll and addList replace the list without
 * notifying, so callers must call notifyDataSetChanged, while setValue notifies by itself.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CDomesticPlan;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计划列表：国外游计划（CDomesticPlan，出境游列表与筛选结果），或按备注搜到的计划（CPlanList，搜索更多）
 */
public class PlanAdapter extends BaseAdapter {
    // 仍是进入页面时的搜索词：高亮它
    public boolean initialSearch;
    /**
     * Package-private so subclasses can inflate their own row layouts.
     */
    Context context;
    ArrayList<CPlanList> planList;
    /**
     * Non-null only in foreign mode, and its presence is what picks that mode.
     */
    private List<CDomesticPlan> plans;
    private String keyword;

    public PlanAdapter(ArrayList<CDomesticPlan> plans, Context context) {
        this.plans = plans;
        this.context = context;
    }

    public PlanAdapter(Context context, ArrayList<CPlanList> planList, String keyword) {
        this.context = context;
        this.planList = planList;
        this.keyword = keyword;
    }

    /**
     * Replaces the list reference rather than appending, and does not refresh the view.
     */
    public void addAll(List<CDomesticPlan> list) {
        plans = list;
    }

    public void addList(ArrayList<CPlanList> list) {
        planList = list;
    }

    /**
     * 详情页返回后更新该计划的约伴状态与关注状态
     */
    public void setValue(int position, String acceptType, String isFollower) {
        // Works only in foreign mode, since it reads plans by position.
        CDomesticPlan plan = plans.get(position);
        plan.setAcceptType(acceptType);
        plan.setIsFollower(isFollower);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (plans != null) {
            return plans.size();
        }
        // With neither list set the adapter is empty.
        return planList != null ? planList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return plans != null ? plans.get(position) : planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return plans != null ? getForeignView(plans.get(position), convertView, parent) : getSearchView(position, convertView, parent);
    }

    /**
     * The default search row adds the plan's content text, with the keyword highlighted.
     */
    View getSearchView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_beizhu, parent, false);
        }
        CPlanList item = planList.get(position);
        bindSearchRow(convertView, item);
        ((TextView) convertView.findViewById(R.id.beizhu)).setText(highlight(item.getContent()));
        return convertView;
    }

    /**
     * 搜索结果的公共部分：发起人、出发时间、天数、目的地
     */
    final void bindSearchRow(View convertView, CPlanList item) {
        // Expects every search item to carry a creator. Gender "m" shows the male icon, and
        // anything else, including null, shows the female icon.
        DefultBean creator = item.getCreator();
        loadAvatar(creator.getAvatar(), (CircleImageView) convertView.findViewById(R.id.userImg));
        ((ImageView) convertView.findViewById(R.id.sex)).setImageResource("m".equals(creator.getGender()) ? R.mipmap.head_male : R.mipmap.head_female);
        ((TextView) convertView.findViewById(R.id.nickName)).setText(creator.getNickName());
        ((TextView) convertView.findViewById(R.id.time)).setText(item.getDate() != 0
                ? new SimpleDateFormat("yyyy年MM月dd日").format(new Date(item.getDate())) : "时间未定");
        ((TextView) convertView.findViewById(R.id.days)).setText(item.getDays() + "天");
        // Collects destination names in order, skipping the departure node (nodeIndex -1) and any
        // repeats. For example, nodes A(-1), B(0), C(1), B(2) display as "B、C".
        ArrayList<String> cities = new ArrayList<>();
        if (item.getNodeList() != null) {
            for (DefultBean node : item.getNodeList()) {
                if (node.getNodeIndex() != -1 && !cities.contains(node.getName())) {
                    cities.add(node.getName());
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.city)).setText(highlight(join(cities)));
    }

    /**
     * Looks views up on every call instead of caching them in a holder. Gender here uses "1" for
     * male, unlike the "m" used in search rows.
     */
    private View getForeignView(CDomesticPlan plan, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_abroad, parent, false);
        }
        // createTime is treated as milliseconds, while the fixed trip date is in seconds and
        // multiplied by 1000.
        loadAvatar(plan.getUserImg(), (CircleImageView) view.findViewById(R.id.userImg));
        ((TextView) view.findViewById(R.id.nickName)).setText(plan.getNickName());
        ((ImageView) view.findViewById(R.id.sex)).setImageResource("1".equals(plan.getPosterGender()) ? R.mipmap.head_male : R.mipmap.head_female);
        ((TextView) view.findViewById(R.id.time)).setText(new SimpleDateFormat("MM-dd   HH:mm").format(new Date(plan.getCreateTime())));
        ((TextView) view.findViewById(R.id.date)).setText("1".equals(plan.getDateFixed())
                ? new SimpleDateFormat("yyyy.MM.dd").format(new Date(plan.getDate() * 1000L)) : "时间未定"); // v1 lists: seconds
        ((TextView) view.findViewById(R.id.days)).setText(plan.getDaysrange() + "天");
        ((TextView) view.findViewById(R.id.chufadi)).setText(plan.getFromCity());
        // Countries are de-duplicated but cities are not. For example, nodes (J, T) and (J, O)
        // give destination "J" and route "T、O".
        ArrayList<String> countries = new ArrayList<>();
        ArrayList<String> cities = new ArrayList<>();
        if (plan.getCNodeCity() != null) {
            for (CNodeCity node : plan.getCNodeCity()) {
                if (!countries.contains(node.getOfCountry())) {
                    countries.add(node.getOfCountry());
                }
                cities.add(node.getToCity());
            }
        }
        ((TextView) view.findViewById(R.id.mudidi)).setText(join(countries));
        ((TextView) view.findViewById(R.id.tujing)).setText(join(cities));
        // "0" means female, "1" means male, and any other value, null included, means no
        // preference.
        String gender = plan.getGenderWanted();
        ((TextView) view.findViewById(R.id.xiangyueText)).setText("0".equals(gender) ? "女" : "1".equals(gender) ? "男" : "男女不限");
        ((TextView) view.findViewById(R.id.lookNum)).setText(String.valueOf(plan.getViewCount()));
        ((TextView) view.findViewById(R.id.yuenum)).setText(String.valueOf(plan.getAcceptNum()));
        // The text and the icon are both driven by the same "1" check, so they cannot disagree.
        boolean followed = "1".equals(plan.getIsFollower());
        ((TextView) view.findViewById(R.id.guanzhuText)).setText(followed ? "已关注" : "关注计划");
        ((ImageView) view.findViewById(R.id.guanzhuImg)).setImageResource(followed ? R.mipmap.care_button_select : R.mipmap.care_button_default);
        // "0" is waiting, "2" is agreed, and anything else shows the invite state.
        String acceptType = plan.getAcceptType();
        ((TextView) view.findViewById(R.id.tongyouText)).setText("0".equals(acceptType) ? "等待中" : "2".equals(acceptType) ? "已同意" : "我要约");
        ((ImageView) view.findViewById(R.id.touyouImg)).setImageResource("0".equals(acceptType) ? R.mipmap.invite_button_wait
                : "2".equals(acceptType) ? R.mipmap.invite_button_agree : R.mipmap.invite_button_default);
        return view;
    }

    /**
     * Treats null, an empty string and the literal text "null" as no avatar. Picasso shows the
     * default avatar while loading and on failure.
     */
    private void loadAvatar(String url, CircleImageView avatar) {
        if (url != null && !url.isEmpty() && !url.equals("null")) {
            Picasso.with(context).load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Puts "、" only between items. An empty list gives "".
     */
    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() > 0 ? "、" : "").append(part);
        }
        return sb.toString();
    }

    /**
     * 高亮文字中出现的搜索词
     */
    final CharSequence highlight(String text) {
        // Returns the text unchanged unless the adapter is still showing the initial search and
        // there is a keyword.
        if (text == null || !initialSearch || keyword == null || keyword.isEmpty()) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Marks non-overlapping matches, resuming after each one. For example, "aa" in "aaaa"
        // colours [0,2) and [2,4), while in "aaa" it colours only [0,2). A new span is made per
        // match because one span object can cover only one range.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#14A0B4")), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
