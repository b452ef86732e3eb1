/*
 * Confirm handler for removing a tour pal. It posts a handle-apply request for the pal captured at
 * construction, and the reply listener reloads the details on success.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;

import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.plan.bean.CTourPal;

class MyForeignerPlanDetailsActivityClosure7 implements DialogInterface.OnClickListener {
    final MyForeignerPlanDetailsActivity activity;
    final CTourPal pal;

    MyForeignerPlanDetailsActivityClosure7(MyForeignerPlanDetailsActivity activity, CTourPal pal) {
        this.activity = activity;
        this.pal = pal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new request queue is created for each click. Method 1 is Volley's POST.
        Volley.newRequestQueue(this.activity).add(new RemovePalRequest(this, 1, ApiUrls.HANDLE_APPLY_URL, new RemovePalResponseListener(this), new RemovePalErrorListener(this)));
    }
}
