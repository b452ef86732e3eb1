/*
 * Confirms the apply dialog. An empty reason only shows a toast; otherwise a POST to the
 * apply-plan URL carries the token, account id, plan id, type and the typed reason. The reply's
 * code sets the status label and button image. Only code 1 goes on to move the plan's accept type
 * to its next value, return it with the position and follow flag as activity result 3, and refresh
 * the accept button.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.api.ApiUrls;
import com.evveza.yuepai.plan.bean.CDomesticPlan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an application for the plan together with the reason typed into the dialog.
 */
class UserForeignerPlanDetailsActivityClosure7
  implements DialogInterface.OnClickListener
{
  final UserForeignerPlanDetailsActivity activity;
  final EditText inputText;
  final TextView statusView;
  final ImageView buttonView;
  final CDomesticPlan plan;
  /**
   * Accept type captured when the dialog was built; the mapping below reads this snapshot, not the
   * plan's current value.
   */
  final String currentAcceptType;
  final String token;
  final String accountId;
  final String type;

  UserForeignerPlanDetailsActivityClosure7(UserForeignerPlanDetailsActivity activity, EditText inputText, TextView statusView, ImageView buttonView, CDomesticPlan plan, String currentAcceptType, String token, String accountId, String type)
  {
    this.activity = activity;
    this.inputText = inputText;
    this.statusView = statusView;
    this.buttonView = buttonView;
    this.plan = plan;
    this.currentAcceptType = currentAcceptType;
    this.token = token;
    this.accountId = accountId;
    this.type = type;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // A reason made only of spaces is not empty, so it is sent.
    if (!this.inputText.getText().toString().isEmpty()) {
      // A new request queue is created for each click; method 1 is Volley's POST, so getParams
      // below becomes the form body.
      Volley.newRequestQueue(this.activity).add(new StringRequest(1, ApiUrls.APPLY_PLAN_URL, new Response.Listener<String>()
      {
        @Override
        public void onResponse(String response)
        {
          try
          {
            // A missing or non-integer code throws JSONException, which is caught below and leaves
            // the views and result unchanged.
            int code = new JSONObject(response).getInt("code");
            switch (code)
            {
            // Failure codes 0 and 11999 put the label and button back to the default apply state.
            case 0: 
              activity.showToast("申请失败");
              statusView.setText("我要约");
              buttonView.setImageResource(R.mipmap.invite_button_default);
              break;
            case 1: 
              activity.showToast("申请成功");
              statusView.setText("等待中");
              buttonView.setImageResource(R.mipmap.invite_button_wait);
              break;
            case 11999: 
              activity.showToast("申请失败");
              statusView.setText("我要约");
              buttonView.setImageResource(R.mipmap.invite_button_default);
              break;
            default:
              break;
            }
            // Unlisted codes also stop here, so the plan and the result change only on code 1.
            if (code != 1) {
              return;
            }
            Intent intent = new Intent();
            intent.putExtra("position", activity.position);
            intent.putExtra("guanzhu", plan.getIsFollower());
            // The new accept state follows from the state the plan had when the dialog was opened.
            switch (currentAcceptType)
            {
            case "-1": 
              plan.setAcceptType("0");
              intent.putExtra("xiangyue", "0");
              break;
            case "0": 
              plan.setAcceptType("1");
              intent.putExtra("xiangyue", "1");
              break;
            case "1": 
              plan.setAcceptType("0");
              intent.putExtra("xiangyue", "0");
              break;
            // For example "2" becomes "4", "0" becomes "1", and "-1", "1", "3", "4" and "5" all
            // become "0".
            case "2": 
              plan.setAcceptType("4");
              intent.putExtra("xiangyue", "4");
              break;
            case "3": 
              plan.setAcceptType("0");
              intent.putExtra("xiangyue", "0");
              break;
            case "4": 
              plan.setAcceptType("0");
              intent.putExtra("xiangyue", "0");
              break;
            case "5": 
              plan.setAcceptType("0");
              intent.putExtra("xiangyue", "0");
              break;
            // An unlisted accept type leaves the plan unchanged and the intent without a xiangyue
            // extra.
            default:
              break;
            }
            activity.setResult(3, intent);
            // Called after setAcceptType, so it runs with the plan already holding the new value.
            activity.updateAcceptButton();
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
          params.put("type", type);
          // The reason is read again when Volley builds the body, after the click.
          params.put("words", inputText.getText().toString());
          return params;
        }
      });
    } else {
      this.activity.showToast("理由不能为空");
    }
  }
}
