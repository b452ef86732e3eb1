/*
 * Handles removeButton4: takes the photo in photoSlot4 out of the lists and refreshes the grid.
 */
package com.evveza.yuepai.mine.activity;

import android.view.View;

import com.evveza.yuepai.R;

class PicWallActivity$14 implements View.OnClickListener {
    final PicWallActivity activity;
    
    PicWallActivity$14(final PicWallActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        // With all nine shown, photoSlot4 holds url 3; otherwise it holds url 2.
        if (this.activity.selectedUrls.size() > 8) {
            this.activity.selectedUrls.remove(3);
            if (this.activity.pictureIds.size() > 3) {
                this.activity.pictureIds.remove(3);
                this.activity.selectedUrls.remove(3);
            }
            this.activity.removeButton1.setVisibility(4);
            this.activity.photoSlot1.setImageResource(R.mipmap.release_plan_add_images);
        }
        else if (this.activity.pictureIds.size() > 2) {
            this.activity.pictureIds.remove(2);
            this.activity.selectedUrls.remove(2);
        }
        else {
            this.activity.selectedUrls.remove(2);
        }
        this.activity.photoCount = this.activity.selectedUrls.size();
        // Example: 4 photos become 3, and refreshSlots(3) rebinds slots 2 to 4 and hides
        // photoSlot5.
        this.activity.refreshSlots(this.activity.selectedUrls.size());
    }
}
