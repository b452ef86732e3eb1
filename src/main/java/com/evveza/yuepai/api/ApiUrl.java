/*
 * Holds the server addresses for the notice list, marking notices read, saving an experience and
 * uploading contacts. All of them are built on one base address.
 */
package com.evveza.yuepai.api;

public class ApiUrl {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    /**
     * This is a format template, e.g. String.format(MY_MESSAGE_URL, "42", 1) ends in
     * accountId=42&pageNum=1, since %d needs a number.
     */
    public static final String MY_MESSAGE_URL = BASE_URL + "v2/notice/list?accountId=%s&pageNum=%d";
    public static final String MESSAGE_READ_URL = BASE_URL + "v2/notice/read?logId=%s";
    public static final String MESSAGE_READ_ALL_URL = BASE_URL + "v2/notice/readAll?accountId=%s";
    public static final String PUBLISH_EXPERIENCE = BASE_URL + "experience/save";
    public static final String UPLOAD_CONTACTS = BASE_URL + "v2/contacts/upload";
}
