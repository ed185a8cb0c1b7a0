/*
 * Common base for screens: it keeps the activity as mContext once onCreate has run and shows short
 * toasts.
 */
package com.valrovio.smartbrand.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * 页面基类
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void showToast(String text) {
        // The application context is used, so a toast can still be shown while the screen is
        // finishing.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
