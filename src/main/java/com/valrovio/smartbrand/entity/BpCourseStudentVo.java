/*
 * Read-only holder, filled from JSON, for a student's elective-course state: its status, the
 * signup window, the subject groups to choose from and a prompt text.
 */
package com.valrovio.smartbrand.entity;

import java.util.List;

/**
 * 学生的走班选课信息
 */
public class BpCourseStudentVo {

    /** 0 未开始，1 选课中，2 已结束 */
    private int status;
    /** 报名开始、截止时间（毫秒） */
    private long signupStartDate;
    private long signupFinishDate;
    private int allowedElectiveCount;
    /**
     * These groups are what ClassChoosingAdapter lists, and each one carries its own selected
     * flag.
     */
    private List<CourseConfigDetailVo> courseConfigDetailVoList;
    private String prompt;

    public int getStatus() {
        return status;
    }

    public long getSignupStartDate() {
        return signupStartDate;
    }

    public long getSignupFinishDate() {
        return signupFinishDate;
    }

    public int getAllowedElectiveCount() {
        return allowedElectiveCount;
    }

    public List<CourseConfigDetailVo> getCourseConfigDetailVoList() {
        return courseConfigDetailVoList;
    }

    public String getPrompt() {
        return prompt;
    }
}
