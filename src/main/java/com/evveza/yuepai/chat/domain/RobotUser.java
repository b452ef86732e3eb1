/*
 * Holds a robot account's username, nickname and avatar. It has only getters and setters, with no
 * login state or JSON parsing as in CUser.
 */
package com.evveza.yuepai.chat.domain;

/** 机器人用户 */
public class RobotUser {
    private String username;
    private String nick;
    private String avatar;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
