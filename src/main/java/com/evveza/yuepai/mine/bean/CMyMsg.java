package com.evveza.yuepai.mine.bean;

/** Notice (push log); extra is a JSON string. */
public class CMyMsg {
    private String logId;
    private String extra;
    private boolean read;
    private String content;
    private long createTime;

    public String getLogId() { return logId; }
    public String getExtra() { return extra; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public String getContent() { return content; }
    public long getCreateTime() { return createTime; }
}
