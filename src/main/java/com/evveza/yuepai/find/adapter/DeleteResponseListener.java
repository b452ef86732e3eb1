/*
 * Parses the delete response JSON; on code 1 it shows a success toast and reloads the list through
 * requestFootprints.
 */
package com.evveza.yuepai.find.adapter;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteResponseListener implements Listener<String> {
    ConfirmDeleteListener confirmDeleteListener;
    DeleteResponseListener(ConfirmDeleteListener confirmDeleteListener) {
        this.confirmDeleteListener = confirmDeleteListener;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            // Any other code, or a body that is not JSON with an integer code, leaves the list as
            // it is with no message; parse errors are only printed.
            if (code == 1) {
                confirmDeleteListener.deleteClickListener.adapter.showToast("删除成功");
                confirmDeleteListener.deleteClickListener.adapter.requestFootprints();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
