/*
 * Drives ClassFormActivity under Robolectric against the local school server that SchoolServerRule
 * starts for each test. It covers a badge with a built-in background, the refusals for a blank
 * slogan, no background, an unknown team, a stopped server and an answer without an info block,
 * and a badge whose background is an uploaded image. The helpers open the screen with a team id
 * and slogan, tap grid cells, then press the confirm button and read the serializable
 * classFormInfo extra back as JSON through Gson. Answers arrive from other threads, so every step
 * that needs one polls with waitFor.
 */
package com.valrovio.smartbrand;

import static com.valrovio.smartbrand.SchoolServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrovio.smartbrand.activity.classfrom.ClassFormActivity;
import com.valrovio.smartbrand.activity.mine.UserHeadImageActivity;
import com.valrovio.smartbrand.utils.URLManageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ClassFormTest {

    /**
     * A new rule instance per test gives each test its own server and data file, and points the
     * base URLs back at that server before every test.
     */
    @Rule
    public SchoolServerRule rule = new SchoolServerRule();

    /**
     * setup() runs the activity through its lifecycle before the slogan is typed. The teamId extra
     * is what the server checks against its team list, where 101 is the only known team.
     */
    private static ClassFormActivity open(String teamId, String slogan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassFormActivity.class).putExtra("teamId", teamId);
        ClassFormActivity form = Robolectric.buildActivity(ClassFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_class_slogan)).setText(slogan);
        return form;
    }

    /**
     * The adapter builds a fresh view here rather than returning the one on screen, so a selection
     * marker read from it shows what the adapter's own state says.
     */
    private static View cell(Activity form, int position) {
        GridView grid = form.findViewById(R.id.gv_background_res);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * The click goes through the grid's item click listener, with the id set equal to the
     * position.
     */
    private static void tap(Activity form, int position) {
        ((GridView) form.findViewById(R.id.gv_background_res)).performItemClick(cell(form, position), position, position);
    }

    /** 确定, then the badge that the screen returns with result 200. */
    private static JsonObject create(Activity form) throws InterruptedException {
        // The asserts run only after the activity finishes, so a refused or lost request fails
        // with "timed out" rather than at the toast check.
        form.findViewById(R.id.btnSure).performClick();
        waitFor(form::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(form).getResultCode());
        Object info = shadowOf(form).getResultIntent().getSerializableExtra("classFormInfo");
        // Gson turns the extra into a tree, so the fields are checked by the names they serialize
        // under, such as bgTempId and bgUrl.
        return new Gson().toJsonTree(info).getAsJsonObject();
    }

    @Test
    public void createsBadgeWithBuiltInBackground() throws InterruptedException {
        // The slogan has 14 characters. The field keeps the first 12, and the counter shows 12/12.
        ClassFormActivity form = open("101", "团结友爱勤奋好学积极向上天天");
        assertEquals("团结友爱勤奋好学积极向上", ((TextView) form.findViewById(R.id.et_class_slogan)).getText().toString());
        assertEquals("12/12", ((TextView) form.findViewById(R.id.tv_class_form_count_textview)).getText().toString());
        // Cell 2 is a built-in background. The server accepts a bgTempId only as a single digit
        // from 0 to 3.
        tap(form, 2);
        assertEquals(View.VISIBLE, cell(form, 2).findViewById(R.id.iv_select_bg).getVisibility());
        assertEquals(View.INVISIBLE, cell(form, 1).findViewById(R.id.iv_select_bg).getVisibility());
        JsonObject badge = create(form);
        assertEquals("2", badge.get("bgTempId").getAsString());
        assertEquals("团结友爱勤奋好学积极向上", badge.get("slogan").getAsString());
    }

    @Test
    public void refusedBadges() throws Exception {
        // A slogan made of spaces counts as empty even when a background is chosen.
        ClassFormActivity form = open("101", "   ");
        tap(form, 0);
        form.findViewById(R.id.btnSure).performClick();
        assertEquals(form.getString(R.string.write_class_slogan), ShadowToast.getTextOfLatestToast());
        // This fresh screen has a slogan but no tapped cell. Both refusals show their toast with
        // no wait, so they are decided before any request is made.
        form = open("101", "加油");
        form.findViewById(R.id.btnSure).performClick();
        assertEquals(form.getString(R.string.select_background), ShadowToast.getTextOfLatestToast());

        // Team 999 is not in the rule's data, so the server answers result 1 with that message.
        // The screen shows it, and the general failure toast comes last.
        ClassFormActivity unknownTeam = open("999", "加油");
        tap(unknownTeam, 0);
        unknownTeam.findViewById(R.id.btnSure).performClick();
        waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("班级不存在"));

        // Clearing the toasts means the wait below can only pass on a new failure toast.
        ShadowToast.reset();
        // With the server stopped the request cannot connect, and the screen must stay open for
        // another try.
        rule.server.stop();
        unknownTeam.findViewById(R.id.btnSure).performClick();
        waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknownTeam.isFinishing());

        ShadowToast.reset();
        // An answer of result 1 with no info block must still end in the failure toast.
        rule.answerWithoutInfo();
        unknownTeam.findViewById(R.id.btnSure).performClick();
        waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadedImageBecomesTheBackground() throws Exception {
        ClassFormActivity form = open("101", "加油");
        // Cell 4 is not a built-in background. Tapping it starts the image picker for a result,
        // with select_mode 102.
        tap(form, 4);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(102, request.intent.getIntExtra("select_mode", 0));
        // Robolectric only records a started activity, so the picker is built here from the
        // recorded intent.
        UserHeadImageActivity picker = Robolectric.buildActivity(UserHeadImageActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.btn_pick_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A cancelled pick leaves the picker open.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());

        // A drawable from the project is copied to a temp file, so the picker reads it through a
        // file Uri.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/bpimage3.png"));
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), image);
        // The first upload goes to a server that always answers result 1, which gives the upload
        // failure toast. Both URLs then go back to the rule's server, and the same pick is
        // delivered again.
        rule.answerWithoutInfo();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        URLManageUtil.getInstance().updateUrl(rule.url, rule.url);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(picker::isFinishing);
        Intent uploaded = shadowOf(picker).getResultIntent();
        assertEquals(200, shadowOf(picker).getResultCode());
        // The picker returns the path of a local copy whose bytes match the source, and the uuid
        // under which the server stored the upload.
        assertArrayEquals(image, Files.readAllBytes(Paths.get(uploaded.getStringExtra("local"))));

        // The picker's result is handed to the form by hand, with result code 200.
        shadowOf(form).receiveResult(request.intent, 200, uploaded);
        JsonObject badge = create(form);
        // The server accepts only a bgUrl it has stored. It then returns that uuid and no
        // bgTempId.
        assertEquals(uploaded.getStringExtra("uuid"), badge.get("bgUrl").getAsString());
        assertFalse(badge.has("bgTempId"));
    }
}
