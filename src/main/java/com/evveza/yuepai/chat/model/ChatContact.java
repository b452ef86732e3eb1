/*
 * Holds one matched address-book entry, which can only be read. Only the friend flag can change:
 * ContactAdapter sets it after sending a request.
 */
package com.evveza.yuepai.chat.model;

import com.evveza.yuepai.mine.bean.DefultBean;

/** 上传通讯录后服务器返回的联系人：account 为空表示未注册 */
public class ChatContact {
    private String name;
    private String phonenumber;
    private DefultBean account;
    private boolean friend;

    public String getName() { return name; }
    public String getPhonenumber() { return phonenumber; }
    public DefultBean getAccount() { return account; }
    public boolean isFriend() { return friend; }
    public void setFriend(boolean friend) { this.friend = friend; }
}
