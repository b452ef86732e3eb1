/*
 * Shows a list of Comment items and draws replies indented. Each row is inflated once, its views
 * are cached in a CommentViewHolder stored as the tag, and every getView call binds them again. A
 * comment without a parent id renders as a top-level entry with an avatar; one with a parent id
 * hides the avatar and shows the reply marker and the parent's nickname.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.bean.Comment;
import com.evveza.yuepai.util.DateUtils;
import com.evveza.yuepai.util.ImageOptionsHolder;
import com.evveza.yuepai.view.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	// 专门用于查看楼层评论列表的适配器
	private List<Comment> comments;

	// 使用这个类进行布局的调用
	private LayoutInflater inflater = null;

	// Activity
	private Activity activity = null;

	public CommentAdapter(Activity activity, List<Comment> comments) {
		// 初始化Comments设置
		this.comments = comments;

		// 初始化activity
		this.activity = activity;

		// 从服务上获取到展开的LayoutInflater
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	/**
	 * Returns the position itself, not the Comment, so callers get an Integer from getItem.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		CommentViewHolder holder;
		if (convertView == null) {

			// 定义ViewHolder，缓存这些控件
			holder = new CommentViewHolder(this);

			// 展开相关布局视图
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_plan_comment_list, null);

			// 保存到TAG中
			convertView.setTag(holder);

			// 把控件对象添加到ViewHolder中
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.indentView = convertView.findViewById(R.id.view_indent);
			holder.creatorNameView = (TextView) convertView
					.findViewById(R.id.tv_creater_name);
			holder.replyView = (TextView) convertView
					.findViewById(R.id.reply_text);
			holder.parentNameView = (TextView) convertView
					.findViewById(R.id.tv_parent_name);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);

		} else {

			// 初始化ViewHolder
			holder = (CommentViewHolder) convertView.getTag();

		}
		// 拿取具体楼层
		Comment comment = comments.get(position);
		// 获取创建者信息以及回复者信息
		CUser creator = comment.getCreator();
		// May be null for a top-level comment. creator above must not be null, because its avatar
		// and nickname are read unconditionally.
		CUser parent = comment.getParent();

		// 检测评论与回复是否匹配
		if (comment.getParentId() == null) {
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.indentView.setVisibility(View.GONE);
			holder.replyView.setVisibility(View.GONE);
			holder.parentNameView.setVisibility(View.GONE);

		}
		else {
			holder.avatarView.setVisibility(View.INVISIBLE);
			holder.indentView.setVisibility(View.VISIBLE);
			holder.replyView.setVisibility(View.VISIBLE);
			holder.parentNameView.setVisibility(View.VISIBLE);
		}
			
		// 对具体楼层评论信息进行填充
		ImageLoader
				.getInstance()
				.displayImage(creator.getAvatar(), holder.avatarView,
						ImageOptionsHolder.getDisplayImageOptionsoptions());
		
		holder.creatorNameView.setText(creator.getNick());
		
		if (parent != null) {
			holder.parentNameView.setText(parent.getNick());
		}
		
		holder.contentView.setText(comment.getContent());
		
		String createTime = comment.getCreateTime();
		// A missing create time falls back to the current time in milliseconds, as a string,
		// before DateUtils converts it.
		if (createTime == null) {
			createTime = String.valueOf(System.currentTimeMillis());
		}
		createTime = DateUtils.convertCurrentTimeMillisToDate(createTime);
		holder.timeView.setText(createTime);
		// NameClickListener has an empty handler, so the tap has no effect.
		holder.creatorNameView.setOnClickListener(new NameClickListener(this));
		
		return convertView;
	}
}
