/*
 * Holds endpoint templates for newer server routes: a report route, plan search by content,
 * destination or tag, and push-open logging. The search URLs take a %s keyword followed by a %d
 * page number, and the push URL takes a log id.
 */
package com.evveza.yuepai.config;

public class ApiUrl {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    public static final String REPORT_URL = BASE_URL + "v2/report";
    public static final String SEARCH_CONTENT_URL = BASE_URL + "v2/plan/search/content?keyword=%s&pageNum=%d";
    public static final String SEARCH_DESTINATION_URL = BASE_URL + "v2/plan/search/destination?keyword=%s&pageNum=%d";
    public static final String SEARCH_TAG_URL = BASE_URL + "v2/plan/search/tag?keyword=%s&pageNum=%d";
    public static final String PUSH_LOG_URL = BASE_URL + "v2/push/open?logId=%s";
}
