/*
 * Error listener for a Volley request: any network or server error just shows a network-problem
 * toast and leaves the views and the activity result untouched.
 */
package com.evveza.yuepai.plan.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserForeignerPlanDetailsActivityClosure4
  implements Response.ErrorListener
{
  final UserForeignerPlanDetailsActivity activity;

  UserForeignerPlanDetailsActivityClosure4(UserForeignerPlanDetailsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    this.activity.showToast("网络有问题");
  }
}
