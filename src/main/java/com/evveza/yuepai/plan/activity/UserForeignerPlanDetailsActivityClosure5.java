/*
 * Volley string request that posts the follow or unfollow form. The token, account id and type are
 * fixed at construction, and the HTTP method, URL and both listeners are passed straight to
 * StringRequest.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that follows or unfollows the current plan.
 */
class UserForeignerPlanDetailsActivityClosure5
  extends StringRequest
{
  final UserForeignerPlanDetailsActivity activity;
  final String token;
  final String accountId;
  final String type;

  UserForeignerPlanDetailsActivityClosure5(UserForeignerPlanDetailsActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String token, String accountId, String type)
  {
    super(method, url, listener, errorListener);
    this.activity = activity;
    this.token = token;
    this.accountId = accountId;
    this.type = type;
  }

  @Override
  protected Map<String, String> getParams()
  {
    Map<String, String> params = new HashMap<>();
    params.put("token", this.token);
    params.put("accountId", this.accountId);
    // planId is read from the activity when Volley builds the body, not when the request is
    // created.
    params.put("planId", this.activity.planId);
    params.put("type", this.type);
    return params;
  }
}
