/*
 * Shows a two-page filter screen whose pages are held in internal (index 0) and abroad (index 1),
 * with an indicator bar that slides under the tab row as the pager scrolls. onCreate must run
 * initView before anything reads indicatorParams or the buttons, then initFragments, then
 * setListener. The index of the selected page is kept in p by the page-change listener. When the
 * publish button is tapped, the code reads p, validates the matching fragment's public fields, and
 * builds a query URL ending in "pageNum=". It then starts the matching list activity with that URL
 * in the "url" extra.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.plan.adapter.ViewPagerAdapter;
import com.evveza.yuepai.plan.fragment.Fragment_Filter_Abroad;
import com.evveza.yuepai.plan.fragment.Fragment_Filter_Internal;

import java.util.ArrayList;
import java.util.List;

public class Activity_Plan_Filter extends BaseActivity {

    private ViewPager vp;
    private ViewPagerAdapter adapter;
    private List<Fragment> fragments;
    private View indicatorView;
    private LinearLayout.LayoutParams indicatorParams;
    private LinearLayout modelLayout;
    /**
     * Screen width in pixels from the default display. Half of it becomes the indicator width.
     */
    private int width;
    private Button plan_filter;
    private Button plan_publish;
    private SharedPreferences sp;
    /**
     * Rebuilt from scratch on every publish click, so values from an earlier click never carry
     * over.
     */
    private String url;
    private Fragment_Filter_Internal internal;
    private Fragment_Filter_Abroad abroad;
    private String url2;
    /**
     * Read from the "user_name" preference. It is an empty string when no value is stored, and it
     * is then sent as an empty accountId.
     */
    private String accountId;
    /**
     * Index of the selected page. It starts at 0, so the first fragment is used until
     * onPageSelected reports a change.
     */
    private int p;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plan_filter);
        mActionBar.hide();
        // Private "userInfo" preferences. They are read only once here, so later changes are not
        // seen until the activity is recreated.
        sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        accountId = sp.getString("user_name","");
        // initView must come before the width assignment below, because indicatorParams is only
        // fetched inside it.
        initView();
        initFragments();
        setListener();

        // 设置分割线的宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // With two pages, the bar covers half the screen. For example, a 1080 px display gives a
        // 540 px bar.
        indicatorParams.width = width / 2;

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the bar by the fractional page position times its width. For example,
                // position 0 with offset 0.5 and a width of 540 gives a leftMargin of 270.
                indicatorParams.leftMargin = (int) ((position + positionOffset) * indicatorParams.width);
                indicatorView.setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Only this callback updates p, so the publish button acts on the last fully
                // selected page.
                p=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initModelSelectEvent();

    }

    private void setListener() {
        plan_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        plan_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // p is 0 only for the first fragment added in initFragments. Any other index uses
                // the second one.
                if(p==0){
                    // When sexS is "3", the toast is shown and nothing is launched.
                    if(internal.sexS.equals("3")){
                        toast("请选择性别");
                    }else {
                        url = "http://203.0.113.1/app/plan/getList?accountId="+accountId+"&posterGender="+internal.sexS+"&";
                        // dateS "0" sends dateFixed=0 with no range. Otherwise the literal "%s" in
                        // qiL or zhiL marks that end of the range as unset, which gives four
                        // cases.
                        if(internal.dateS.equals("0")) {
                            url = url + "dateFixed=0&";
                        }else {
                            if(internal.qiL.equals("%s") && internal.zhiL.equals("%s")){
                                url = url + "dateFixed=1&";
                            }else if(internal.qiL.equals("%s") && !internal.zhiL.equals("%s")){
                                url = url + "dateFixed=1&&daterangeTo="+internal.zhiL+"&";
                            }else if(!internal.qiL.equals("%s") && internal.zhiL.equals("%s")){
                                url = url + "dateFixed=1&daterangeFrom="+internal.qiL+"&";
                            }else {
                                // Both ends are set, so both are parsed as long. Non-numeric text
                                // throws NumberFormatException here.
                                long qi = Long.parseLong(internal.qiL);
                                long zhi = Long.parseLong(internal.zhiL);
                                // Equal ends are rejected as well. For example, a start of 100 and
                                // an end of 100 returns before any activity is launched.
                                if(qi>=zhi){
                                    toast("时间区间过小");
                                    return;
                                }
                                url = url + "dateFixed=1&daterangeFrom="+internal.qiL+"&daterangeTo="+internal.zhiL+"&";
                            }
                        }
                        // A cityName still equal to "%s" leaves out the destination parameter.
                        if(!internal.cityName.equals("%s")){
                            url = url+"destination="+internal.cityName+"&";
                        }
                        // The day range is added only when both bounds are non-empty and neither
                        // is "0". If either is missing or zero, the whole day filter is skipped
                        // without a message.
                        if (!internal.tianS.equals("0") && !internal.tianZhiS.equals("0")
                                && !internal.tianS.equals("") && !internal.tianZhiS.equals("")){
                            if(internal.tianS.equals("")||internal.tianZhiS.equals("")){
                                toast("旅行天数不能为空");
                                return;
                            }
                            int tian = Integer.parseInt(internal.tianS);
                            int tianZhi = Integer.parseInt(internal.tianZhiS);
                            // Equal bounds pass. For example, 5 and 3 are rejected, while 3 and 3
                            // give daysrangefrom=3&daysrangeto=3.
                            if(tian>tianZhi){
                                toast("旅行天数区间不能过小");
                                return;
                            }
                            url = url + "daysrangefrom="+tian+"&daysrangeto="+tianZhi+"&";
                        }
                        // Scenic spots and matchingSame are sent only when gengduoF is true.
                        if(internal.gengduoF){
                            if(!internal.jingdianS.equals("")){
                                // Spaces in the entered text become commas. For example, "a b" is
                                // sent as "a,b".
                                String chengshi = internal.jingdianS.replace(" ", ",").trim();
                                url = url + "touristScenicSet="+chengshi+"&";
                            }
                            url = url+"matchingSame="+internal.sexSS+"&";
                        }
                        // The URL ends with an empty pageNum value.
                        url = url + "pageNum=";
                        Intent intent = new Intent(Activity_Plan_Filter.this,Activity_Filter_Internal_List.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }
                }else {
                    // Mirrors the first-page branch using the abroad fields and foreignPlan list
                    // URL. The difference is that no scenic-spot parameter is added here.
                    if(abroad.sexS.equals("3")) {
                        toast("请选择性别");
                    }else {
                        url = "http://203.0.113.1/app/foreignPlan/getList?accountId="+accountId+"&posterGender="+abroad.sexS+"&";
                        if(abroad.dateS.equals("0")) {
                            url = url + "dateFixed=0&";
                        }else {
                            if(abroad.qiL.equals("%s") && abroad.zhiL.equals("%s")){
                                url = url + "dateFixed=1&";
                            }else if(abroad.qiL.equals("%s") && !abroad.zhiL.equals("%s")){
                                url = url + "dateFixed=1&&daterangeTo="+abroad.zhiL+"&";
                            }else if(!abroad.qiL.equals("%s") && abroad.zhiL.equals("%s")){
                                url = url + "dateFixed=1&daterangeFrom="+abroad.qiL+"&";
                            }else {
                                long qi = Long.parseLong(abroad.qiL);
                                long zhi = Long.parseLong(abroad.zhiL);
                                if(qi>=zhi){
                                    toast("时间区间过小");
                                    return;
                                }
                                url = url + "dateFixed=1&daterangeFrom="+abroad.qiL+"&daterangeTo="+abroad.zhiL+"&";
                            }
                        }
                        if(!abroad.cityName.equals("%s")){
                            url = url+"destination="+abroad.cityName+"&";
                        }
                        if (!abroad.tianS.equals("0") && !abroad.tianZhiS.equals("0")
                                && !abroad.tianS.equals("") && !abroad.tianZhiS.equals("")){
                            if(abroad.tianS.equals("")||abroad.tianZhiS.equals("")){
                                toast("旅行天数不能为空");
                                return;
                            }
                            int tian = Integer.parseInt(abroad.tianS);
                            int tianZhi = Integer.parseInt(abroad.tianZhiS);
                            if(tian>tianZhi){
                                toast("旅行天数区间不能过小");
                                return;
                            }
                            url = url + "daysrangefrom="+tian+"&daysrangeto="+tianZhi+"&";
                        }
                        // Only matchingSame depends on gengduoF in this branch.
                        if(abroad.gengduoF){
                            url = url+"matchingSame="+abroad.sexSS+"&";
                        }
                        url = url + "pageNum=";
                        Intent intent = new Intent(Activity_Plan_Filter.this,Activity_Filter_Abroad_List.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void initModelSelectEvent() {
        // Each child of the tab row is tagged with its position. Tapping it moves the pager to
        // that page, so child order must match the fragment order.
        for (int i = 0; i < modelLayout.getChildCount(); i++) {
            View view = modelLayout.getChildAt(i);

            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was stored as an int, so it unboxes back to the page index.
                    int index = (Integer) v.getTag();
                    vp.setCurrentItem(index);
                }
            });
        }
    }

    private void initFragments() {
        // The order of insertion fixes the page indexes, with internal at 0 and abroad at 1. The
        // p==0 check in setListener depends on this order.
        fragments = new ArrayList<Fragment>();
        internal = new Fragment_Filter_Internal();
        fragments.add(internal);
        abroad = new Fragment_Filter_Abroad();
        fragments.add(abroad);
    }
    private void initView() {
        vp = (ViewPager) findViewById(R.id.viewPagerId);
        indicatorView = findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) findViewById(R.id.modelLayoutId);
        plan_filter = (Button) findViewById(R.id.plan_filter);
        // The cast requires the indicator's parent to be a LinearLayout. The same params object is
        // later mutated and reapplied on each scroll.
        indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        plan_publish = (Button) findViewById(R.id.plan_publish);
    }

    /**
     * Short toast, used for every validation message on this screen.
     */
    private void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
