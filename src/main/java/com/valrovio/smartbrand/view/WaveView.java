/*
 * TextView that forwards its clicks to a WaveClickListener; setting a new listener replaces the
 * previous one.
 */
package com.valrovio.smartbrand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 标题栏按钮，点击时通知 WaveClickListener
 */
public class WaveView extends TextView {

    public interface WaveClickListener {
        void onClick(View v);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveClickListener(final WaveClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used only when a click happens, so a null listener fails at the
                // click and not when it is set.
                listener.onClick(v);
            }
        });
    }
}
