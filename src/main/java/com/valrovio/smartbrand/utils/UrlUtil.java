/*
 * Tells whether a string is an http(s) address with hostname, optional port and path.
 */
package com.valrovio.smartbrand.utils;

import java.util.regex.Pattern;

/**
 * 地址校验
 */
public class UrlUtil {

    /**
     * http(s)://主机[:端口][/路径]，端口最多 5 位
     */
    private static final Pattern URL_PATTERN =
            Pattern.compile("^https?://[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*(:\\d{1,5})?(/\\S*)?$");

    /**
     * Null gives false; the whole string must fit, so surrounding spaces fail.
     */
    public static boolean parseUrl(String url) {
        return url != null && URL_PATTERN.matcher(url).matches();
    }
}
