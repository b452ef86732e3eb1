/*
 * Maps a footprint row to the xUtils3 table footprint, with each field stored in the column of the
 * same name. Sign_List_Bean holds the same columns for the older xUtils2 store. nickName, userImg,
 * gender, lat and lng only have setters, so callers can write them but can't read them back here.
 */
package com.evveza.yuepai.find.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 签到足迹 (sign); cached with xUtils3 DbManager. */
@Table(name = "footprint")
public class CFootprint {
    /**
     * isId makes _id the table key. id has no accessor, so only xUtils3 reaches it, through the
     * annotation.
     */
    @Column(name = "_id", isId = true)
    private int id;
    @Column(name = "signId")
    private String signId;
    @Column(name = "accountId")
    private String accountId;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "userImg")
    private String userImg;
    @Column(name = "gender")
    private String gender;
    @Column(name = "address")
    private String address;
    /**
     * One string holds all images; ImageClickListener splits it on commas to build the browser's
     * list.
     */
    @Column(name = "images")
    private String images;
    @Column(name = "lat")
    private long lat;
    @Column(name = "lng")
    private long lng;
    @Column(name = "words")
    private String words;
    @Column(name = "createTime")
    private long createTime;

    public String getSignId() { return signId; }
    public void setSignId(String signId) { this.signId = signId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setUserImg(String userImg) { this.userImg = userImg; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public void setLat(long lat) { this.lat = lat; }
    public void setLng(long lng) { this.lng = lng; }
    public String getWords() { return words; }
    public void setWords(String words) { this.words = words; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
