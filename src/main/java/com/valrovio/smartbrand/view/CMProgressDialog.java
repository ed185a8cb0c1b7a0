/*
 * Dialog whose whole content is a default ProgressBar, used as a loading indicator.
 */
package com.valrovio.smartbrand.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class CMProgressDialog extends Dialog {

    public CMProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
