/*
 * A name and phone number pair with setters, getters and no validation.
 */
package com.evveza.yuepai.chat.model;

/** 手机通讯录中的联系人 */
public class PhoneContact {
    private String name;
    private String phoneNum;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
}
