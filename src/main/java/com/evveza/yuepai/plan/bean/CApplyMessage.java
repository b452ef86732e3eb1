/*
 * Holds one message left on a plan as plain fields with getters and setters. creator is the
 * writer's account id, not a user object, so the name, avatar and gender are copied into the item
 * itself.
 */
package com.evveza.yuepai.plan.bean;

/**
 * [计划留言] a message left on a plan (v1 messageList item)
 */
public class CApplyMessage {
	private String messageId;
	private String creator;// accountId of the writer
	/**
	 * Carrying the plan owner's id next to the writer's id lets a single item be checked for
	 * whether the owner wrote it.
	 */
	private String planCreatorId;
	private String nickName;
	private String userImg;
	private String gender;
	private String message;
	private long createTime;

	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getPlanCreatorId() {
		return planCreatorId;
	}
	public void setPlanCreatorId(String planCreatorId) {
		this.planCreatorId = planCreatorId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
