/*
 * Plain data holder for a forum topic. It holds the topic's id and title, the author's id and
 * name, the body, view, reply and praise counts, and the creation time. It also holds the latest
 * replier and reply time, rootId, and the integer flags top, choice, prohibit, ask and status.
 * Every accessor reads or writes its field with no checks, so values are whatever the caller or
 * the mapping code stored. Times stay strings and are never parsed here.
 */
package com.evveza.yuepai.bean;

/**
 * [帖子] a forum topic, cached in the "topic" table of db/DBHelper and db/DatabaseHelper
 */
public class CTopic {
	private int id;
	private String title;
	private int createrId;
	private String createrName;
	private String content;
	/**
	 * Counts are plain ints with no lower bound or link to one another, so replyCount is not
	 * checked against any list of replies.
	 */
	private int viewCount;
	private int replyCount;
	/**
	 * Kept as text; no date format is enforced.
	 */
	private String createTime;
	/**
	 * The latest replier is stored apart from the creator fields, so recording a reply leaves
	 * createrId and createrName as they were.
	 */
	private int lastReplyUserId;
	private String lastReplyUserName;
	private String lastReplyTime;
	/**
	 * Flags are ints rather than booleans, so any integer from the source, not just 0 or 1, is
	 * kept as given.
	 */
	private int top;
	private int choice;
	private int prohibit;
	private int rootId;
	private int ask;
	private int praiseCount;
	private int status;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCreaterId() {
		return createrId;
	}
	public void setCreaterId(int createrId) {
		this.createrId = createrId;
	}
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getLastReplyUserId() {
		return lastReplyUserId;
	}
	public void setLastReplyUserId(int lastReplyUserId) {
		this.lastReplyUserId = lastReplyUserId;
	}
	public String getLastReplyUserName() {
		return lastReplyUserName;
	}
	public void setLastReplyUserName(String lastReplyUserName) {
		this.lastReplyUserName = lastReplyUserName;
	}
	public String getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	public int getTop() {
		return top;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public int getChoice() {
		return choice;
	}
	public void setChoice(int choice) {
		this.choice = choice;
	}
	public int getProhibit() {
		return prohibit;
	}
	public void setProhibit(int prohibit) {
		this.prohibit = prohibit;
	}
	public int getRootId() {
		return rootId;
	}
	public void setRootId(int rootId) {
		this.rootId = rootId;
	}
	public int getAsk() {
		return ask;
	}
	public void setAsk(int ask) {
		this.ask = ask;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
