/*
 * Lists greetings from nearby users around the device's location and lets a signed-in user post a
 * greeting. onCreateView copies the longitude and latitude held by BaseApp once, builds the
 * adapter and wires the list in initView. loadDate posts those coordinates to the near list
 * endpoint and rebuilds list from the nearList array. It runs on every onResume, on each
 * pull-to-refresh and after a greeting is saved. Tapping a row opens a chat with that row's
 * account when the user is logged in, and the login screen otherwise.
 */
package com.evveza.yuepai.find.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.utils.EasemobIntegrateUtility;
import com.evveza.yuepai.find.adapter.Near_List_Adapter;
import com.evveza.yuepai.find.bean.Near_List_Bean;
import com.evveza.yuepai.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 附近的人用户分享
 */

public class Fragment_Nearby extends Fragment {

    private View view;
    private PullToRefreshListView lv;
    /**
     * Backing data for the adapter; every loadDate response clears and refills it.
     */
    private ArrayList<Near_List_Bean> list;
    private Near_List_Adapter adapter;
    private boolean isRefreshing;
    private GifImageView gif;
    private TextView zero;
    private ImageButton publish;
    private SharedPreferences sp;
    /**
     * Coordinates copied once in onCreateView; the greeting path takes a value of 0 to mean no
     * location fix.
     */
    private double lng;
    private double lat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment__nearby,container,false);
        sp = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        list = new ArrayList<>();
        adapter = new Near_List_Adapter(getActivity());
        //获取经纬度
        BaseApp baseApp = (BaseApp) getActivity().getApplication();
        // Starts the shared location client, but lng and lat are read right away, so they hold
        // whatever BaseApp had at that moment.
        BaseApp.locationClient.start();
        lng = baseApp.longitude;
        lat = baseApp.latitude;
        initView();
        return view;
    }

    private void initView() {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        gif = (GifImageView) view.findViewById(R.id.gif);
        zero = (TextView) view.findViewById(R.id.zero);
        publish = (ImageButton) view.findViewById(R.id.publish);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Taken before loadDate so its response can tell a user pull apart from other
                // loads.
                isRefreshing = lv.isRefreshing();
                loadDate();
            }
        });
        
        getResources().getString(R.string.Cant_chat_with_yourself);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row taps check login through CUser; users who are not logged in go to the login
                // screen.
                if (!CUser.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // position is lowered by one before indexing list, so the first row the list
                    // reports is not taken from list.
                    Near_List_Bean bean = list.get(position-1);
                    EasemobIntegrateUtility.chatFriend(getActivity(), bean.getAccountId());
                }
            }
        });



        //向附近的人打招呼
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出一个dialog，可输入招呼内容
                if(sp.getString("is_login","0").equals("1")){
                    //获取视图
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edittext,null);
                    final String token = sp.getString("token","");
                    final String accountId = sp.getString("user_name","");
                    final EditText editText = (EditText) dialogView.findViewById(R.id.edittext);
                    editText.setHint("50个字以内");
                    editText.setMaxEms(50);
                    // Checked before the dialog opens, so no dialog appears without coordinates;
                    // either coordinate being exactly 0 counts as no fix.
                    if(lng == 0 || lat == 0){
                        toast("定位失败，无法打招呼");
                        return;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle("向附近的人打个招呼吧")
                            .setView(dialogView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // An empty greeting shows a toast and sends nothing; the
                                    // dialog is not shown again.
                                    if(editText.getText().toString().isEmpty()){
                                        toast("招呼不能为空");
                                        return;
                                    }else {
                                        //请求后台
                                        RequestQueue queue = Volley.newRequestQueue(getActivity());
                                        // Sends the token, accountId, coordinates and typed words;
                                        // on code 1 the list reloads so the new greeting can
                                        // appear.
                                        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/near/save", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject obj = new JSONObject(response);
                                                    if(obj.getInt("code") == 1){
                                                        toast("成功");
                                                        loadDate();
                                                    }else {
                                                        toast("失败");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                toast("网络有问题");
                                            }
                                        }){
                                            @Override
                                            protected Map<String, String> getParams() {
                                                Map<String,String> param = new HashMap<String, String>();
                                                param.put("token",token);
                                                param.put("accountId",accountId);
                                                param.put("lng",String.valueOf(lng));
                                                param.put("lat",String.valueOf(lat));
                                                // The text is read when Volley builds the body,
                                                // after the dialog has closed, through the final
                                                // EditText reference.
                                                param.put("words",editText.getText().toString());
                                                return param;
                                            }
                                        };
                                        queue.add(request);
                                    }
                                }
                            }).create().show();
                }else {
                    toast("请您先登录");
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on each resume, which also covers the first display after onCreateView.
        loadDate();
    }

    //加载数据
    private void loadDate(){
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/app/near/getList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so after a parse error the list is either empty or holds
                // only the rows parsed before the bad entry.
                list.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    obj.getLong("count");
                    JSONArray array = obj.getJSONArray("nearList");
                    for (int i = 0; i < array.length(); i++){
                        JSONObject obj2 = array.getJSONObject(i);
                        Near_List_Bean bean = new Near_List_Bean();
                        bean.setNearId(obj2.getString("nearId"));
                        bean.setAccountId(obj2.getString("accountId"));
                        bean.setNickName(obj2.getString("nickName"));
                        bean.setGender(obj2.getString("gender"));
                        bean.setUserImg(obj2.getString("userImg"));
                        bean.setLng(obj2.getDouble("lng"));
                        bean.setLat(obj2.getDouble("lat"));
                        bean.setWords(obj2.getString("words"));
                        bean.setDistance(obj2.getLong("distance"));
                        bean.setCreateTime(obj2.getLong("createTime"));
                        list.add(bean);
                    }
                    // zero shows the empty-state text when no rows came back; the gif is hidden in
                    // both cases.
                    if(list.size()>0){
                        zero.setVisibility(View.GONE);
                        gif.setVisibility(View.GONE);
                    }else {
                        zero.setVisibility(View.VISIBLE);
                    }
                    gif.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the adapter always gets the current list
                // contents, and the adapter is set on the list again with every response.
                adapter.addList(list);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                lv.onRefreshComplete();
                if(isRefreshing){
                    toast("刷新数据成功");
                }
                // Reset after onRefreshComplete so a later load that was not started by a pull
                // shows no refresh toast.
                isRefreshing = lv.isRefreshing();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the loading gif is hidden, while list and the adapter keep
                // their earlier contents.
                gif.setVisibility(View.GONE);
                toast("网络有问题");
            }
        }){
            //请求的post参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body carries only the coordinates captured in onCreateView.
                Map<String,String> param = new HashMap<String, String>();
                param.put("lng",String.valueOf(lng));
                param.put("lat",String.valueOf(lat));
                return param;
            }
        };
        queue.add(request);
    }

    private void toast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
