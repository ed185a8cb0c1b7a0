/*
 * Holds the fallback main and API server hosts and ports, plus two mutable URL strings on each
 * instance.
 */
package com.valrovio.smartbrand.utils;

/**
 * URL基类
 */
public class URLBaseUtil {

    public String baseUrl = "";
    public String baseUrlWithApi = "";

    public static final String BASE_URL_DEFAULT = "http://app.example";//基本地址，去除端口号
    public static final String BASE_PORT_DEFAULT = "80";//基本端口，默认80
    public static final String BASE_URL_API_DEFAULT = "http://gateway.example";
    public static final String BASE_PORT_API_DEFAULT = "80";

}
