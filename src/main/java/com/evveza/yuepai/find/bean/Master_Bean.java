/*
 * Holds one elite account: account id, nickname, avatar, gender, a skillTag string and the
 * account's experiences as ExperienceList_Bean entries.
 */
package com.evveza.yuepai.find.bean;

import java.util.ArrayList;

/** 达人 (elite account). */
public class Master_Bean {
    private String accountId;
    private String nickName;
    private String userImg;
    private String gender;
    private String skillTag;
    /**
     * getMaster returns this list itself and setMaster stores the caller's list, so changes
     * through either reference show in the bean. It is null until set.
     */
    private ArrayList<ExperienceList_Bean> master;

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserImg() { return userImg; }
    public void setUserImg(String userImg) { this.userImg = userImg; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getSkillTag() { return skillTag; }
    public void setSkillTag(String skillTag) { this.skillTag = skillTag; }
    public ArrayList<ExperienceList_Bean> getMaster() { return master; }
    public void setMaster(ArrayList<ExperienceList_Bean> master) { this.master = master; }
}
