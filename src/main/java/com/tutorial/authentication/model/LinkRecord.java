/*
 * Plain holder for one shared link; its public fields are written and read by name, so renaming a
 * field changes the stored key.
 */
package com.tutorial.authentication.model;

import java.util.Date;

/**
 * One shared link as stored under "LinkRecords". linkId and myDate are filled only when read back.
 */
public class LinkRecord {

    public String linkId;
    public String uid;
    public String email;
    public String name;
    public String link;
    public String size;
    public String category;
    public String device_id;
    public String date;
    public String month;
    public Date myDate;

    public LinkRecord() {
    }

    /**
     * The argument order differs from the field order: device_id comes third, after email and
     * before name.
     */
    public LinkRecord(String uid, String email, String device_id, String name, String link,
                      String size, String category, String date, String month) {
        this.uid = uid;
        this.email = email;
        this.device_id = device_id;
        this.name = name;
        this.link = link;
        this.size = size;
        this.category = category;
        this.date = date;
        this.month = month;
    }
}
