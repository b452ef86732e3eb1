/*
 * Caches the views of one comment row so getView looks them up only when the row is first
 * inflated; it is kept as the row's tag.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class CommentViewHolder {
	View indentView;//回复留言样式
	CircleImageView avatarView;//创建者头像（评论者）
	TextView creatorNameView;
	TextView parentNameView;
	TextView contentView;//评论内容
	TextView timeView;
	TextView replyView;
	
	final CommentAdapter adapter;
	
	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
