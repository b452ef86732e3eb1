package com.evveza.yuepai.find.bean;

/** 附近 (near) item. */
public class Near_List_Bean {
    private String nearId;
    private String accountId;
    private String nickName;
    private String userImg;
    private String gender;
    private double lng;
    private double lat;
    private String words;
    private long distance;
    private long createTime;

    public void setNearId(String nearId) { this.nearId = nearId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserImg() { return userImg; }
    public void setUserImg(String userImg) { this.userImg = userImg; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public void setLng(double lng) { this.lng = lng; }
    public void setLat(double lat) { this.lat = lat; }
    public String getWords() { return words; }
    public void setWords(String words) { this.words = words; }
    public long getDistance() { return distance; }
    public void setDistance(long distance) { this.distance = distance; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
