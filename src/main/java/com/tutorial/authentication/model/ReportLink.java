package com.tutorial.authentication.model;

/**
 * One report of a link, stored under "ReportLink"; lid is the reported record's key.
 */
public class ReportLink {

    public String uid;
    public String lid;
    public String name;
    public String link;
    public String category;

    public ReportLink() {
    }
}
