/*
 * Static helpers: string settings kept in one private preferences file, starting a screen for a
 * result, and toasts shown through the context stored by init.
 */
package com.valrovio.smartbrand.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 常用工具：偏好设置读写、页面跳转、提示
 */
public class Tool {

    private static final String PREFERENCES_NAME = "smartbrand";
    private static Context appContext;

    /**
     * 应用启动时调用，showToast 使用这个 Context
     */
    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds a screen;
        // showToast needs init to have run first.
        appContext = context.getApplicationContext();
    }

    public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void InsertStringToSharedPreferences(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void startOtherActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void showToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }
}
