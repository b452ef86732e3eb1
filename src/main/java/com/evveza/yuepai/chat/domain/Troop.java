/*
 * Data holder for a chat group: two ids, name, avatar, signature, memo, owner, member count and a
 * disabled flag. Only groupId is set by the constructor; every other field starts null, zero or
 * false until a setter fills it.
 */
package com.evveza.yuepai.chat.domain;

/** 群组 */
public class Troop {
    /**
     * id and groupId are separate fields, and id stays null unless setId is called.
     */
    private String id;
    private String groupId;
    private String groupName;
    private String avatar;
    private String signature;
    private String memo;
    private String owner;
    /**
     * Stored as given; nothing here keeps it in step with a member list.
     */
    private int count;
    private boolean isdisabled;

    public Troop(String groupId) {
        this.groupId = groupId;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public boolean isdisabled() { return isdisabled; }
    public void setIsdisabled(boolean isdisabled) { this.isdisabled = isdisabled; }
}
