/*
 * Data holder for one friend or group invitation message. It records who sent it, the optional
 * group, a time, a reason, a status, and whether the current user sent it.
 * InviteMesageStatus.valueOf turns a stored int back into a status constant.
 */
package com.evveza.yuepai.chat.domain;

/** 好友/群组邀请消息 */
public class Invite {

    public enum InviteMesageStatus {
        /**
         * A status's int form is its position in this list, so new constants belong at the end or
         * stored numbers change meaning.
         */
        BEINVITEED, BEREFUSED, BEAGREED, BEAPPLYED, READ_BEREFUSED, READ_BEAGREED;

        /**
         * Reverses ordinal(), e.g. 2 gives BEAGREED. A number outside 0 to 5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static InviteMesageStatus valueOf(int ordinal) {
            return values()[ordinal];
        }
    }

    private int id;
    private String username;
    private String nick;
    private String avatar;
    private String groupId;
    private String groupName;
    private long time;
    private String reason;
    private InviteMesageStatus status;
    private boolean isFromMe;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public InviteMesageStatus getStatus() { return status; }
    public void setStatus(InviteMesageStatus status) { this.status = status; }
    public boolean isFromMe() { return isFromMe; }
    public void setIsFromMe(boolean isFromMe) { this.isFromMe = isFromMe; }
}
