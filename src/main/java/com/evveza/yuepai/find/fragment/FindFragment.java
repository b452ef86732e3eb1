/*
 * Hosts a three-page ViewPager of child fragments under a row of tab titles, with a sliding
 * indicator bar beneath the titles. onCreateView binds the views, builds the pages and sizes the
 * indicator from the screen width. It then wires three listeners: scrolling moves the indicator,
 * page selection recolors the titles and shows or hides the publish button, and tab clicks switch
 * pages. The publish button checks the stored login flag first. A logged-in user then gets either
 * the nearby page's invite dialog or the footprint publish screen.
 */
package com.evveza.yuepai.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.find.activity.PublishFootPrintActivity;
import com.evveza.yuepai.find.adapter.FiendViewPagerAdapter;
import com.evveza.yuepai.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment{

    private View rootView;
    ViewPager viewPager;
    View indicatorView;
    /**
     * Taken once from the indicator in initViews and then changed in place; each scroll callback
     * writes a new leftMargin and sets these params back on the view.
     */
    LinearLayout.LayoutParams indicatorParams;
    private FiendViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    TextView publishButton;
    private LinearLayout modelLayout;

    SharedPreferences prefs;
    TextView tabTitle1,tabTitle2,tabTitle3;
    /**
     * Display width in pixels; one third of it is the width of one tab slot, used both for sizing
     * the indicator and for its scroll offset.
     */
    int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find,container,false);
        initViews();
        screenWidth = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        initFragments();
        // The bar is one tab slot minus 40 pixels, and the +20 in the scroll offset leaves 20
        // pixels on each side of it; on a 1080-pixel screen the bar is 320 wide. This needs
        // initViews to have filled indicatorParams first.
        indicatorParams.width  = screenWidth/3 - 40;
        // The adapter gets the list built by initFragments, so that list's order is the page order
        // the switches below and the NearbyFragment cast rely on.
        pagerAdapter = new FiendViewPagerAdapter(getFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg0 is the leftmost visible page and arg1 the fraction scrolled toward the next
                // one, so the bar slides continuously; on a 1080 screen, halfway between pages 0
                // and 1 gives 0.5*360+20 = 200, and resting on page 2 gives 740. screenWidth / 3
                // is integer division.
                indicatorParams.leftMargin = (int) ((arg0 + arg1) * (screenWidth / 3) + 20);
                indicatorView.setLayoutParams(indicatorParams);
            }
            @Override
            public void onPageSelected(int arg0) {
                // Only the selected tab takes the highlight color and the others turn gray; page 1
                // shows the publish button and page 2 hides it, while page 0 leaves its visibility
                // as it was.
                switch (arg0) {
                    case 0:
                        tabTitle1.setTextColor(Color.parseColor("#14A0B4"));
                        tabTitle2.setTextColor(Color.parseColor("#808080"));
                        tabTitle3.setTextColor(Color.parseColor("#808080"));

                        break;
                    case 1:
                        tabTitle1.setTextColor(Color.parseColor("#808080"));
                        tabTitle2.setTextColor(Color.parseColor("#14A0B4"));
                        tabTitle3.setTextColor(Color.parseColor("#808080"));
                        publishButton.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        tabTitle1.setTextColor(Color.parseColor("#808080"));
                        tabTitle3.setTextColor(Color.parseColor("#14A0B4"));
                        tabTitle2.setTextColor(Color.parseColor("#808080"));
                        publishButton.setVisibility(View.INVISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 0 and 1 share the login check through the fall-through; a click while page
                // 2 is showing does nothing.
                switch (viewPager.getCurrentItem()){
                    case 0:
                    case 1:
                        // The login flag is a string in the userInfo preferences, and a missing
                        // value is treated as logged out.
                        if(prefs.getString("is_login","0").equals("0")){
                            showToast("请您先登录");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }else if(viewPager.getCurrentItem() == 1){
                            ((NearbyFragment) fragments.get(1)).showInviteDialog(); // page 1 shows the button: greet those nearby
                        }else{
                            // Publishing from page 0 depends on the app-wide location flag;
                            // without a location fix only a toast is shown.
                            if(BaseApp.locationSuccess) {
                                Intent intent = new Intent(getActivity(), PublishFootPrintActivity.class);
                                startActivity(intent);
                            }else{
                                showToast("定位失败,您将不能发布签到");
                            }
                        }
                        break;
                }
            }
        });

        initTabClicks();
        return rootView;
    }

    private void initViews() {
        tabTitle1 =   (TextView) rootView.findViewById(R.id.title1);
        tabTitle2 =   (TextView) rootView.findViewById(R.id.title2);
        tabTitle3 =  (TextView) rootView.findViewById(R.id.title3);
        publishButton = (TextView) rootView.findViewById(R.id.plan_publish);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerId2);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none of them
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        indicatorView = rootView.findViewById(R.id.indicatorId);
        modelLayout = (LinearLayout) rootView.findViewById(R.id.modelLayoutId);
        // The cast requires the indicator's parent to be a LinearLayout.
        indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        prefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Order here fixes the page indexes: 0 footprints, 1 nearby, 2 talent.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        FootprintListFragment footprintListFragment = new FootprintListFragment();
        fragments.add(footprintListFragment);
        NearbyFragment nearbyFragment = new NearbyFragment();
        fragments.add(nearbyFragment);
        TalentFragment talentFragment = new TalentFragment();
        fragments.add(talentFragment);
    }

    /**
     * Each child of the tab row is tagged with its own index, so the n-th child selects page n;
     * the row's children must follow the page order.
     */
    private void initTabClicks() {
        for (int i = 0; i < modelLayout.getChildCount(); i++) {
            View tabView = modelLayout.getChildAt(i);
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    viewPager.setCurrentItem(pos);
                }
            });
        }

    }

    /**
     * Short toast on the hosting activity, used for the login prompt and the location failure
     * message.
     */
    final void showToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
