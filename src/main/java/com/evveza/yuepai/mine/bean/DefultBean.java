package com.evveza.yuepai.mine.bean;

import com.evveza.yuepai.plan.bean.CPlanList;
import java.util.ArrayList;

/** v2 catch-all: user (+account, tagList, wallList, experienceList), image {id, url}, tag/node {name, nodeIndex}, search result lists. */
public class DefultBean {
    private String accountId;
    private String accountNo;
    private String nickName;
    private String avatar;
    private String gender;
    private String email;
    private String signature;
    private String token;
    private String occupation;
    private String city;
    private String age;
    private int wallNumber;
    private int tagNumber;
    private String tagId;
    private ArrayList<TagBean> tagList;
    private ArrayList<DefultBean> wallList;
    private ArrayList<TagBean> experienceList;
    private DefultBean account;
    private String id;
    private String url;
    private String name;
    private int nodeIndex;
    private ArrayList<CPlanList> contentList;
    private ArrayList<CPlanList> destinationList;
    private ArrayList<CPlanList> tagBeanList;

    public String getAccountId() { return accountId; }
    public String getAccountNo() { return accountNo; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getGender() { return gender; }
    public String getEmail() { return email; }
    public String getSignature() { return signature; }
    public String getToken() { return token; }
    public String getOccupation() { return occupation; }
    public String getCity() { return city; }
    public String getAge() { return age; }
    public int getWallNumber() { return wallNumber; }
    public int getTagNumber() { return tagNumber; }
    public String getTagId() { return tagId; }
    public ArrayList<TagBean> getTagList() { return tagList; }
    public ArrayList<DefultBean> getWallList() { return wallList; }
    public ArrayList<TagBean> getExperienceList() { return experienceList; }
    public DefultBean getAccount() { return account; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNodeIndex() { return nodeIndex; }
    public ArrayList<CPlanList> getContentList() { return contentList; }
    public ArrayList<CPlanList> getDestinationList() { return destinationList; }
    public ArrayList<CPlanList> getTagBeanList() { return tagBeanList; }
}
