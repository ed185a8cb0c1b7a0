/*
 * Drives the elective-choice screen under Robolectric against the server behind SchoolServerRule,
 * where each school id gives a different server case. Each test signs in as a user of a school,
 * builds the screen, waits for its OK button, and then checks views and toasts. The cases cover
 * choosing and saving inside the open window, the not-started, upcoming, closed and ended states,
 * and error replies.
 */
package com.valrovio.smartbrand;

import static com.valrovio.smartbrand.SchoolServerRule.signIn;
import static com.valrovio.smartbrand.SchoolServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovio.smartbrand.activity.flow.ClassChoosingActivity;
import com.valrovio.smartbrand.utils.URLManageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassChoosingTest {

    @Rule
    public SchoolServerRule rule = new SchoolServerRule();

    /** Starts the screen for a user of the school and waits until the flow is shown. */
    private static ActivityController<ClassChoosingActivity> start(String schoolId) throws InterruptedException {
        signIn(schoolId);
        ActivityController<ClassChoosingActivity> controller = Robolectric.buildActivity(ClassChoosingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassChoosingActivity.class)).setup();
        waitFor(() -> controller.get().findViewById(R.id.btnOk).getVisibility() == View.VISIBLE);
        return controller;
    }

    private static ClassChoosingActivity open(String schoolId) throws InterruptedException {
        return start(schoolId).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CheckedTextView row(Activity flow, int position) {
        ListView list = flow.findViewById(R.id.lv_flow_subject_list);
        // Passing a null convertView makes the adapter inflate a fresh row on every call, so each
        // row returned shows the adapter's current selection.
        return (CheckedTextView) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void choosesSubjectGroupInOpenWindow() throws InterruptedException {
        ClassChoosingActivity flow = open("1");
        assertEquals("走班选课截止时间还剩：", text(flow, R.id.countdown_title));
        assertEquals("历史 政治 地理", row(flow, 1).getText().toString());
        flow.findViewById(R.id.btnOk).performClick();
        // Pressing OK with no group chosen must give this toast.
        assertEquals("请选择科目组！", ShadowToast.getTextOfLatestToast());

        row(flow, 0).performClick();
        // Tapping the second row after the first moves the single choice to it, which the two
        // checks below confirm.
        row(flow, 1).performClick();
        assertFalse(row(flow, 0).isChecked());
        assertTrue(row(flow, 1).isChecked());
        flow.findViewById(R.id.btnOk).performClick();
        waitFor(flow::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        // Opening the screen again must show the saved group as already checked.
        ClassChoosingActivity again = open("1");
        assertTrue(row(again, 1).isChecked());
        assertFalse(row(again, 0).isChecked());
    }

    @Test
    public void showsEachStatus() throws InterruptedException {
        ClassChoosingActivity notBegun = open("2");
        // School 2 has not begun: the status image shows, the countdown is hidden and OK just
        // closes the screen.
        assertEquals(View.VISIBLE, notBegun.findViewById(R.id.iv_type_1).getVisibility());
        assertEquals(View.GONE, notBegun.findViewById(R.id.countdown_layout).getVisibility());
        notBegun.findViewById(R.id.btnOk).performClick();
        assertTrue(notBegun.isFinishing());

        // Signup starts in 1 day, 1 hour and 30 seconds.
        ActivityController<ClassChoosingActivity> earlyScreen = start("3");
        ClassChoosingActivity early = earlyScreen.get();
        assertEquals("离走班选课活动开启还有：", text(early, R.id.countdown_title));
        assertEquals(View.VISIBLE, early.findViewById(R.id.iv_type_1).getVisibility());
        // 1 day, 1 hour and 30 seconds splits into days 1, hours 1 and minutes 0; seconds is not
        // asserted because it keeps changing.
        waitFor(() -> text(early, R.id.days_tv).equals("1"));
        assertEquals("1", text(early, R.id.hours_tv));
        assertEquals("0", text(early, R.id.minutes_tv));
        // Once the screen is destroyed, at most the tick already under way reaches it.
        earlyScreen.pause().stop().destroy();
        Thread.sleep(1100);
        // idle runs the main-looper tasks posted during the sleep, so any pending tick is applied
        // before the seconds are read.
        shadowOf(Looper.getMainLooper()).idle();
        String seconds = text(early, R.id.seconds_tv);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // A second sleep and idle must leave the seconds unchanged, which shows the countdown has
        // stopped.
        assertEquals(seconds, text(early, R.id.seconds_tv));

        ClassChoosingActivity closed = open("4");
        assertEquals("历史 政治 地理", text(closed, R.id.tv_select_result));

        ClassChoosingActivity ended = open("5");
        // School 5 shows the school's text and the student's own group in separate views.
        assertEquals("按所选科目组上课", text(ended, R.id.tv_school_select_subject));
        assertEquals("物理 化学 生物", text(ended, R.id.tv_myself_select_subject));
    }

    @Test
    public void flowErrors() throws Exception {
        // Pointing the API base at a path the server does not serve makes the flow request fail;
        // the loading dialog must then close and OK stay hidden.
        URLManageUtil.getInstance().updateUrl(rule.url, rule.url + "/missing");
        ClassChoosingActivity failed = ServerSettingsTest.open(ClassChoosingActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, failed.findViewById(R.id.btnOk).getVisibility());

        URLManageUtil.getInstance().updateUrl(rule.url, rule.url);
        signIn("9");
        // School 9 has no elective flow, which the screen reports with a toast.
        ServerSettingsTest.open(ClassChoosingActivity.class);
        waitFor(() -> "本校暂无走班选课".equals(ShadowToast.getTextOfLatestToast()));

        // The window of school 6 closes 3 seconds after the server starts: a late save is refused.
        ClassChoosingActivity late = open("6");
        row(late, 0).performClick();
        // Sleeping 3.1 s passes the 3-second window, so the save reaches the server after the
        // window has closed.
        Thread.sleep(3100);
        late.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown, so this finds the server's message even though
        // the latest toast is the generic failure text.
        assertTrue(ShadowToast.showedToast("不在选课时间内"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertFalse(late.isFinishing());

        // Clearing earlier toasts keeps the next wait from matching the previous case's failure
        // text.
        ShadowToast.reset();
        ClassChoosingActivity refused = open("1");
        row(refused, 0).performClick();
        rule.answerWithoutInfo();
        refused.findViewById(R.id.btnOk).performClick();
        // After answerWithoutInfo, the failure toast must still be the generic text.
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
    }
}
