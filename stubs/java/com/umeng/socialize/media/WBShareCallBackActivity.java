// Stand-in for Umeng Social's Weibo share callback screen (a remote share service that cannot be reached here):
// there is no Weibo answer to handle, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
