package com.evveza.yuepai.mine.bean;

/** Apply list item: account{accountId, avatar, nickName, gender}, content, createTime, type. */
public class DefultBean02 {
    private DefultBean02 account;
    private String accountId;
    private String avatar;
    private String nickName;
    private String gender;
    private String content;
    private long createTime;
    private int type;

    public DefultBean02 getAccount() { return account; }
    public String getAccountId() { return accountId; }
    public String getAvatar() { return avatar; }
    public String getNickName() { return nickName; }
    public String getGender() { return gender; }
    public String getContent() { return content; }
    public long getCreateTime() { return createTime; }
    public int getType() { return type; }
}
