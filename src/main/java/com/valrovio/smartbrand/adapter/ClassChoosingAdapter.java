package com.valrovio.smartbrand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.valrovio.smartbrand.entity.CourseConfigDetailVo;

import java.util.List;

/**
 * 走班选课的科目组列表：最多勾选一个，已选的科目组默认勾选
 */
public class ClassChoosingAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CourseConfigDetailVo> datas;
    /** 勾选的科目组 id，0 为未勾选 */
    private int selectResult = 0;

    public ClassChoosingAdapter(Context context, int allowedElectiveCount, List<CourseConfigDetailVo> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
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
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        final CourseConfigDetailVo vo = datas.get(position);
        CheckedTextView item = (CheckedTextView) convertView;
        item.setText(vo.getCourseNames());
        item.setChecked(vo.getId() == selectResult);
        // 点击勾选该科目组，再次点击取消
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectResult = selectResult == vo.getId() ? 0 : vo.getId();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
