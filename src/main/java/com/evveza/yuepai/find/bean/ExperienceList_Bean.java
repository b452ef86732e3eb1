/*
 * An address and long date pair; Master_Bean keeps a list of these in its master field.
 */
package com.evveza.yuepai.find.bean;

/** An experience of an elite account. */
public class ExperienceList_Bean {
    private String address;
    private long date;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
