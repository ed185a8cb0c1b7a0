/*
 * Gives both response callbacks empty bodies, so a subclass can override only the one it needs,
 * for example only onSuccess.
 */
package com.valrovio.common.commhttp;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 文本请求回调：子类按需重写，并可调用 super
 */
public abstract class AbsTextHttpListener extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
