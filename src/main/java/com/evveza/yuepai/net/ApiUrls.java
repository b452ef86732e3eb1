package com.evveza.yuepai.net;

public class ApiUrls {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    public static final String PLAN_DETAILS = BASE_URL + "foreignPlan/getPlanById?accountId=%s&planId=%s";
    public static final String APPLY_PLAN = BASE_URL + "foreignPlan/watch";
}
