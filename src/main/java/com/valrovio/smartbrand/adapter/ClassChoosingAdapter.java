/*
 * Shows subject groups as single-choice rows and keeps the chosen group's id in selectResult,
 * which the caller reads with getSelectResult. Tapping a row toggles it and redraws the list.
 */
package com.valrovio.smartbrand.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.valrovio.common.commadapter.CommAdapter;
import com.valrovio.common.commadapter.ViewHolder;
import com.valrovio.smartbrand.entity.CourseConfigDetailVo;

import java.util.List;

/**
 * 走班选课的科目组列表：最多勾选一个，已选的科目组默认勾选
 */
public class ClassChoosingAdapter extends CommAdapter<CourseConfigDetailVo> {

    /** 勾选的科目组 id，0 为未勾选 */
    private int selectResult = 0;

    public ClassChoosingAdapter(Context context, int allowedElectiveCount, List<CourseConfigDetailVo> datas) {
        super(context, datas, android.R.layout.simple_list_item_single_choice);
        // If several groups arrive marked as selected, the last one in the list wins; if none is
        // marked, the value stays 0.
        for (CourseConfigDetailVo vo : datas) {
            if (vo.getSelected()) {
                selectResult = vo.getId();
            }
        }
    }

    public int getSelectResult() {
        return selectResult;
    }

    @Override
    public void convert(ViewHolder helper, final CourseConfigDetailVo vo) {
        CheckedTextView item = helper.getView(android.R.id.text1);
        item.setText(vo.getCourseNames());
        item.setChecked(vo.getId() == selectResult);
        // 点击勾选该科目组，再次点击取消
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with group 5 chosen, tapping 5 gives 0 and tapping 7 gives 7; the
                // redraw then unchecks every other row.
                selectResult = selectResult == vo.getId() ? 0 : vo.getId();
                notifyDataSetChanged();
            }
        });
    }
}
