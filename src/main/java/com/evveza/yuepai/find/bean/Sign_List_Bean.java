/*
 * Maps a footprint row to the xUtils2 table sign_list, using the older annotations whose column
 * attribute names the column; the columns match CFootprint one for one. Unlike CFootprint,
 * nickName, userImg and gender have getters here, while lat and lng still only have setters and id
 * has none.
 */
package com.evveza.yuepai.find.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/** 签到足迹 (sign); cached with xUtils2 DbUtils. */
@Table(name = "sign_list")
public class Sign_List_Bean {
    /**
     * No key flag is given in this annotation, unlike CFootprint's isId. With no accessor, id is
     * reached only through the mapping.
     */
    @Column(column = "_id")
    private int id;
    @Column(column = "signId")
    private String signId;
    @Column(column = "accountId")
    private String accountId;
    @Column(column = "nickName")
    private String nickName;
    @Column(column = "userImg")
    private String userImg;
    @Column(column = "gender")
    private String gender;
    @Column(column = "address")
    private String address;
    /**
     * All images sit in one string, so a reader must split it itself, as ImageClickListener does
     * on commas for CFootprint.
     */
    @Column(column = "images")
    private String images;
    @Column(column = "lat")
    private long lat;
    @Column(column = "lng")
    private long lng;
    @Column(column = "words")
    private String words;
    @Column(column = "createTime")
    private long createTime;

    public String getSignId() { return signId; }
    public void setSignId(String signId) { this.signId = signId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserImg() { return userImg; }
    public void setUserImg(String userImg) { this.userImg = userImg; }
    public String getGender() { return gender; }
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
