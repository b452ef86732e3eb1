/*
 * Holds one v2 plan, filled from JSON by key and also mapped to the "plan_list" table by the
 * xUtils annotations. Only id and planId carry @Column, so they are the only fields mapped to
 * columns. The nested lists reuse DefultBean and use only the fields noted beside each one.
 * Setters exist only for follow, followerNumber and partnerType, the values screens change
 * locally.
 */
package com.evveza.yuepai.plan.bean;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.evveza.yuepai.mine.bean.DefultBean;

/**
 * [计划列表项] a v2 plan (JsonUtils.getList/getBean; field name = JSON key)
 */
@Table(name = "plan_list")
public class CPlanList {
	/**
	 * The local table key, which has no JSON counterpart.
	 */
	@Column(name = "_id", isId = true)
	private int id;
	@Column(name = "planId")
	private String planId;
	private DefultBean creator;
	private ArrayList<DefultBean> imageList;// {url}
	private int imageNumber;// 0-3
	private String content;
	private boolean follow;
	/**
	 * PlanAdapter formats this directly as milliseconds and shows "时间未定" when it is 0.
	 */
	private long date;// ms, 0 = not fixed
	private int days;
	private int visits;
	/**
	 * Search rows drop the -1 departure node when listing destinations.
	 */
	private ArrayList<DefultBean> nodeList;// {name, nodeIndex}, -1 = departure
	private int acceptNumber;
	private int commentsNumber;
	private int followerNumber;
	private int applyNumber;
	private ArrayList<DefultBean> tagList;// {name}
	private ArrayList<DefultBean> partnerList;// {account}
	private int partnerType;// -1..5
	private String genderWant;// "m"/"f"/"a"
	private long createTime;
	private int status;// 0 open, 1 closed

	public String getPlanId() {
		return planId;
	}
	public DefultBean getCreator() {
		return creator;
	}
	public ArrayList<DefultBean> getImageList() {
		return imageList;
	}
	public int getImageNumber() {
		return imageNumber;
	}
	public String getContent() {
		return content;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public long getDate() {
		return date;
	}
	public int getDays() {
		return days;
	}
	public int getVisits() {
		return visits;
	}
	public ArrayList<DefultBean> getNodeList() {
		return nodeList;
	}
	public int getAcceptNumber() {
		return acceptNumber;
	}
	public int getCommentsNumber() {
		return commentsNumber;
	}
	public int getFollowerNumber() {
		return followerNumber;
	}
	public void setFollowerNumber(int followerNumber) {
		this.followerNumber = followerNumber;
	}
	public int getApplyNumber() {
		return applyNumber;
	}
	public ArrayList<DefultBean> getTagList() {
		return tagList;
	}
	public ArrayList<DefultBean> getPartnerList() {
		return partnerList;
	}
	public int getPartnerType() {
		return partnerType;
	}
	public void setPartnerType(int partnerType) {
		this.partnerType = partnerType;
	}
	public String getGenderWant() {
		return genderWant;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getStatus() {
		return status;
	}
}
