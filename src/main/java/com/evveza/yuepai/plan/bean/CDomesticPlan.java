/*
 * Maps one plan record to the i_plan table with xUtils. Fields carrying @Column are stored as
 * columns. The three lists at the bottom have no annotation and live only in memory, filled and
 * read through their setters and getters. Every accessor passes values straight through, and the
 * list getters return the stored list object itself, so a caller that changes it changes this
 * plan. State such as isClosed, dateFixed and isFollower is kept as String rather than boolean, so
 * callers must agree on the text values.
 */
package com.evveza.yuepai.plan.bean;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 
 * [国内玩法实体类]
 *
 */
@Table(name="i_plan")
public class CDomesticPlan {
	/**
	 * Local auto id (_id) that xUtils uses as the row key; it is separate from planId, which is a
	 * String held in its own column.
	 */
	@Column(name = "_id", isId = true)
	private int id;
	@Column(name = "planId")
	private String planId;
	@Column(name = "accountId")
	private String accountId;
	@Column(name = "fromCity")
	private String fromCity;
	/**
	 * date is a long and daysrange an int count beside it; no code here links or checks the two,
	 * so a plan's span is whatever the caller sets.
	 */
	@Column(name = "date")
	private long date;
	@Column(name = "daysrange")
	private int daysrange;
	/**
	 * Kept as text rather than boolean; genderWanted, posterGender and isClosed are also strings,
	 * and their allowed values are not checked here.
	 */
	@Column(name = "dateFixed")
	private String dateFixed;
	@Column(name = "genderWanted")
	private String genderWanted;
	@Column(name = "posterGender")
	private String posterGender;
	@Column(name = "isClosed")
	private String isClosed;
	@Column(name = "userImg")
	private String userImg;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "createTime")
	private long createTime;
	@Column(name = "tourisType")
	private String tourisType;
	@Column(name = "touristScenicSet")
	private String touristScenicSet;
	@Column(name = "travelType")
	private String travelType;
	@Column(name = "skillRequirements")
	private String skillRequirements;//技能要求
	/**
	 * The field has the same name as its element type; inside this class the bare name CNodeCity
	 * in the getter and setter means the field, while ArrayList<CNodeCity> still names the type.
	 */
	@Column(name = "CNodeCity")
	private ArrayList<CNodeCity> CNodeCity;
	@Column(name = "remarks")
	private String remarks;
	/**
	 * The counters below are plain ints set from outside. Nothing here increments them or keeps
	 * them in step with the lists, so applyNum, for example, need not equal ApplierList.size().
	 */
	@Column(name = "viewCount")
	private int viewCount;//查看的人
	@Column(name = "followerNum")
	private int followerNum;//收藏数量
	@Column(name = "acceptType")
	private String acceptType;//搭档被接受的类型
	@Column(name = "acceptNum")
	private int acceptNum;//搭档被接受的人数
	@Column(name = "applyNum")
	private int applyNum;//搭档申请人数
	@Column(name = "isFollower")
	private String isFollower;//搭档收藏标记
	
	private ArrayList<CApply> ApplierList;//计划搭档申请信息列表
	private ArrayList<CApplyMessage> CApplyMessage;//计划搭档系统消息列表
	private ArrayList<CTourPal> CTourPal;//计划搭档信息列表
	
	public String getSkillRequirements() {
		return skillRequirements;
	}
	public void setSkillRequirements(String skillRequirements) {
		this.skillRequirements = skillRequirements;
	}
	public int getApplyNum() {
		return applyNum;
	}
	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}
	public ArrayList<CApply> getApplierList() {
		return ApplierList;
	}
	public void setApplierList(ArrayList<CApply> applierList) {
		ApplierList = applierList;
	}
	public ArrayList<CApplyMessage> getCApplyMessage() {
		return CApplyMessage;
	}
	public void setCApplyMessage(ArrayList<CApplyMessage> cApplyMessage) {
		CApplyMessage = cApplyMessage;
	}
	public ArrayList<CTourPal> getCTourPal() {
		return CTourPal;
	}
	public void setCTourPal(ArrayList<CTourPal> cTourPal) {
		CTourPal = cTourPal;
	}
	public String getTourisType() {
		return tourisType;
	}
	public int getDaysrange() {
		return daysrange;
	}
	public void setDaysrange(int daysrange) {
		this.daysrange = daysrange;
	}
	public void setTourisType(String tourisType) {
		this.tourisType = tourisType;
	}
	public String getTouristScenicSet() {
		return touristScenicSet;
	}
	public void setTouristScenicSet(String touristScenicSet) {
		this.touristScenicSet = touristScenicSet;
	}
	public String getTravelType() {
		return travelType;
	}
	public void setTravelType(String travelType) {
		this.travelType = travelType;
	}
	public ArrayList<CNodeCity> getCNodeCity() {
		return CNodeCity;
	}
	public void setCNodeCity(ArrayList<CNodeCity> cNodeCity) {
		CNodeCity = cNodeCity;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getFollowerNum() {
		return followerNum;
	}
	public void setFollowerNum(int followerNum) {
		this.followerNum = followerNum;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getFromCity() {
		return fromCity;
	}
	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}
	public String getDateFixed() {
		return dateFixed;
	}
	public void setDateFixed(String dateFixed) {
		this.dateFixed = dateFixed;
	}
	public String getGenderWanted() {
		return genderWanted;
	}
	public void setGenderWanted(String genderWanted) {
		this.genderWanted = genderWanted;
	}
	public String getPosterGender() {
		return posterGender;
	}
	public void setPosterGender(String posterGender) {
		this.posterGender = posterGender;
	}
	public String getIsClosed() {
		return isClosed;
	}
	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * The parameter is named cTime, but it is stored into createTime like in the other setters.
	 */
	public void setCreateTime(long cTime) {
		this.createTime = cTime;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public String getAcceptType() {
		return acceptType;
	}
	public void setAcceptType(String acceptType) {
		this.acceptType = acceptType;
	}
	public int getAcceptNum() {
		return acceptNum;
	}
	public void setAcceptNum(int acceptNum) {
		this.acceptNum = acceptNum;
	}
	public String getIsFollower() {
		return isFollower;
	}
	public void setIsFollower(String isFollower) {
		this.isFollower = isFollower;
	}
}
