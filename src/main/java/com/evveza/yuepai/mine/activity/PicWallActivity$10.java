/*
 * Opens the media picker from photoSlot1 under request code 30, the code onActivityResult checks.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.view.View;

import com.wq.photo.MediaChoseActivity;

class PicWallActivity$10 implements View.OnClickListener {
    final PicWallActivity activity;
    
    PicWallActivity$10(final PicWallActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        // The limit is the room left on the nine-photo wall: with 4 photos, 5 more may be picked.
        intent.putExtra("max_chose_count", 9 - this.activity.selectedUrls.size());
        this.activity.startActivityForResult(intent, 30);
    }
}
