/*
 * Dismisses the clicked dialog and does nothing else, so choosing this button neither sends a
 * request nor alters the activity's state.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

class UserForeignerPlanDetailsActivityClosure8
  implements DialogInterface.OnClickListener
{
  final UserForeignerPlanDetailsActivity activity;

  UserForeignerPlanDetailsActivityClosure8(UserForeignerPlanDetailsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
