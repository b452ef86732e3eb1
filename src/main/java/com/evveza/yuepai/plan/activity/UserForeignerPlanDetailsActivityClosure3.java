/*
 * Reacts to the server's JSON reply after a follow or unfollow request. The stored action picks
 * the branch: "1" means follow and any other value means unfollow. The reply's code then picks the
 * outcome. Code 1 updates the status text and button image, then sets activity result 3 with the
 * list position, the new follow flag and the plan's accept type. Code 30006 updates only the
 * views, and codes 0 and 11999 only show a failure toast.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.evveza.yuepai.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to following ("1") or unfollowing a plan.
 */
class UserForeignerPlanDetailsActivityClosure3
  implements Response.Listener<String>
{
  final UserForeignerPlanDetailsActivity activity;
  final String action;
  /**
   * Label and button whose text and image are switched between the followed and default states.
   */
  final TextView statusView;
  final ImageView buttonView;

  UserForeignerPlanDetailsActivityClosure3(UserForeignerPlanDetailsActivity activity, String action, TextView statusView, ImageView buttonView)
  {
    this.activity = activity;
    this.action = action;
    this.statusView = statusView;
    this.buttonView = buttonView;
  }

  @Override
  public void onResponse(String response)
  {
    try
    {
      JSONObject json = new JSONObject(response);
      if (this.action.equals("1")) {
        // A reply without an integer code throws JSONException, which is caught below, so the user
        // sees no toast and nothing changes; an unlisted code is ignored silently.
        switch (json.getInt("code"))
        {
        case 0: 
          this.activity.showToast("关注失败");
          break;
        case 1: 
        {
          this.activity.showToast("关注成功");
          this.statusView.setText("已关注");
          this.buttonView.setImageResource(R.mipmap.care_button_select);
          Intent intent = new Intent();
          intent.putExtra("position", this.activity.position);
          intent.putExtra("guanzhu", "1");
          intent.putExtra("xiangyue", this.activity.plan.getAcceptType());
          // Passes the new state back to the activity that started this one for a result; changing
          // the views alone does not reach it.
          this.activity.setResult(3, intent);
          break;
        }
        case 11999: 
          this.activity.showToast("关注失败");
          break;
        // The plan is already followed, so the views are brought in line with the server, but no
        // result is set and the starting activity is not told.
        case 30006: 
          this.activity.showToast("您已经关注了");
          this.statusView.setText("已关注");
          this.buttonView.setImageResource(R.mipmap.care_button_select);
          break;
        default:
          break;
        }
      } else {
        switch (json.getInt("code"))
        {
        case 0: 
          this.activity.showToast("取消关注失败");
          break;
        case 1: 
        {
          this.activity.showToast("取消关注成功");
          this.statusView.setText("关注计划");
          this.buttonView.setImageResource(R.mipmap.care_button_default);
          Intent intent = new Intent();
          intent.putExtra("position", this.activity.position);
          intent.putExtra("guanzhu", "0");
          intent.putExtra("xiangyue", this.activity.plan.getAcceptType());
          this.activity.setResult(3, intent);
          break;
        }
        case 11999: 
          this.activity.showToast("取消关注失败");
          break;
        case 30006: 
          this.activity.showToast("您已经取消关注");
          this.statusView.setText("关注计划");
          this.buttonView.setImageResource(R.mipmap.care_button_default);
          break;
        default:
          break;
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
