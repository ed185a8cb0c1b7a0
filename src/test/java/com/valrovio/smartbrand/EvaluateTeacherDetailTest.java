/*
 * Checks that EvaluateTeacherDetailActivity loads a score page into a WebView with JavaScript
 * enabled, shows its title and closes on the back button. The query string is built from the
 * signed-in user's school id and the teacherUserId extra. No server rule runs here, so only the
 * URL the WebView was asked to load is checked, never any page content.
 */
package com.valrovio.smartbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldevik.smartschool.activity.evaluation_each_other.manager.EvaluateTeacherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTeacherDetailTest {

    @Test
    public void loadsTheTeachersScorePageAndBackCloses() {
        // With no rule, the user is set directly. School 12 and teacher 34 must both show up in
        // the loaded query string.
        SchoolServerRule.signIn("12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateTeacherDetailActivity.class).putExtra("teacherUserId", 34);
        EvaluateTeacherDetailActivity page = Robolectric.buildActivity(EvaluateTeacherDetailActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://app.example:80/com/evaluate/leaderEvaluateTeacherDetail?schoolId=12&teacherUserId=34",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("分数分析", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        page.findViewById(R.id.btnTitleLeft).performClick();
        assertTrue(page.isFinishing());
    }
}
