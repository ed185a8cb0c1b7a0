/*
 * Binds each reader of a notice to a list row and provides an A–Z plus '#' section index for a
 * fast-scroll bar. Each row shows the reader's name, and it shows the read time only when readType
 * is 1. Sections are found by converting a name with CharacterParser.getSelling, upper-casing it
 * and comparing its first character with the section letters.
 */
package com.valrovio.smartbrand.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.valrovio.common.commadapter.CommAdapter;
import com.valrovio.common.commadapter.ViewHolder;
import com.valrovio.smartbrand.R;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils.CharacterParser;
import com.valrovio.smartbrand.entity.notice.OANoticeReadModel;

import java.util.List;

/**
 * OA公告已阅人员列表
 */
public class OANoticeReadAdapter extends CommAdapter implements SectionIndexer {

    /**
     * 1 shows the read time; any other value leaves that text empty.
     */
    private int readType = 0;

    public OANoticeReadAdapter(Context context, List mDatas, int itemLayoutId, int readType) {
        super(context, mDatas, itemLayoutId);
        this.readType = readType;
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        OANoticeReadModel tmp = (OANoticeReadModel) item;
        helper.setText(R.id.item_name_text, tmp.getName());
        if (readType == 1) {
            helper.setText(R.id.item_read_time_text, tmp.getReadTime());
        } else {
            // Clears the time text explicitly, so a recycled row does not keep another reader's
            // time.
            helper.setText(R.id.item_read_time_text, null);
        }
    }


    /**
     * Holds 27 sections, and each character's index is the section index.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override

    public int getPositionForSection(int sectionIndex) {
        // Scans the rows in order and returns the first match. For example, section 1 ('B')
        // returns the first row whose converted name starts with B, or -1 if there is none.
        for (int i = 0; i < getCount(); i++) {
            OANoticeReadModel item = (OANoticeReadModel) mDatas.get(i);

            char firstChar = CharacterParser.getInstance().getSelling(item.getName())
                    .toUpperCase().charAt(0);
            if (firstChar == mSections.charAt(sectionIndex)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        OANoticeReadModel item = (OANoticeReadModel) mDatas.get(position);
        // Returns -1 when the first character is not one of the 27, such as a digit, because
        // indexOf finds no match.
        return mSections.indexOf(CharacterParser.getInstance().getSelling(item.getName())
                .toUpperCase().charAt(0));

    }
}
