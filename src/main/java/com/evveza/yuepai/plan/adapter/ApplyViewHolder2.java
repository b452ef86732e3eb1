/*
 * Caches the six views of one message row so getView finds them only once per inflated row; it is
 * stored as that row's tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class ApplyViewHolder2 {
	
	ImageView sexView;
	TextView timeView;
	TextView messageView;
	TextView nickNameView;
	TextView deleteView;
	CircleImageView avatarView;
	
	final ApplyMessageAdapter adapter;
	
	ApplyViewHolder2(ApplyMessageAdapter adapter) {
		this.adapter = adapter;
	}
}
