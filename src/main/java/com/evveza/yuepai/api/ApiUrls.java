/*
 * Holds the server addresses for applying to a foreign plan, leaving a plan message, and listing
 * the foreign plans a user published or watches. None of them take format placeholders.
 */
package com.evveza.yuepai.api;

public class ApiUrls {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    public static final String APPLY_PLAN_URL = BASE_URL + "foreignPlan/apply";
    public static final String LEAVE_MESSAGE_URL = BASE_URL + "plan/message/publish";
    public static final String PUBLISHED_FOREIGN_PLANS = BASE_URL + "myForeign/plans";
    public static final String WATCHED_FOREIGN_PLANS = BASE_URL + "myForeign/watch";
}
