package com.valrovio.smartbrand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovio.smartbrand.entity.serveraddress.SchoolBean;

import java.util.ArrayList;

/**
 * 学校搜索结果列表
 */
public class SearchSchoolAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<SchoolBean> datas = new ArrayList<>();

    public SearchSchoolAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<SchoolBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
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
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(datas.get(position).getName());
        return convertView;
    }
}
