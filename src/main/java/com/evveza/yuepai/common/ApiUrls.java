/*
 * Holds server endpoint templates for adverts, the foreign plan list and plan publishing. The %d
 * and %s slots are meant for String.format, and the two publish URLs have no query slots.
 */
package com.evveza.yuepai.common;

public class ApiUrls {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    public static final String ADVERTS_URL = BASE_URL + "adver/getList?isForeign=%d";
    public static final String FOREIGN_PLANS_URL = BASE_URL + "foreignPlan/getList?accountId=%s&pageNum=%s&isClosed=%s";
    public static final String PUBLISH_DOMESTIC_PLAN_URL = BASE_URL + "plan/public";
    public static final String PUBLISH_FOREIGNER_PLAN_URL = BASE_URL + "foreignPlan/public";
}
