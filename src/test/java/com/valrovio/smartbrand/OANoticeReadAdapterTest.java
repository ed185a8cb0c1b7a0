/*
 * Checks OANoticeReadAdapter's rows and its alphabet index using three readers parsed with Gson.
 * Rows come from item_notice_read through getView, with a throwaway ListView as parent. The last
 * constructor argument decides whether the read time is filled in.
 */
package com.valrovio.smartbrand;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovio.smartbrand.adapter.OANoticeReadAdapter;
import com.valrovio.smartbrand.entity.notice.OANoticeReadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OANoticeReadAdapterTest {

    /**
     * Gson reads the single-quoted JSON leniently. The order matters because section lookups
     * return positions in this list: Alice is at 0, 李四 at 1 and 张三 at 2.
     */
    private final List<OANoticeReadModel> readers = new Gson().fromJson(
            "[{'name': 'Alice', 'readTime': '12-01 08:00'}, {'name': '李四', 'readTime': '12-01 09:00'}, {'name': '张三', 'readTime': '12-02 10:30'}]",
            new TypeToken<List<OANoticeReadModel>>() { }.getType());

    /**
     * A new ListView per call gives getView a parent, and passing null builds a fresh row each
     * time.
     */
    private String rowText(OANoticeReadAdapter adapter, int position, int id) {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowNameAndReadTimeOnlyForReadType1() {
        OANoticeReadAdapter read = new OANoticeReadAdapter(RuntimeEnvironment.getApplication(), readers, R.layout.item_notice_read, 1);
        assertEquals("张三", rowText(read, 2, R.id.item_name_text));
        assertEquals("12-02 10:30", rowText(read, 2, R.id.item_read_time_text));
        // With type 0 the same row is built, but its read-time text is empty.
        OANoticeReadAdapter unread = new OANoticeReadAdapter(RuntimeEnvironment.getApplication(), readers, R.layout.item_notice_read, 0);
        assertEquals("", rowText(unread, 2, R.id.item_read_time_text));
    }

    @Test
    public void sectionLookupByPinyinInitial() {
        OANoticeReadAdapter adapter = new OANoticeReadAdapter(RuntimeEnvironment.getApplication(), readers, R.layout.item_notice_read, 1);
        // Sections index the string A to Z followed by #. 张三 files under Z, so Z maps to row 2,
        // and 李四 files under L, which maps to row 1.
        assertEquals(2, adapter.getPositionForSection("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('Z')));
        assertEquals(1, adapter.getPositionForSection("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('L')));
        // Section 0 (A) gives Alice's row 0. Section 1 (B) has no reader, so it gives -1.
        assertEquals(0, adapter.getPositionForSection(0));
        assertEquals(-1, adapter.getPositionForSection(1));
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('Z'), adapter.getSectionForPosition(2));
    }
}
