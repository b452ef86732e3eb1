/*
 * Confirms the message dialog. An empty message only shows a toast; otherwise the token, account
 * id, plan id and typed text are posted to the leave-message URL. On code 1 the activity hands its
 * plan id to the apply adapter and reloads the plan details. Codes 0 and 11999 only show failure
 * toasts.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.api.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the message typed into the dialog to the plan.
 */
class UserForeignerPlanDetailsActivityClosure9
  implements DialogInterface.OnClickListener
{
  final UserForeignerPlanDetailsActivity activity;
  final EditText inputText;
  final String token;
  final String accountId;

  UserForeignerPlanDetailsActivityClosure9(UserForeignerPlanDetailsActivity activity, EditText inputText, String token, String accountId)
  {
    this.activity = activity;
    this.inputText = inputText;
    this.token = token;
    this.accountId = accountId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Only a truly empty string is refused; whitespace is sent as it is.
    if (!this.inputText.getText().toString().isEmpty()) {
      // Each click builds a fresh request queue and a POST request whose body comes from
      // getParams.
      Volley.newRequestQueue(this.activity).add(new StringRequest(1, ApiUrls.LEAVE_MESSAGE_URL, new Response.Listener<String>()
      {
        @Override
        public void onResponse(String response)
        {
          try
          {
            // A reply lacking an integer code raises JSONException, which is only printed;
            // unlisted codes are ignored.
            switch (new JSONObject(response).getInt("code"))
            {
            case 0: 
              activity.showToast("留言失败");
              break;
            case 1: 
              activity.showToast("留言成功");
              // Called before loadPlanDetails, so the adapter already holds the plan id when the
              // reload starts.
              activity.planApplyAdapter.getPlanId(activity.planId);
              activity.loadPlanDetails();
              break;
            case 11999: 
              activity.showToast("申请失败");
              break;
            default:
              break;
            }
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
      }, new Response.ErrorListener()
      {
        @Override
        public void onErrorResponse(VolleyError error)
        {
          activity.showToast("网络有问题");
        }
      })
      {
        @Override
        protected Map<String, String> getParams()
        {
          Map<String, String> params = new HashMap<>();
          params.put("token", token);
          params.put("accountId", accountId);
          params.put("planId", activity.planId);
          // The message is read from the field when Volley builds the body.
          params.put("message", inputText.getText().toString());
          return params;
        }
      });
    } else {
      this.activity.showToast("留言不能为空");
    }
  }
}
