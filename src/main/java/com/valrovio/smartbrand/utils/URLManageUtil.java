/*
 * Builds every endpoint URL and its form parameters from two base addresses held in one shared
 * instance. The constructor starts from the default hosts and ports, and updateUrl replaces both
 * at once. Every getter reads the current value, so URLs built after an update point to the new
 * server. Only baseUrlWithApi is used by the getters here.
 */
package com.valrovio.smartbrand.utils;

import com.loopj.android.http.RequestParams;

/**
 * 接口地址管理：每个接口为 Api 地址 baseUrlWithApi 加上路径
 */
public class URLManageUtil extends URLBaseUtil {

    private static final URLManageUtil instance = new URLManageUtil();

    private URLManageUtil() {
        baseUrl = BASE_URL_DEFAULT + ":" + BASE_PORT_DEFAULT;
        baseUrlWithApi = BASE_URL_API_DEFAULT + ":" + BASE_PORT_API_DEFAULT;
    }

    public static URLManageUtil getInstance() {
        return instance;
    }

    /**
     * @param base    服务器地址（含端口）
     * @param baseApi Api 地址（含端口）
     */
    public void updateUrl(String base, String baseApi) {
        // Nothing is checked or added here; callers pass full addresses with the port already
        // attached.
        baseUrl = base;
        baseUrlWithApi = baseApi;
    }

    /** 按名称搜索学校 */
    public String getQuerySchoolBaseUrl() {
        return baseUrlWithApi + "/school/query";
    }

    public RequestParams getQuerySchoolBaseUrlParams(String key) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        return params;
    }

    /** 创建班徽 */
    public String getCreateClassFormUrl() {
        return baseUrlWithApi + "/classform/create";
    }

    public RequestParams getCreateClassFormParams(String teamId, String slogan, String bgUrl, String bgTempId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("slogan", slogan);
        params.put("bgUrl", bgUrl);
        params.put("bgTempId", bgTempId);
        return params;
    }

    /** 上传图片，返回图片 uuid */
    public String getUploadImageUrl() {
        return baseUrlWithApi + "/image/upload";
    }

    /** 走班选课信息 */
    public String getFlowInfoUrl() {
        return baseUrlWithApi + "/flow/info";
    }

    public RequestParams getFlowInfoParams(String schoolId, String userId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        return params;
    }

    /** 提交走班选课结果 */
    public String getPostFlowSelectResultUrl() {
        return baseUrlWithApi + "/flow/select";
    }

    public RequestParams getPostFlowSelectResultParams(int courseConfigDetailId, String schoolId, String userId) {
        // Builds on the flow-info parameters, so the save request carries schoolId and userId plus
        // the chosen group's id.
        RequestParams params = getFlowInfoParams(schoolId, userId);
        params.put("courseConfigDetailId", courseConfigDetailId);
        return params;
    }
}
