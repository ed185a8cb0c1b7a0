package com.valrovio.smartbrand.view;

import android.widget.PopupWindow;

/**
 * 年级班级选择弹窗
 */
public class SelectGradeTeamPopupWindow extends PopupWindow {
}
