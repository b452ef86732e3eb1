package com.evveza.yuepai.mine.bean;

/** A notice decoded from its extra. */
public class CMyMessageBean {
    private String itemType;
    private String itemId;
    private String type;
    private String partnerType;
    private String createTime;
    private String word;

    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPartnerType() { return partnerType; }
    public void setPartnerType(String partnerType) { this.partnerType = partnerType; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setWord(String word) { this.word = word; }
}
