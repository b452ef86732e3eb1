/*
 * Binds a list of Internal_plan records into list rows and lets a logged-in user follow or
 * unfollow a plan, or send or withdraw a companion request, from each row. getView inflates a row
 * or reuses one through ViewHolder, fills its text and icons from the record and the "userInfo"
 * preferences, and attaches click listeners that capture the row index and record. Those listeners
 * store the index in the position field and then call request() or dialog(). Both methods read the
 * token and account from sp, post form data with Volley, and update the row's label and icon when
 * the reply arrives; dialog() also rewrites the record's accept type. attentionArr keeps followed
 * row indexes so that recycled rows redraw their follow state.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.Activity_User_Penster;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.plan.bean.Internal_plan;
import com.evveza.yuepai.plan.bean.Node;
import com.evveza.yuepai.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a BaseAdapter, the list view asks getCount for the number of rows and calls getView for each
 * visible row, passing in an old row view for reuse when one is free.
 */
public class I_PlanAdapter extends BaseAdapter{
    /**
     * getCount treats a null list as empty, but getItem, getView and request index into it
     * directly, so they need a non-null list and an index below its size.
     */
    private List<Internal_plan> list;
    private Context context;
    /**
     * One shared field that each getView call points at the holder of the row being bound; because
     * the next bind overwrites it, the click listeners work on final local copies of its views
     * rather than on this field.
     */
    private ViewHolder holder;
    /**
     * 记录有多少个关注位置的数组
     */
    private ArrayList<String> attentionArr = new ArrayList<String>();
    /**
     * Assigned at the start of every getView, so request() and dialog() can read the token and
     * user_name only after at least one row has been bound.
     */
    private SharedPreferences sp;
    private ArrayList<String> yue = new ArrayList<String>();
    private ArrayList<String> deng = new ArrayList<String>();
    /**
     * Index of the row whose follow or request button was clicked last; request() reads it to pick
     * the record whose plan id it sends.
     */
    private int position;
    /**
     * Keeps the given list reference and context; the context is used for inflating, preferences,
     * toasts, starting activities and creating Volley queues.
     */
    public I_PlanAdapter(List<Internal_plan> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Replaces the reference rather than appending, and nothing here notifies the list view;
     * attentionArr is not cleared, so stored indexes now apply to the rows of the new list.
     */
    public void addAll(List<Internal_plan> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position also serves as the item id.
        return i;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Read again on every bind, so a change to the login flag or user name shows up the next
        // time rows are drawn.
        sp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        // A row is inflated only when no recycled view is passed in; its child views are looked up
        // once and kept in a ViewHolder stored as the view's tag.
        if (view == null){
            view = inflater.inflate(R.layout.item_plan_internal,null);
            holder = new ViewHolder();
            holder.circleImageView = (CircleImageView) view.findViewById(R.id.userImg);
            holder.nickName = (TextView) view.findViewById(R.id.nickName);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.tongyouText = (TextView)view.findViewById(R.id.tongyouText);
            holder.guanzhuText = (TextView)view.findViewById(R.id.guanzhuText);
            holder.mudidi = (TextView)view.findViewById(R.id.mudidi);
            holder.days = (TextView)view.findViewById(R.id.days);
            holder.chufadi = (TextView)view.findViewById(R.id.chufadi);
            holder.date = (TextView)view.findViewById(R.id.date);
            holder.xiangyueText = (TextView)view.findViewById(R.id.xiangyueText);
            holder.tujing = (TextView)view.findViewById(R.id.tujing);
            holder.youlan = (TextView)view.findViewById(R.id.youlan);
            holder.lookNum = (TextView)view.findViewById(R.id.lookNum);
            holder.yuenum = (TextView)view.findViewById(R.id.yuenum);
            holder.chuxing1 = (TextView)view.findViewById(R.id.chuxing1);
            holder.chuxing2 = (TextView)view.findViewById(R.id.chuxing2);
            holder.chuxing3 = (TextView)view.findViewById(R.id.chuxing3);
            holder.sex = (ImageView)view.findViewById(R.id.sex);
            holder.touyouImg = (ImageView)view.findViewById(R.id.touyouImg);
            holder.tongyou = (LinearLayout)view.findViewById(R.id.tongyou);
            holder.guanzhu = (LinearLayout)view.findViewById(R.id.guanzhu);
            holder.guanzhuImg = (ImageView)view.findViewById(R.id.guanzhuImg);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
            // The avatar is reset because Picasso loads only when the record has an image URL;
            // without this, a recycled row could keep the picture of the row it last showed.
            holder.circleImageView.setImageResource(R.drawable.default_avatar);
        }
        final Internal_plan bean = list.get(i);
        // Final copies for the anonymous listeners below, so a click updates this row's views even
        // after the holder field has moved on to another row.
        final ImageView touyouImg = holder.touyouImg;
        final ImageView guanzhuImg = holder.guanzhuImg;
        final TextView tongyou = holder.tongyouText;
        final TextView guanzhu = holder.guanzhuText;
        //对自己的内容进行隐藏操作
        if (bean.getAccountId().equals(sp.getString("user_name",""))){
            holder.guanzhu.setVisibility(View.GONE);
            holder.tongyou.setVisibility(View.GONE);
        }else{
            holder.guanzhu.setVisibility(View.VISIBLE);
            holder.tongyou.setVisibility(View.VISIBLE);
        }
        //对Item的界面进行保存 防止位置错乱
        if (attentionArr.contains(String.valueOf(i))){
            holder.guanzhuText.setText("已关注");
            holder.guanzhuImg.setImageResource(R.mipmap.care_button_select);
        }else{
            holder.guanzhuText.setText("关注计划");
            holder.guanzhuImg.setImageResource(R.mipmap.care_button_default);
        }
        // Picasso loads only a non-empty URL, and shows the default avatar both while loading and
        // when the load fails.
        if (bean.getUserImg() != null && bean.getUserImg() != "" && !bean.getUserImg().isEmpty()){
            Picasso.with(context).load(bean.getUserImg()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.circleImageView);
        }
        // Only an "is_login" value of "1" counts as logged in; a logged-in user goes to
        // Activity_User_Penster for their own account or to UserInfoActivity for anyone else, both
        // with the accountId extra; otherwise the login screen opens with a toast.
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent ;
                if (sp.getString("is_login","").equals("1")){
                    if (bean.getAccountId().equals(sp.getString("user_name",""))){
                        intent= new Intent(context,Activity_User_Penster.class);
                        intent.putExtra("accountId",bean.getAccountId());
                        context.startActivity(intent);
                    }else{
                        intent= new Intent(context,UserInfoActivity.class);
                        intent.putExtra("accountId",bean.getAccountId());
                        context.startActivity(intent);
                    }
                }else{
                    intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                    toast("请您先登录");
                }
            }
        });
        holder.chufadi.setText(bean.getFromCity());
        // "1" selects the male icon; any other value selects the female one.
        if(bean.getPosterGender().equals("1")){
            holder.sex.setImageResource(R.mipmap.head_male);
        }else{
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        // When dateFixed is "1", the date is taken as seconds and multiplied by 1000L, so the
        // product is computed as a long: 1700000000 becomes 1700000000000 ms before it is shown as
        // yyyy.MM.dd in the device time zone.
        if(bean.getDateFixed().equals("1")){
            long s= bean.getDate()*1000L;
            SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
            Date d1=new Date(s);
            String t1=format.format(d1);
            holder.date.setText(t1);
        }else{
            holder.date.setText("时间未定");
        }
        // createTime goes to Date unchanged, so it is read as milliseconds, unlike the date above,
        // and is shown as month-day and hours:minutes separated by three spaces.
        long time1= bean.getCreateTime();
        SimpleDateFormat format=new SimpleDateFormat("MM-dd   HH:mm");
        Date d1=new Date(time1);
        String t1=format.format(d1);
        holder.time.setText(t1);
        
        holder.nickName.setText(bean.getNickName());
        holder.days.setText(bean.getDaysrange()+"天");
        //相约的性别
        switch (bean.getGenderWanted()){
            case "0":
                holder.xiangyueText.setText("女");
                break;
            case "1":
                holder.xiangyueText.setText("男");
                break;
            case "2":
                holder.xiangyueText.setText("男女不限");
                break;
        }
        //获取游览
        if (!bean.getTouristScenicSet().equals("null")){
            String youlanS = bean.getTouristScenicSet();
            youlanS = youlanS.replace(" ","、");
            holder.youlan.setText(youlanS);
        }else {
            holder.youlan.setText("暂无游览景点");
        }
        //浏览次数
        int lookNumInt = bean.getViewCount();
        String lookNumStr = String.valueOf(lookNumInt);
        holder.lookNum.setText(lookNumStr);
        //获取途经
        ArrayList<Node> list = bean.getNode();
        String StringList = "";
        String goalList = "";
        // Each node adds its toCity to one string and its ofProvince to the other, each followed
        // by 、; nodes X and Y give "X、Y、", and the trailing mark is trimmed below.
        if (list != null){
            for (Node bean3 : list) {
                StringList = StringList + bean3.getToCity() + "、";
                goalList = goalList + bean3.getOfProvince() + "、";
            }
        }
        // With no nodes, both strings stay empty and neither view is set, so a recycled row keeps
        // its earlier text.
        if (StringList.length() > 0){
            StringList = StringList.substring(0, StringList.length() - 1);
            holder.tujing.setText(StringList);
        }

        //获取目的地
        if (goalList.length() > 0){
            goalList = goalList.substring(0,goalList.length() -1);
            holder.mudidi.setText(goalList);
        }
        //获取出行方式
        String chuxing = bean.getTravelType();
        if (chuxing != null){
            // Codes are comma-separated: "0,3" splits into ["0","3"], which fills the first and
            // second labels and hides the third; an empty string splits into [""], which reaches
            // the default branch of the first switch.
            String[] s = chuxing.split(",");
            if (s != null){
                if (s != null){
                    holder.chuxing1.setVisibility(View.VISIBLE);
                    // Only this first switch has a default branch; in the second and third, an
                    // unknown code keeps the recycled view's text.
                    switch (s[0]){
                        case "0":
                            holder.chuxing1.setText("租车自驾");
                            break;
                        case "1":
                            holder.chuxing1.setText("火车及Bus");
                            break;
                        case "2":
                            holder.chuxing1.setText("徒步暴走");
                            break;
                        case "3":
                            holder.chuxing1.setText("体验游轮");
                            break;
                        case "4":
                            holder.chuxing1.setText("短途航行");
                            break;
                        case "5":
                            holder.chuxing1.setText("骑行穿越");
                            break;
                        case "6":
                            holder.chuxing1.setText("其他");
                            break;
                        default:
                            holder.chuxing1.setText("未选择");
                    }
                }else{
                    holder.chuxing1.setVisibility(View.GONE);
                }
                // The second and third labels are shown only when the split yields that many
                // parts; otherwise they are hidden, so a row with one code shows one label.
                if (s.length >= 2 && s[1] != null){
                    holder.chuxing2.setVisibility(View.VISIBLE);
                    switch (s[1]){
                        case "0":
                            holder.chuxing2.setText("租车自驾");
                            break;
                        case "1":
                            holder.chuxing2.setText("火车及Bus");
                            break;
                        case "2":
                            holder.chuxing2.setText("徒步暴走");
                            break;
                        case "3":
                            holder.chuxing2.setText("体验游轮");
                            break;
                        case "4":
                            holder.chuxing2.setText("短途航行");
                            break;
                        case "5":
                            holder.chuxing2.setText("骑行穿越");
                            break;
                        case "6":
                            holder.chuxing2.setText("其他");
                            break;
                    }
                }else{
                    holder.chuxing2.setVisibility(View.GONE);
                }
                if (s.length >= 3 && s[2] != null){
                    holder.chuxing3.setVisibility(View.VISIBLE);
                    switch (s[2]){
                        case "0":
                            holder.chuxing3.setText("租车自驾");
                            break;
                        case "1":
                            holder.chuxing3.setText("火车及Bus");
                            break;
                        case "2":
                            holder.chuxing3.setText("徒步暴走");
                            break;
                        case "3":
                            holder.chuxing3.setText("体验游轮");
                            break;
                        case "4":
                            holder.chuxing3.setText("短途航行");
                            break;
                        case "5":
                            holder.chuxing3.setText("骑行穿越");
                            break;
                        case "6":
                            holder.chuxing3.setText("其他");
                            break;
                    }
                }else{
                    holder.chuxing3.setVisibility(View.GONE);
                }
            }
        }
        //用来选择图片和文字的内容
        //获取约伴是否存在
        String tongyouText = bean.getAcceptType();
        if (tongyouText != null){
            switch (tongyouText){
                case "-1":
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_default);
                    holder.tongyouText.setText("我要约");
                    break;
                case "0":
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_wait);
                    holder.tongyouText.setText("等待中");
                    break;
                case "2":
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_agree);
                    holder.tongyouText.setText("已同意");
                    break;
                case "3":
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_default);
                    holder.tongyouText.setText("我要约");
                    break;
                case "5":
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_default);
                    holder.tongyouText.setText("我要约");
                    break;
            }
        }
        //用来关注功能的问题
        //获取关注是否存在
        String isFollower = bean.getIsFollower();
        if (isFollower != null){
            switch (isFollower){
                case "0":
                    holder.guanzhuImg.setImageResource(R.mipmap.care_button_default);
                    holder.guanzhuText.setText("关注计划");
                    break;
                case "1":
                    holder.guanzhuImg.setImageResource(R.mipmap.care_button_select);
                    holder.guanzhuText.setText("已关注");
                    break;
            }
        }
        // The position must be set before request() runs, because request() reads it to find the
        // plan. A follow (type "1") is sent only when both isFollower is "0" and the label shows
        // the unfollowed text; every other case sends type "0". The record and attentionArr are
        // changed at once, before any reply, while the label and icon change only in request()'s
        // response handler.
        holder.guanzhuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //给当前的position的赋值
                position = i;
                if (sp.getString("is_login", "0").equals("1")){
                    if (bean.getIsFollower().equals("0") && guanzhu.getText().equals("关注计划")) {
                        request("1",guanzhu,guanzhuImg);
                        bean.setIsFollower("1");
                        attentionArr.add(String.valueOf(position));
                    } else {
                        request("0",guanzhu,guanzhuImg);
                        bean.setIsFollower("0");
                        attentionArr.remove(String.valueOf(position));
                    }
                }else{
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                    toast("请您先登录");
                }
            }
        });
        // Maps the current acceptType to the dialog arguments. "-1", "1", "3", "4" and "5" send
        // type "0" with the application hint; "0" sends type "1" and "2" sends type "4", both with
        // the withdrawal hint. The accept type is passed as code so the reply handler can pick the
        // record's next state; any other value, or no login, opens no dialog.
        holder.touyouImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //给当前的position的赋值
                position = i;
                if (sp.getString("is_login", "0").equals("1")){
                    switch (bean.getAcceptType()){
                        case "-1":
                            dialog("请输入申请的理由","To "+bean.getNickName(),"0",tongyou,touyouImg,"-1",bean);
                            break;
                        case "1":
                            dialog("请输入申请的理由","To "+bean.getNickName(),"0",tongyou,touyouImg,"1",bean);
                            break;
                        case "0":   // 等待
                            dialog("请输入撤回的理由","To "+bean.getNickName(),"1",tongyou,touyouImg,"0",bean);
                            break;
                        case "2":   // 已同意，撤回
                            dialog("请输入撤回的理由","To "+bean.getNickName(),"4",tongyou,touyouImg,"2",bean);
                            break;
                        case "5":
                            dialog("请输入申请的理由","To "+bean.getNickName(),"0",tongyou,touyouImg,"5",bean);
                            break;
                        case "3":
                            dialog("请输入申请的理由","To "+bean.getNickName(),"0",tongyou,touyouImg,"3",bean);
                            break;
                        case "4":
                            dialog("请输入申请的理由","To "+bean.getNickName(),"0",tongyou,touyouImg,"4",bean);
                            break;
                    }
                }else{
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                    toast("请您先登录");
                }
            }
        });
        //人数
        String acceptNum = bean.getAcceptNum() + "";
        holder.yuenum.setText(acceptNum);
        //用来选择图片和文字的内容
        //获取约伴是否存在
        String tongyouTextStr = bean.getAcceptType();
        // Runs after the first acceptType switch and sets the same views, so it decides what is
        // shown: "1" and "4" also show the default label, and "2" uses this switch's label instead
        // of the earlier one.
        if (bean.getAcceptType() != null){
            switch (tongyouTextStr){
                case "-1":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "0":   //等待
                    tongyou.setText("等待中");
                    touyouImg.setImageResource(R.mipmap.invite_button_wait);
                    break;
                case "1":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "2":     //已同行
                    tongyou.setText("已约同行");
                    touyouImg.setImageResource(R.mipmap.invite_button_agree);
                    break;
                case "3":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "4":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "5":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
            }
        }
        return view;
    }

    private void yueRequest(){

    }
    //关注接口
    private void request(final String type, final TextView guanzhu, final ImageView guanzhuImg) {
        final Internal_plan bean = list.get(position);
        String token = sp.getString("token","");
        String accountId = sp.getString("user_name","");
        String planId = bean.getPlanId();
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/watch",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (type.equals("1")) {
                                switch (object.getInt("code")) {
                                    case 0:
                                        toast("关注失败");
                                        break;
                                    case 11999:
                                        //服务器内容失败
                                        toast("关注失败");
                                        break;
                                    case 30006:
                                        toast("您已经关注了");
                                        guanzhu.setText("已关注");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_select);
                                        break;
                                    case 1:
                                        toast("关注成功");
                                        guanzhu.setText("已关注");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_select);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                switch (object.getInt("code")) {
                                    case 0:
                                        toast("取消关注失败");
                                        break;
                                    case 11999:
                                        //服务器内容失败
                                        toast("取消关注失败");
                                        break;
                                    case 30006:
                                        toast("您已经取消关注");
                                        guanzhu.setText("关注计划");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_default);
                                        break;
                                    case 1:
                                        toast("取消关注成功");
                                        guanzhu.setText("关注计划");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_default);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("accountId", accountId);
                params.put("planId", planId);
                params.put("type", type);
                return params;
            }
        };
        queue.add(request);

    }
    //约同行伴接口
    private Internal_plan dialog(String renson, final String title, final String type, final TextView tongyou, final ImageView touyouImg, final String code, final Internal_plan bean){
        //拿到dialog布局
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_edittext,null);
        final String token = sp.getString("token","");
        final String accountId = sp.getString("user_name","");
        final String planId = bean.getPlanId();
        final EditText editText = (EditText)dialog.findViewById(R.id.edittext);
        editText.setHint(renson);
        new android.app.AlertDialog.Builder(context).setTitle(title)
                .setView(dialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With empty input only a toast is shown and no request is sent; the positive
                // button still closes the dialog.
                if (!editText.getText().toString().isEmpty()){
                    //进行输入框上面请求
                    RequestQueue queue = Volley.newRequestQueue(context);
                    StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/plan/apply",
                            new Response.Listener<String>(){
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        // The server code sets the label first: 0 or 11999 show
                                        // the default, 1 shows waiting, and any other code changes
                                        // nothing here. The switch on code below then runs
                                        // whatever the server answered.
                                        switch (object.getInt("code")){
                                            case 0:
                                                toast("申请失败");
                                                tongyou.setText("我要约");
                                                touyouImg.setImageResource(R.mipmap.invite_button_default);
                                                break;
                                            case 11999:
                                                //服务器内容失败
                                                toast("申请失败");
                                                tongyou.setText("我要约");
                                                touyouImg.setImageResource(R.mipmap.invite_button_default);
                                                break;
                                            case 1:
                                                toast("申请成功");
                                                tongyou.setText("等待中");
                                                touyouImg.setImageResource(R.mipmap.invite_button_wait);
                                                break;
                                        }
                                        // The accept type is rewritten on every parsed reply, even
                                        // a failed one. Example: a waiting row ("0") sends
                                        // withdrawal type "1"; the server answers 1, so the label
                                        // first shows waiting, then this case sets acceptType "1"
                                        // and the default label, and the next click opens an
                                        // application dialog.
                                        switch (code){
                                            case "-1":
                                                bean.setAcceptType("0");
                                                break;
                                            case "0":
                                                bean.setAcceptType("1");
                                                tongyou.setText("我要约");
                                                touyouImg.setImageResource(R.mipmap.invite_button_default);
                                                break;
                                            case "1":
                                                bean.setAcceptType("0");
                                                break;
                                            case "2":
                                                bean.setAcceptType("0");
                                                break;
                                            case "3":
                                                bean.setAcceptType("0");
                                                break;
                                            case "4":
                                                bean.setAcceptType("0");
                                                break;
                                            case "5":
                                                bean.setAcceptType("0");
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            toast("网络有问题");
                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String,String>  params = new HashMap<String,String>();
                            params.put("token",token);
                            params.put("accountId",accountId);
                            params.put("planId", planId);
                            params.put("type",type);
                            // The reason is read from the edit box when Volley builds the body,
                            // after the dialog has been confirmed.
                            params.put("words",editText.getText().toString());
                            return params;
                        }
                    };
                    queue.add(request);
                }else{
                    toast("理由不能为空");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; nothing is sent and the record is unchanged.
                dialog.dismiss();
            }
        }).create().show();
        return bean;
    }

    /**
     * Holds each row's child views, so getView can reuse a row without looking them up again.
     */
    class ViewHolder{
        CircleImageView circleImageView;
        TextView nickName;
        TextView time;
        TextView chufadi;
        TextView mudidi;
        TextView date;
        TextView days;
        TextView xiangyueText;
        TextView tujing;
        TextView youlan;
        TextView lookNum;
        TextView yuenum;
        TextView guanzhuText;
        TextView tongyouText;
        TextView chuxing1;
        TextView chuxing2;
        TextView chuxing3;
        ImageView sex;
        ImageView touyouImg;
        ImageView guanzhuImg;
        LinearLayout tongyou;
        LinearLayout guanzhu;
    }
    /**
     * A short toast on the adapter's context; every call comes from the main thread, either in
     * listeners or in Volley reply callbacks.
     */
    private void toast(String text){
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }
}
