package com.evveza.yuepai.bean;

/**
 * [评论] a comment of a plan; parentId is null for a top-level comment
 */
public class Comment {
	private CUser creator;
	private CUser parent;// the user replied to
	private String parentId;
	private String content;
	private String createTime;// ms as string

	public CUser getCreator() {
		return creator;
	}
	public CUser getParent() {
		return parent;
	}
	public String getParentId() {
		return parentId;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
}
