/*
 * Binds a list of travel plans to the rows of a list view, and lets the signed-in user follow a
 * plan or send, withdraw and resend a request to join it. getView fills each recycled row from one
 * Internal_plan and attaches click listeners to it. These listeners open a profile or login
 * screen, call request() to follow or unfollow, or call dialog() to ask for a reason and post a
 * join action. Both network paths post form fields taken from the userInfo preferences with
 * Volley, then set the row's label and icon from the numeric code in the JSON reply. The adapter
 * also keeps per-row follow marks in attentionArr and the last clicked row in position, which
 * request() reads, so position must be set before request() runs.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.AlertDialog;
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
import com.evveza.yuepai.bean.CUser;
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

public class A_PlanAdapter extends BaseAdapter {
    private List<Internal_plan> list;
    private Context context;
    /**
     * Shared across getView calls: each call overwrites it with the holder of the row being bound,
     * so only the local finals captured inside getView stay tied to one row.
     */
    private ViewHolder holder;
    /**
     * Reopened on every getView call; request() and dialog() read token and user_name from it, so
     * getView must have run at least once before either is used.
     */
    private SharedPreferences sp;
    /**
     * Set by the follow and invite click handlers to the clicked row index; request() uses it to
     * pick the plan whose planId it sends.
     */
    private int position;//点击item的位置

    //关注计划相关
    private ArrayList<String> attentionArr = new ArrayList<String>();

    //友约相关
    private ArrayList<String> yue = new ArrayList<String>();
    private ArrayList<String> deng = new ArrayList<String>();
    /**
     * Keeps the given list reference as is; a null list is allowed and shows as zero rows through
     * getCount.
     */
    public A_PlanAdapter(List<Internal_plan> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the backing list rather than appending to it; the caller still has to call
     * notifyDataSetChanged for the list view to redraw with the new rows.
     */
    public void addAll(List<Internal_plan> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Reads the list directly; because getCount reports 0 for a null list, the list view does
        // not ask for items in that case.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and change when the list is
        // replaced.
        return position;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        sp=context.getSharedPreferences("userInfo",0);
        // A fresh row is inflated and its child views looked up once; a recycled row reuses the
        // holder stored as its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_plan_abroad, null);

            holder = new ViewHolder();
            holder.circleImageView= ((CircleImageView) view.findViewById(R.id.userImg));
            holder.nickName=((TextView) view.findViewById(R.id.nickName));
            holder.time=((TextView) view.findViewById(R.id.time));
            holder.tongyouText=((TextView) view.findViewById(R.id.tongyouText));
            holder.guanzhuText=((TextView) view.findViewById(R.id.guanzhuText));
            holder.mudidi=((TextView) view.findViewById(R.id.mudidi));
            holder.days=((TextView) view.findViewById(R.id.days));
            holder.chufadi=((TextView) view.findViewById(R.id.chufadi));
            holder.date=((TextView) view.findViewById(R.id.date));
            holder.xiangyueText=((TextView) view.findViewById(R.id.xiangyueText));
            holder.tujing=((TextView) view.findViewById(R.id.tujing));

            holder.youlan=((TextView) view.findViewById(R.id.youlan));
            holder.lookNum=((TextView) view.findViewById(R.id.lookNum));
            holder.yuenum=((TextView) view.findViewById(R.id.yuenum));
            holder.pianhao1=((TextView) view.findViewById(R.id.pianhao1));
            holder.pianhao2=((TextView) view.findViewById(R.id.pianhao2));
            holder.pianhao3=((TextView) view.findViewById(R.id.pianhao3));
            holder.sex=(ImageView) view.findViewById(R.id.sex);
            holder.touyouImg = (ImageView) view.findViewById(R.id.touyouImg);
            holder.tongyou=((LinearLayout) view.findViewById(R.id.tongyou));
            holder.guanzhu = ((LinearLayout) view.findViewById(R.id.guanzhu));
            holder.guanzhuImg = ((ImageView) view.findViewById(R.id.guanzhuImg));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Resets the avatar so a recycled row does not keep the previous plan's picture when
            // this plan has no image URL or while Picasso is still loading.
            holder.circleImageView.setImageResource(R.drawable.default_avatar);
        }




        final Internal_plan bean = list.get(i);
        // Finals for the listeners and callbacks below: the holder field changes on every getView
        // call, so they need their own references to this row's views.
        final ImageView touyouImg = holder.touyouImg;
        final ImageView guanzhuImg = holder.guanzhuImg;

        final TextView  tongyou = holder.tongyouText;
        final TextView  guanzhu = holder.guanzhuText;

        holder. circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user goes to their own page when the plan's account matches the
                // stored user_name, otherwise to the poster's profile; either way the account id
                // travels as the accountId extra.
                if(sp.getString("is_login", "").equals("1")){
                    if(bean.getAccountId().equals(sp.getString("user_name",""))){
                        Intent intent = new Intent(A_PlanAdapter.this.context, Activity_User_Penster.class);
                        intent.putExtra("accountId", bean.getAccountId());
                        A_PlanAdapter.this.context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(A_PlanAdapter.this.context, UserInfoActivity.class);
                        intent.putExtra("accountId", bean.getAccountId());
                        A_PlanAdapter.this.context.startActivity(intent);
                    }
                }else{
                    // Signed-out users are sent to the login screen, with a toast asking them to
                    // sign in first.
                    Intent intent = new Intent(A_PlanAdapter.this.context, LoginActivity.class);
                    A_PlanAdapter.this.context.startActivity(intent);
                    toast("请您先登录");

                }

            }
        });
        //计划作者不显示关注与同意按钮
        if(bean.getAccountId().equals(sp.getString("user_name",""))){
            // Both layouts are set in each branch so a recycled row never keeps the hidden or
            // shown state left by another plan.
            holder.guanzhu.setVisibility(View.GONE);
            holder.tongyou.setVisibility(View.GONE);
        }else{
            holder.guanzhu.setVisibility(View.VISIBLE);
            holder.tongyou.setVisibility(View.VISIBLE);
        }


        // Session marks are applied first; the isFollower block further down overwrites this
        // result whenever the plan reports "0" or "1".
        if(attentionArr.contains(String.valueOf(i))){//关注该计划设置成已关注
            holder.guanzhuText.setText("已关注");
            holder.guanzhuImg.setImageResource(R.mipmap.care_button_select);
        }else{//默认都是0，未关注的,设置成关注计划
            holder.guanzhuText.setText("关注计划");
            holder.guanzhuImg.setImageResource(R.mipmap.care_button_default);
        }



        // The avatar is only loaded when a URL is present; otherwise the default image set above
        // remains.
        if(bean.getUserImg()!=null&&bean.getUserImg()!=""&&!bean.getUserImg().isEmpty()){
            Picasso.with(context)
                    .load(bean.getUserImg())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.circleImageView);
        }

        holder.chufadi.setText(bean.getFromCity());
         // Any poster gender other than "1" shows the female icon.
         if(bean.getPosterGender().equals("1")){
            holder.sex.setImageResource(R.mipmap.head_male);
        }else{
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        // getDate() is multiplied by 1000 before being given to Date, so a value of 86400 becomes
        // 86400000 ms before it is formatted as year.month.day. Plans whose date is not fixed show
        // the not-yet-decided label instead.
        if(bean.getDateFixed().equals("1")){
            long stampCreateTime =bean.getDate()*1000L;
            SimpleDateFormat createTime = new SimpleDateFormat("yyyy.MM.dd");
            Date dateCreateTime = new Date(stampCreateTime);
            String realCreateTime = createTime.format(dateCreateTime);
            holder.date.setText(realCreateTime);//出发日期
        }else{
            holder.date.setText("时间未定");//出发日期
        }

        // Unlike getDate() above, createTime goes to Date unchanged, so it is taken as
        // milliseconds; the pattern prints month-day and hour:minute.
        long stampCreateTime =bean.getCreateTime();
        SimpleDateFormat createTime = new SimpleDateFormat("MM-dd   HH:mm");
        Date dateCreateTime = new Date(stampCreateTime);
        String realCreateTime = createTime.format(dateCreateTime);
        holder.time.setText(realCreateTime);
        holder.nickName.setText(bean.getNickName());

        // The day count is followed by the day character, so a range of 5 shows as 5天.
        holder.days.setText(String.valueOf(bean.getDaysrange())+"天");//游玩天数


        // Codes 0, 1 and 2 show female, male and either; any other code leaves the label with
        // whatever text it already had.
        switch (bean.getGenderWanted()){
            case "0":
                holder.xiangyueText.setText("女");//想约
                break;
            case "1":
                holder.xiangyueText.setText("男");//想约
                break;
            case "2":
                holder.xiangyueText.setText("男女不限");//想约
                break;
            default:
                break;
        }
        holder.lookNum.setText(String.valueOf(bean.getViewCount()));//浏览数

        // This local list shadows the adapter's list field for the rest of the method. Each node
        // adds its city and its country, each followed by the Chinese enumeration comma, and the
        // trailing comma is dropped below: nodes to A in X and to B in Y give A、B and X、Y.
        ArrayList<Node> list = bean.getNode();
        String myTuJing="";
        String myMudidi="";
        if(list!=null){
            for (Node bean1: list){
                String tuJing = bean1.getToCity()+"、";
                myTuJing +=tuJing;
                String mudidi = bean1.getOfCountry()+"、";
                myMudidi +=mudidi;
            }
        }
        // With no nodes both strings stay empty and neither label is set, so each keeps the text
        // it already had.
        if(myTuJing.length()>0) {
            myTuJing = myTuJing.substring(0, myTuJing.length() - 1);//途经
            holder.tujing.setText(myTuJing);
        }
        if(myMudidi.length()>0) {
            myMudidi = myMudidi.substring(0, myMudidi.length() - 1);//目的地
            holder.mudidi.setText(myMudidi);
        }

        //接受偏好
        String pianhao = bean.getTourisType();
        if(pianhao!=null){
            // The preference string is a comma list of up to three codes. For example "0,4" gives
            // s = ["0","4"]: the first label shows the sightseeing text, the second the food text,
            // and the third is hidden because s has only two entries.
            String[] s = pianhao.split(",");
            if(!pianhao.equals(null)){
                if(!s.equals(null)){
                    holder.pianhao1.setVisibility(View.VISIBLE);
                    // Codes 0 to 8 map to fixed labels; any other code in the first slot shows the
                    // not-chosen label.
                    switch (s[0]){
                        case "0":
                            holder.pianhao1.setText("景点挨个看");//接受偏好
                            break;
                        case "1":
                            holder.pianhao1.setText("走遍博物馆");//接受偏好
                            break;
                        case "2":
                            holder.pianhao1.setText("横扫购物街");//接受偏好
                            break;
                        case "3":
                            holder.pianhao1.setText("户外探险");//接受偏好
                            break;
                        case "4":
                            holder.pianhao1.setText("探索美食");//接受偏好
                            break;
                        case "5":
                            holder.pianhao1.setText("无攻略遛达");//接受偏好
                            break;
                        case "6":
                            holder.pianhao1.setText("租车自驾");//接受偏好
                            break;
                        case "7":
                            holder.pianhao1.setText("舒适享乐");//接受偏好
                            break;
                        case "8":
                            holder.pianhao1.setText("其他");//接受偏好
                            break;
                        default:
                            holder.pianhao1.setText("未选择");//接受偏好
                            break;
                    }
                }else{
                    holder.pianhao1.setVisibility(View.GONE);
                }
                // Unlike the first slot, this switch has no default, so an unknown code leaves the
                // second label's text as it was.
                if(s.length>=2 && s[1]!=null){//第二个偏好
                        holder.pianhao2.setVisibility(View.VISIBLE);
                        switch (s[1]){
                            case "0":
                                holder.pianhao2.setText("景点挨个看");//接受偏好
                                break;
                            case "1":
                                holder.pianhao2.setText("走遍博物馆");//接受偏好
                                break;
                            case "2":
                                holder.pianhao2.setText("横扫购物街");//接受偏好
                                break;
                            case "3":
                                holder.pianhao2.setText("户外探险");//接受偏好
                                break;
                            case "4":
                                holder.pianhao2.setText("探索美食");//接受偏好
                                break;
                            case "5":
                                holder.pianhao2.setText("无攻略遛达");//接受偏好
                                break;
                            case "6":
                                holder.pianhao2.setText("租车自驾");//接受偏好
                                break;
                            case "7":
                                holder.pianhao2.setText("舒适享乐");//接受偏好
                                break;
                            case "8":
                                holder.pianhao2.setText("其他");//接受偏好
                                break;
                        }

                }else{
                    holder.pianhao2.setVisibility(View.GONE);
                }
                // Same mapping for the third code; when the string has fewer than three parts the
                // label is hidden.
                if( s.length>=3 && s[2]!=null){//第三个偏好
                        holder.pianhao3.setVisibility(View.VISIBLE);
                        switch (s[2]){
                            case "0":
                                holder.pianhao3.setText("景点挨个看");//接受偏好
                                break;
                            case "1":
                                holder.pianhao3.setText("走遍博物馆");//接受偏好
                                break;
                            case "2":
                                holder.pianhao3.setText("横扫购物街");//接受偏好
                                break;
                            case "3":
                                holder.pianhao3.setText("户外探险");//接受偏好
                                break;
                            case "4":
                                holder.pianhao3.setText("探索美食");//接受偏好
                                break;
                            case "5":
                                holder.pianhao3.setText("无攻略遛达");//接受偏好
                                break;
                            case "6":
                                holder.pianhao3.setText("租车自驾");//接受偏好
                                break;
                            case "7":
                                holder.pianhao3.setText("舒适享乐");//接受偏好
                                break;
                            case "8":
                                holder.pianhao3.setText("其他");//接受偏好
                                break;
                        }
                }else{
                    holder.pianhao3.setVisibility(View.GONE);
                }
            }
        }

        //约请状态对应的图标和文字
        String acceptType = bean.getAcceptType();
        // First pass on the invite button: -1, 3 and 5 show the invite state, 0 shows waiting and
        // 2 shows agreed. The block near the end of getView sets the same views again from
        // acceptType and wins over this one.
        if(acceptType!=null){
            switch (acceptType){
                case "-1"://可以约
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_default);
                    holder.tongyouText.setText("我要约");
                    break;
                case "0":
                    holder.touyouImg.setImageResource(R.mipmap.invite_button_wait);
                    holder.tongyouText.setText("等待中");
                    break;
                case "2": //已经同意了约请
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

        //关注状态，0表示未关注，1表示已关注
        String isF = bean.getIsFollower();
        // Overrides the session mark applied above: "0" shows the follow label and "1" the
        // followed label, while other values leave the earlier result.
        if(isF!=null){
            switch (isF){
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

        //关注按钮
        holder.guanzhuImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Must be set before request(), which reads the plan at this index.
                position=i;
                // Login here is checked through CUser, while the avatar and invite handlers read
                // is_login from the preferences.
                if(CUser.getInstance().isLogin()){
                    if(bean.getIsFollower().equals("0")&&guanzhu.getText().equals("关注计划")){
                        request("1",guanzhu,guanzhuImg);//关注
                        bean.setIsFollower("1");
                        attentionArr.add(String.valueOf(position));
                    }else{
                        request("0",guanzhu,guanzhuImg);//取消关注
                        bean.setIsFollower("0");
                        attentionArr.remove(String.valueOf(position));
                    }
                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    toast("请您先登录");
                }
            }
        });

        //我要约or等待or已同意
        holder.touyouImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position=i;
                    // The default here is "0" rather than empty, but any value other than "1"
                    // counts as signed out either way.
                    if(sp.getString("is_login","0").equals("1")){
                    String type =null;

                    switch (bean.getAcceptType()){
                        case "-1"://邀请
                            type="0";
                            A_PlanAdapter.this.dialog("请输入申请的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"-1",bean);
                            break;
                        case "0"://取消
                            type="1";
                            A_PlanAdapter.this.dialog("请输入撤回的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"0",bean);
                            break;
                        case "3"://邀请
                            type="0";
                            A_PlanAdapter.this.dialog("请输入申请的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"3",bean);
                            break;
                        case "2"://已同意约请，撤回
                            type="4";
                            A_PlanAdapter.this.dialog("请输入撤回的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"2",bean);
                            break;
                        case "4":
                            type="0";
                            A_PlanAdapter.this.dialog("请输入申请的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"4",bean);
                            break;
                        case "5":
                            type="0";
                            A_PlanAdapter.this.dialog("请输入申请的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"5",bean);
                            break;
                        case "1":
                            type="0";
                            A_PlanAdapter.this.dialog("请输入申请的理由","To "+bean.getNickName(),type,tongyou,touyouImg,"1",bean);
                            break;
                        default:break;
                    }
                }else{
                    Intent intent = new Intent(A_PlanAdapter.this.context, LoginActivity.class);
                    A_PlanAdapter.this.context.startActivity(intent);
                    toast("请您先登录");
                }
            }
        });
        // The number of accepted requests, shown as plain digits.
        holder.yuenum.setText(String.valueOf(bean.getAcceptNum()));

        //根据acceptType重新设置字体颜色，和图片
        if(bean.getAcceptType()!=null){
            switch (bean.getAcceptType()){
                case "-1":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "0":
                    tongyou.setText("等待中");
                    touyouImg.setImageResource(R.mipmap.invite_button_wait);
                    break;
                case "3":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "2":
                    tongyou.setText("已约同行");
                    touyouImg.setImageResource(R.mipmap.invite_button_agree);
                    break;
                case "4":
                    tongyou.setText("我要约");
                    touyouImg.setImageResource(R.mipmap.invite_button_default);
                    break;
                case "1":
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



    private void yueRequest() {
    }
    /**
     * Posts a follow (type "1") or unfollow (type "0") for the plan at position, sending token,
     * accountId, planId and type as form fields. It then sets the given label and icon from the
     * reply code.
     */
    private void request(final String type,final TextView guanzhu,final ImageView guanzhuImg){
        //关注取消关注计划
        final Internal_plan bean= list.get(position);
        // Token and account id are read when the request is built, not when the reply arrives.
        final String token=sp.getString("token","");
        final String accountId=sp.getString("user_name","");
        final String planId = bean.getPlanId();
        RequestQueue mQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/foreignPlan/watch",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // For both follow and unfollow, codes 1 and 30006 end in the requested
                            // state. Codes 0 and 11999 only show a failure toast and leave the
                            // label and icon as they are, and any other code does nothing.
                            if(type.equals("1")){//关注
                                switch (jsonObject.getInt("code")){
                                    case 0:
                                        toast("关注失败");
                                        break;
                                    case 1:
                                        toast("关注成功");
                                        guanzhu.setText("已关注");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_select);
                                        break;
                                    case 30006:
                                        toast("您已经关注了");
                                        guanzhu.setText("已关注");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_select);
                                        break;
                                    case 11999:
                                        toast("关注失败");
                                        break;
                                }
                            }else{//取消关注
                                switch (jsonObject.getInt("code")){
                                    case 0:
                                        toast("取消关注失败");
                                        break;
                                    case 1:
                                        toast("取消关注成功");
                                        guanzhu.setText("关注计划");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_default);
                                        break;
                                    case 30006:
                                        toast("您已经取消关注");
                                        guanzhu.setText("关注计划");
                                        guanzhuImg.setImageResource(R.mipmap.care_button_default);
                                        break;
                                    case 11999:
                                        toast("取消关注失败");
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("accountId",accountId);
                map.put("planId",planId);
                map.put("type",type);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Shows a dialog with a reason field and, on confirm, posts the join action type to the apply
     * endpoint with the reason as words. The reply code sets the button first; then code, the
     * acceptType seen at click time, sets the plan's next acceptType. Returns the same plan object
     * it was given.
     */
    private Internal_plan dialog(String renson,String title, final String type,final TextView tongyou,
                                 final ImageView touyouImg, final String code, final Internal_plan bean){
        View dialog =  LayoutInflater.from(context).inflate(R.layout.dialog_edittext,null);
        final String token=sp.getString("token","");
        final String accountId=sp.getString("user_name","");
        final String planId = bean.getPlanId();
        final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.setHint(renson);

        new AlertDialog.Builder(context)
                .setTitle(title).setView(dialog)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty reason sends nothing and only shows a toast; the standard
                        // positive button still closes the dialog.
                        if(!editText.getText().toString().isEmpty()){
                            RequestQueue mQueue = Volley.newRequestQueue(context);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/foreignPlan/apply",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // Code 1 shows the waiting state, while 0 and 11999
                                                // reset the button to the invite state; other codes
                                                // leave the button as it is.
                                                switch (jsonObject.getInt("code")){
                                                    case 0:
                                                        toast("申请失败");
                                                        tongyou.setText("我要约");
                                                        touyouImg.setImageResource(R.mipmap.invite_button_default);
                                                        break;
                                                    case 1:
                                                        toast("申请成功");
                                                        tongyou.setText("等待中");
                                                        touyouImg.setImageResource(R.mipmap.invite_button_wait);
                                                        break;
                                                    case 11999:
                                                        toast("申请失败");
                                                        tongyou.setText("我要约");
                                                        touyouImg.setImageResource(R.mipmap.invite_button_default);
                                                        break;
                                                }
                                                // Runs for any reply that parses, whatever its code.
                                                // Withdrawing a pending request (code "0") stores 1
                                                // and forces the invite state, which overrides the
                                                // waiting label that a success set just above; every
                                                // other starting state stores 0.
                                                switch (code){
                                                    case "-1":
                                                        bean.setAcceptType("0");//申请
                                                        break;
                                                    case "0"://撤回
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
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("token",token);
                                    map.put("accountId",accountId);
                                    map.put("planId",planId);
                                    map.put("type",type);
                                    map.put("words", editText.getText().toString());
                                    return map;
                                }
                            };
                            mQueue.add(stringRequest);
                        }else{
                            toast("理由不能为空");
                        }
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is sent and the row stays as it
                        // is.
                        dialog.dismiss();
                    }
                }).create().show();
        return bean;
    }
    /**
     * 弹出Toast消息
     */
    private void toast(String string){
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }
    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups; getView
     * stores it as the row view's tag and reads it back from there.
     */
    class ViewHolder {
        //每一页的item相关参数

        TextView nickName;//昵称
        TextView time;//发布时间
        CircleImageView circleImageView; //头像
        ImageView sex;//性别
        TextView days;//游玩天数
        TextView date;//出发日期
        TextView mudidi;//目的地
        TextView xiangyueText;//想约
        TextView chufadi; //出发地
        TextView lookNum;//浏览数
        TextView tujing; //途经多个城市
        TextView youlan;
        TextView yuenum; //约数
        TextView pianhao1;//偏好
        TextView pianhao2;
        TextView pianhao3;

        /**
         * These two layouts are hidden together when the plan belongs to the stored user.
         */
        LinearLayout tongyou;//同行
        LinearLayout guanzhu; //关注
        TextView tongyouText;
        TextView guanzhuText;
        ImageView guanzhuImg;
        ImageView touyouImg;//同行图片


    }

}
