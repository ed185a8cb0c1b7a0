/*
 * Provides the background grid for the class badge screen: each built-in drawable in bgInfos gets
 * a cell, and one extra cell follows them. That extra cell shows a plus icon until
 * setDefaultBg(false, path) supplies a local image, which it then decodes from the file. setSelect
 * stores a single highlighted position, and getView shows the check overlay only on that cell.
 */
package com.valrovio.smartbrand.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valrovio.smartbrand.R;

import java.util.ArrayList;

public class ClassFromBackgroundAdapter extends BaseAdapter {

    /**
     * Drawable resource ids, one per grid cell but the last, which opens the picker. The first
     * four are the built-ins whose positions 0–3 the activity sends as template ids.
     */
    public ArrayList<Integer> bgInfos = new ArrayList<Integer>();

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * -1 means no cell is highlighted. Only one position can be highlighted at a time.
     */
    private int mCurrentPostion = -1;
    /**
     * While this is true, the extra cell shows the add icon and path is ignored.
     */
    private boolean isDefaultBg=true;
    private String path=null;

    /**
     * These four drawables fill positions 0–3 in the order they are added in the constructor.
     */
    int cm1 = R.drawable.bpimage1;
    int cm2 = R.drawable.bpimage2;
    int cm3 = R.drawable.bpimage3;
    int cm4 = R.drawable.bpimage4;

    public ClassFromBackgroundAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;

        bgInfos.add(cm1);
        bgInfos.add(cm2);
        bgInfos.add(cm3);
        bgInfos.add(cm4);
    }

    @Override
    public int getCount() {
        // One cell past the built-ins opens the image picker.
        return bgInfos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return bgInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends the new items after the existing ones, so the extra cell moves further along the
     * grid.
     */
    public void setData(ArrayList datas) {
        bgInfos.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackgroundHolder holder;
        // Inflates a cell only when no recycled view is available, and caches its two image views
        // in a tag holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_background_res, null);
            holder = new BackgroundHolder();
            holder.bgRes = (ImageView) convertView.findViewById(R.id.iv_bg_res);
            holder.bgSelect = (ImageView) convertView.findViewById(R.id.iv_select_bg);
            convertView.setTag(holder);
        } else {
            holder = (BackgroundHolder) convertView.getTag();
        }
        if(position<bgInfos.size()){
            // Built-in images are set as the view's background, while the extra cell sets the
            // image content instead.
            holder.bgRes.setBackgroundResource(bgInfos.get(position));
        }else if(isDefaultBg){
            holder.bgRes.setImageResource(android.R.drawable.ic_input_add);
        }else{
            holder.bgRes.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(path).getPath()));
        }
        // Set on every bind, so a recycled cell never keeps another cell's check mark.
        if (mCurrentPostion == position) {
            holder.bgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.bgSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class BackgroundHolder {
        ImageView bgRes;
        ImageView bgSelect;
    }

    public void setSelect(int position) {
        mCurrentPostion = position;
        notifyDataSetChanged();
    }
    public void setDefaultBg(boolean isDefaultBg,String path){
        this.isDefaultBg=isDefaultBg;
        this.path=path;
        notifyDataSetChanged();
    }
}
