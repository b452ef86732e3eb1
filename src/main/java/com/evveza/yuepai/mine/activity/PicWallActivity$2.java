/*
 * Handles removeButton7, removing the photo in photoSlot7 and redrawing the grid.
 */
package com.evveza.yuepai.mine.activity;

import android.view.View;

import com.evveza.yuepai.R;

class PicWallActivity$2 implements View.OnClickListener {
    final PicWallActivity activity;
    
    PicWallActivity$2(final PicWallActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        // With nine photos photoSlot7 holds url 6, one further along than the url 5 it holds below
        // nine.
        if (this.activity.selectedUrls.size() > 8) {
            this.activity.selectedUrls.remove(6);
            if (this.activity.pictureIds.size() > 6) {
                this.activity.pictureIds.remove(6);
                this.activity.selectedUrls.remove(6);
            }
            this.activity.removeButton1.setVisibility(4);
            this.activity.photoSlot1.setImageResource(R.mipmap.release_plan_add_images);
        }
        else if (this.activity.pictureIds.size() > 5) {
            this.activity.pictureIds.remove(5);
            this.activity.selectedUrls.remove(5);
        }
        else {
            this.activity.selectedUrls.remove(5);
        }
        this.activity.photoCount = this.activity.selectedUrls.size();
        // Example: 8 photos become 7, and refreshSlots(7) hides photoSlot9 with its button.
        this.activity.refreshSlots(this.activity.selectedUrls.size());
    }
}
