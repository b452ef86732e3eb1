/*
 * Holds one plan record, mapped to the i_plan table through xUtils' Table and Column annotations,
 * with each annotated field bound to the column of its own name and id bound to _id. Besides those
 * columns it carries lists of ApplierList, MessageList and PalList entries and a touristScenicSet
 * string, and none of these has a Column annotation. isClosed, dateFixed and isFollower are kept
 * as strings, not booleans, and the counts are kept as ints. Every accessor reads or writes its
 * field directly, with no checks, copies or defaults.
 */
package com.evveza.yuepai.plan.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;

@Table(name = "i_plan")
public class Internal_plan {
    /**
     * This field is bound to _id, and planId is a separate string column.
     */
    @Column(column = "_id")
    private int id;
    @Column(column = "planId")
    private String planId;
    @Column(column = "accountId")
    private String accountId;
    @Column(column = "fromCity")
    private String fromCity;
    @Column(column = "dateFixed")
    private String dateFixed;
    @Column(column = "genderWanted")
    private String genderWanted;
    @Column(column = "posterGender")
    private String posterGender;
    /**
     * Held as a String rather than a boolean, so callers compare its text.
     */
    @Column(column = "isClosed")
    private String isClosed;
    /**
     * These three list fields have no Column annotation and are named like their element types.
     * Inside this class, a bare name such as ApplierList used in an expression therefore refers to
     * the field, not the type.
     */
    private ArrayList<ApplierList> ApplierList;
    private ArrayList<MessageList> MessageList;
    private ArrayList<PalList> PalList;
    @Column(column = "userImg")
    private String userImg;
    @Column(column = "nickName")
    private String nickName;
    /**
     * createTime and date are stored as raw long values, and this class does no conversion to or
     * from any date format.
     */
    @Column(column = "createTime")
    private long createTime;
    @Column(column = "date")
    private long date;
    @Column(column = "viewCount")
    private int viewCount;
    @Column(column = "acceptType")
    private String acceptType;
    /**
     * The spelling tourisType is used in the field, the column and the accessor names, so code and
     * stored data must use that exact spelling.
     */
    @Column(column = "tourisType")
    private String tourisType;
    @Column(column = "travelType")
    private String travelType;
    /**
     * Unlike the fields around it, this field has no Column annotation.
     */
    private String touristScenicSet;
    /**
     * A list of Node objects, which implement Serializable, placed under a Column annotation.
     */
    @Column(column = "node")
    private ArrayList<Node> node;
    @Column(column = "remarks")
    private String remarks;
    @Column(column = "followerNum")
    private int followerNum;
    @Column(column = "acceptNum")
    private int acceptNum;
    @Column(column = "isFollower")
    private String isFollower;
    /**
     * daysrange, like the count fields near it, is a plain int with no range check here.
     */
    @Column(column = "daysrange")
    private int daysrange;
    @Column(column = "applyNum")
    private int applyNum;
    @Column(column = "skillRequirements")
    private String skillRequirements;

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

    /**
     * Returns the stored list itself, not a copy, so changes made through the result affect this
     * bean, and the result is null if the list was never set.
     */
    public ArrayList<ApplierList> getApplierList() {
        return ApplierList;
    }

    public void setApplierList(ArrayList<ApplierList> applierList) {
        ApplierList = applierList;
    }

    public ArrayList<MessageList> getMessageList() {
        return MessageList;
    }

    public void setMessageList(ArrayList<MessageList> messageList) {
        MessageList = messageList;
    }

    public ArrayList<PalList> getPalList() {
        return PalList;
    }

    public void setPalList(ArrayList<PalList> palList) {
        PalList = palList;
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

    /**
     * Returns the stored Node list itself, which is null when no list has been set.
     */
    public ArrayList<Node> getNode() {
        return node;
    }

    public void setNode(ArrayList<Node> node) {
        this.node = node;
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

    /**
     * Returns the raw string, and no default is filled in when the field was never set.
     */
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    /**
     * Like isClosed, this returns the stored text unchanged.
     */
    public String getIsFollower() {
        return isFollower;
    }

    public void setIsFollower(String isFollower) {
        this.isFollower = isFollower;
    }
}
