package com.evveza.yuepai.find.bean;

/** 经历 (experience). */
public class Jingli_Bean {
    private String experienceId;
    private String accountId;
    private String guo;
    private String sheng;
    private String shi;
    private String address;
    private long date;
    private String words;

    public String getExperienceId() { return experienceId; }
    public void setExperienceId(String experienceId) { this.experienceId = experienceId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getGuo() { return guo; }
    public void setGuo(String guo) { this.guo = guo; }
    public String getSheng() { return sheng; }
    public void setSheng(String sheng) { this.sheng = sheng; }
    public String getShi() { return shi; }
    public void setShi(String shi) { this.shi = shi; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public String getWords() { return words; }
    public void setWords(String words) { this.words = words; }
}
