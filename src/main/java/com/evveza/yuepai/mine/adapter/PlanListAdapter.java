package com.evveza.yuepai.mine.adapter;

import android.content.Context;

import com.evveza.yuepai.plan.bean.CDomesticPlan;

//我申请的出境计划：显示申请状态
public class PlanListAdapter extends ForeignerPlanAdapter {
    private static final String[] STATES = {"等待同意", "已撤回", "已约上", "已被拒绝", "已退出", "已被移出"};

    public PlanListAdapter(Context context) {
        super(context);
    }

    @Override
    String stateText(CDomesticPlan plan) {
        int type = -1;
        try {
            type = Integer.parseInt(plan.getAcceptType());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return type >= 0 && type < STATES.length ? STATES[type] : super.stateText(plan);
    }
}
