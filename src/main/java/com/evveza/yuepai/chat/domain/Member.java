/*
 * Adds three plain fields to the user record: the group the member is in, the member's nickname
 * there, and a friend nickname. saveUser does not fill them.
 */
package com.evveza.yuepai.chat.domain;

import com.evveza.yuepai.bean.CUser;

/** 群成员：用户加上所在群和群昵称 */
public class Member extends CUser {
    private String troopId;
    private String troopNick;
    private String friendNick;

    public String getTroopId() { return troopId; }
    public void setTroopId(String troopId) { this.troopId = troopId; }
    public String getTroopNick() { return troopNick; }
    public void setTroopNick(String troopNick) { this.troopNick = troopNick; }
    public String getFriendNick() { return friendNick; }
    public void setFriendNick(String friendNick) { this.friendNick = friendNick; }
}
