/*
 * Shows the applications for one plan in a list. After the views are found, a Volley GET is built
 * from the "planId" extra. A successful response is turned into DefultBean02 rows and handed to a
 * new ApplyListAdapter, together with the "accountId" and "planId" extras, and that adapter is set
 * on the ListView.
 */
package com.evveza.yuepai.plan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.bean.DefultBean02;
import com.evveza.yuepai.plan.adapter.ApplyListAdapter;
import com.evveza.yuepai.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView cancelImage;

    /**
     * Replaced, not filled, when a response arrives; starting empty keeps the field non-null
     * before then.
     */
    ArrayList<DefultBean02> applyList = new ArrayList<>();
    ApplyListAdapter adapter;
	ListView listView;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);

        // initViews must run first, because the response callback sets the adapter on listView.
        initViews();
        loadApplyList();
    }
    
    /**
     * 获取申请列表
     */
    private void loadApplyList() {
    	RequestQueue queue = Volley.newRequestQueue(this);
        // The "planId" extra fills the placeholder in the applyListUrl template. Volley calls the
        // listener on the main thread, so the views can be touched there.
        queue.add(new JsonObjectRequest(Method.GET, String.format(ApiUrls.applyListUrl, getIntent()
                .getStringExtra("planId")), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<String, Object> returnMap = JsonUtils.getRes(response);
                        // Only a value under key "0" in [200, 400) goes on. For example, 200.0
                        // passes, while 404.0 returns and leaves the list without an adapter.
                        if (!((Double) returnMap.get("0") >= 200 && (Double) returnMap.get("0") < 400)) {
                            return;
                        }
                        JSONArray resArray = JsonUtils.getResList(response);
                        applyList =(ArrayList<DefultBean02>) JsonUtils.getList(resArray.toString(), DefultBean02.class);
                        // A new adapter is built for each response and is given the account and
                        // plan ids from the launching Intent.
                        adapter = new ApplyListAdapter(ApplyListActivity.this,applyList);
                        adapter.getInfo(getIntent().getStringExtra("accountId"), getIntent().getStringExtra("planId"));
                        listView.setAdapter(adapter);  
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    	
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        cancelImage = (ImageView) findViewById(R.id.cancl);
        listView = (ListView) findViewById(R.id.lv);

    }
}
