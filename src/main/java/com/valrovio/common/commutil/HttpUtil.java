/*
 * Sends every POST through one static AsyncHttpClient, so all requests share its settings, and
 * passes the caller's Context along with each request.
 */
package com.valrovio.common.commutil;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求工具：所有请求共用一个 AsyncHttpClient
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(context, url, params, handler);
    }
}
