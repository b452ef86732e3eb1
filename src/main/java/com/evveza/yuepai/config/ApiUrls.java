/*
 * Collects server endpoint templates for plans, applications, plan messages, check-ins (sign),
 * travel experiences, nearby posts, adverts, accounts, and the v2 plan, wall and talent routes.
 * Entries with %s or %d slots are meant for String.format, with arguments given in the order the
 * slots appear. Entries without slots take their parameters in the request body or in appended
 * query text. Several constants are aliases holding the same string as another entry.
 */
package com.evveza.yuepai.config;

public class ApiUrls {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    public static final String planByIdUrl = BASE_URL + "plan/getPlanById?accountId=%s&planId=%s";
    public static final String foreignPlanByIdUrl = BASE_URL + "foreignPlan/getPlanById?accountId=%s&planId=%s";
    /**
     * Alias with the same value as foreignPlanByIdUrl, so the details page loads through the
     * foreign-plan route.
     */
    public static final String MY_PLAN_DETAILS_URL = foreignPlanByIdUrl;
    /**
     * Four slots in order: account id, plan id, words and type. The type must be an integer
     * because of %d.
     */
    public static final String applyPlanUrl = BASE_URL + "plan/apply?accountId=%s&planId=%s&words=%s&type=%d";
    public static final String applyForeignPlanUrl = BASE_URL + "foreignPlan/apply";
    /**
     * Alias of applyForeignPlanUrl, so handling an application posts to the same route.
     */
    public static final String HANDLE_APPLY_URL = applyForeignPlanUrl;
    public static final String updatePlanUrl = BASE_URL + "plan/editPlan";
    public static final String editForeignPlanUrl = BASE_URL + "foreignPlan/editPlan";
    /**
     * Alias of editForeignPlanUrl.
     */
    public static final String PLAN_OPERATION_URL = editForeignPlanUrl;
    /**
     * Both filter URLs end with "?", so a caller appends its filter query string directly.
     */
    public static final String FILTER_DOMESTIC_PLAN_URL = BASE_URL + "plan/getList?";
    public static final String FILTER_FOREIGN_PLAN_URL = BASE_URL + "foreignPlan/getList?";
    public static final String APPLIED_FOREIGN_PLAN_URL = BASE_URL + "myForeign/apply";
    public static final String publishMessageUrl = BASE_URL + "plan/message/publish";
    public static final String LEAVE_MESSAGE_URL = publishMessageUrl;
    /**
     * Five slots: account id, token, plan id, page size and page number. The last two are %d, so
     * passing strings there makes String.format throw.
     */
    public static final String messagePageListUrl = BASE_URL
            + "plan/message/getPageList?accountId=%s&token=%s&planId=%s&numPerPage=%d&pageNum=%d";
    public static final String deleteMessageUrl = BASE_URL + "plan/message/delete";
    public static final String REPORT_URL = BASE_URL + "user/report";
    /**
     * Both sign list URLs take the account id, then pageNum and num as integers.
     */
    public static final String signListUrl = BASE_URL + "sign/getList?accountId=%s&pageNum=%d&num=%d";
    public static final String signByAccountUrl = BASE_URL + "sign/getByAccountId?accountId=%s&pageNum=%d&num=%d";
    public static final String deleteSignUrl = BASE_URL + "sign/delete";
    public static final String saveSignUrl = BASE_URL + "sign/save";
    public static final String experienceByAccountUrl = BASE_URL + "experience/getByAccountId";
    public static final String saveExperienceUrl = BASE_URL + "experience/save";
    public static final String nearListUrl = BASE_URL + "near/getList";
    public static final String saveNearUrl = BASE_URL + "near/save";
    public static final String adverListUrl = BASE_URL + "adver/getList?isForeign=%d";
    public static final String checkCaptchaUrl = BASE_URL + "user/checkRegistNo?phoneNum=%s&validationCode=%s";
    public static final String resetPasswordCaptchaUrl = BASE_URL + "user/getResetNo?phoneNum=%s";
    public static final String userByIdUrl = BASE_URL + "user/getUserById?accountId=%s";
    public static final String loginUrl = BASE_URL + "user/login";
    public static final String registCaptchaUrl = BASE_URL + "user/getRegistNo?phoneNum=%s";
    public static final String resetPasswordUrl = BASE_URL + "user/resetPassword";
    public static final String thirdLoginUrl = BASE_URL + "user/thirdLogin";
    public static final String contactListUrl = BASE_URL + "user/contactList";
    public static final String editUserUrl = BASE_URL + "user/editAccount";
    /**
     * The v2 plan lists use %s for pageNum, so either a number or a string formats.
     */
    public static final String planListUrl = BASE_URL + "v2/plan/list?accountId=%s&pageNum=%s";
    public static final String createdPlanListUrl = BASE_URL + "v2/plan/created?accountId=%s&pageNum=%s";
    public static final String appliedPlanListUrl = BASE_URL + "v2/plan/applied?accountId=%s&pageNum=%s";
    public static final String followedPlanListUrl = BASE_URL + "v2/plan/followed?accountId=%s&pageNum=%s";
    /**
     * follow is a %s slot, so a boolean formats as "true" or "false".
     */
    public static final String followPlanUrl = BASE_URL + "v2/plan/follow?accountId=%s&planId=%s&follow=%s";
    public static final String applyListUrl = BASE_URL + "v2/plan/applyList?planId=%s";
    /**
     * status must be an integer because of %d.
     */
    public static final String updatePlanStatusUrl = BASE_URL + "v2/plan/status?accountId=%s&planId=%s&status=%d";
    public static final String searchPlanAllUrl = BASE_URL + "v2/plan/search?keyword=%s";
    public static final String getWallUrl = BASE_URL + "v2/user/wall?accountId=%s";
    /**
     * The wall value is wrapped in square brackets, so a caller passes a comma-separated list,
     * e.g. "1,2" becomes wall=[1,2].
     */
    public static final String setWallUrl = BASE_URL + "v2/user/wall/set?accountId=%s&wall=[%s]";
    public static final String uploadImagesUrl = BASE_URL + "v2/image/upload";
    public static final String isTalentUrl = BASE_URL + "v2/user/talent/check?accountId=%s";
    public static final String talentsUrl = BASE_URL + "v2/user/talent/list?pageNum=%d";
}
