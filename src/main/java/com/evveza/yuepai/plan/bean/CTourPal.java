/*
 * Holds one partner of a plan, extending DefultBean so it can be shown in lists that take
 * DefultBean items. getAvatar returns userImg, so code that asks a DefultBean for its avatar gets
 * this partner's image.
 */
package com.evveza.yuepai.plan.bean;

import com.evveza.yuepai.mine.bean.DefultBean;

/**
 * [计划搭档] a pal of a plan (v1 palList item); a DefultBean, as TourPalRecyclerAdapter shows them
 */
public class CTourPal extends DefultBean {
	private String accountId;
	private String gender;
	private String nickName;
	private String userImg;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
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
	@Override
	public String getAvatar() {
		return userImg;
	}
}
