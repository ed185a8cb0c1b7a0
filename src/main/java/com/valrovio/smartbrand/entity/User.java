/*
 * Holds the signed-in user in one shared instance; userInfo stays null until setUserInfo is
 * called, so readers of the school and user ids must allow for that.
 */
package com.valrovio.smartbrand.entity;

/**
 * 当前登录用户，由登录设置（本版本不含登录）
 */
public class User {

    private static final User instance = new User();
    private UserInfo userInfo;

    public static User getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfo {
        private String schoolId;
        private String userId;

        public String getSchoolId() {
            return schoolId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
