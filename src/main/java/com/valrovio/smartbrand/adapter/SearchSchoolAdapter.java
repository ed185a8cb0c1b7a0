/*
 * Lists school search results by name in the platform's one-line row layout; setData replaces the
 * whole list and redraws it.
 */
package com.valrovio.smartbrand.adapter;

import android.content.Context;

import com.valrovio.common.commadapter.CommAdapter;
import com.valrovio.common.commadapter.ViewHolder;
import com.valrovio.smartbrand.entity.serveraddress.SchoolBean;

import java.util.ArrayList;

/**
 * 学校搜索结果列表
 */
public class SearchSchoolAdapter extends CommAdapter<SchoolBean> {

    public SearchSchoolAdapter(Context context) {
        super(context, new ArrayList<SchoolBean>(), android.R.layout.simple_list_item_1);
    }

    public void setData(ArrayList<SchoolBean> datas) {
        // The given list itself is kept, so later changes to it appear on the next redraw; passing
        // null shows no rows.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, SchoolBean item) {
        helper.setText(android.R.id.text1, item.getName());
    }
}
