/*
 * Checks a reply's result code: only the exact string 0 counts as success, and null gives false.
 */
package com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils;

/**
 * 服务器结果码
 */
public class ServerResult {

    public static final String SUCCESS = "0";

    public static boolean isRequestSuccess(String code) {
        return SUCCESS.equals(code);
    }
}
