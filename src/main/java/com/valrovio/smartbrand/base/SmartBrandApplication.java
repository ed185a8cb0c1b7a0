/*
 * At startup, sets up Tool and, when both saved server addresses exist, points URLManageUtil at
 * them with their ports attached.
 */
package com.valrovio.smartbrand.base;

import android.app.Application;
import android.text.TextUtils;

import com.valrovio.smartbrand.tool.Tool;
import com.valrovio.smartbrand.utils.URLManageUtil;

/**
 * 应用启动：给 Tool 提供 Context，并使用服务器设置页保存的地址
 */
public class SmartBrandApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Tool.init runs first, so Tool.showToast has a context before any screen opens.
        Tool.init(this);
        String baseUrl = Tool.getStringFromSharedPreferences(this, "base_url", "");
        String baseUrlPort = Tool.getStringFromSharedPreferences(this, "base_url_port", "");
        String baseWithApiUrl = Tool.getStringFromSharedPreferences(this, "base_with_api_url", "");
        String baseWithApiUrlPort = Tool.getStringFromSharedPreferences(this, "base_with_api_url_port", "");
        // 未保存过地址时保留默认地址
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(baseWithApiUrl)) {
            URLManageUtil.getInstance().updateUrl(baseUrl + (TextUtils.isEmpty(baseUrlPort) ? "" : ":" + baseUrlPort),
                    baseWithApiUrl + (TextUtils.isEmpty(baseWithApiUrlPort) ? "" : ":" + baseWithApiUrlPort));
        }
    }
}
