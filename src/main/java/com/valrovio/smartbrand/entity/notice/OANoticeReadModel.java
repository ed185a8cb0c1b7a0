/*
 * One notice reader's name and read time, kept as the strings the server sends.
 */
package com.valrovio.smartbrand.entity.notice;

/**
 * OA公告的阅读人
 */
public class OANoticeReadModel {

    private String name;
    private String readTime;

    public String getName() {
        return name;
    }

    public String getReadTime() {
        return readTime;
    }
}
