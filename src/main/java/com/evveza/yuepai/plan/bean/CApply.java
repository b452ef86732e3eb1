/*
 * Holds one application to join a plan as plain fields with getters and setters. The state travels
 * as a string code in type rather than a number, so callers compare strings. createTime is a long
 * whose unit is not fixed here.
 */
package com.evveza.yuepai.plan.bean;

/**
 * [计划申请] an application to join a plan (v1 applierList item)
 */
public class CApply {
	private String accountId;
	private String nickName;
	private String userImg;
	private String gender;
	private String type;// apply state, "4" = accepted
	private String words;
	private long createTime;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
