package com.evveza.yuepai.mine.adapter;

import android.content.Context;

//我关注的出境计划
public class PlanAdapter extends ForeignerPlanAdapter {
    public PlanAdapter(Context context) {
        super(context);
    }
}
