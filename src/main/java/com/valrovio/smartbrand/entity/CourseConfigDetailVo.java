/*
 * One choosable subject group: its id, the course names shown on its row and whether the student
 * already chose it.
 */
package com.valrovio.smartbrand.entity;

/**
 * 走班选课的科目组
 */
public class CourseConfigDetailVo {

    private int id;
    private String courseNames;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getCourseNames() {
        return courseNames;
    }

    public boolean getSelected() {
        return selected;
    }
}
