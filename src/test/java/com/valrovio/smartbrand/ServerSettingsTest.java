package com.valrovio.smartbrand;

import static com.valrovio.smartbrand.SchoolServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovio.smartbrand.activity.serveraddress.SearchSchoolActivity;
import com.valrovio.smartbrand.activity.serveraddress.SetServerAdrActivity;
import com.valrovio.smartbrand.tool.Tool;
import com.valrovio.smartbrand.utils.URLBaseUtil;
import com.valrovio.smartbrand.utils.URLManageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    /**
     * Its data holds the three schools that the searches below match against.
     */
    @Rule
    public SchoolServerRule rule = new SchoolServerRule();

    /**
     * One generic helper builds either settings screen or the search screen through the full
     * lifecycle.
     */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills all four fields and then presses confirm, where validation and saving happen.
     */
    private static void confirm(Activity activity, String server, String port, String api, String apiPort) {
        ((TextView) activity.findViewById(R.id.edt_server_address)).setText(server);
        ((TextView) activity.findViewById(R.id.edt_server_port)).setText(port);
        ((TextView) activity.findViewById(R.id.edt_api_address)).setText(api);
        ((TextView) activity.findViewById(R.id.edt_api_port)).setText(apiPort);
        activity.findViewById(R.id.tv_positive).performClick();
    }

    /**
     * Null means the key was never saved.
     */
    private static String saved(String key) {
        return Tool.getStringFromSharedPreferences(RuntimeEnvironment.getApplication(), key, null);
    }

    private static void search(Activity search, String key) {
        ((TextView) search.findViewById(R.id.edt_input_school_key)).setText(key);
        search.findViewById(R.id.tv_do_search).performClick();
    }

    /**
     * The row click carries an id equal to the row, and the returned shadow lets callers read the
     * result that the search set.
     */
    private static ShadowActivity pick(Activity search, int row) {
        ListView list = search.findViewById(R.id.lv_school_result);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(search);
    }

    /** 通过学校查找: the settings screen opens the search, the first school found is tapped, its result comes back. */
    private static void pickFromSettings(Activity settings, String key) throws InterruptedException {
        // The search is opened for a result and only recorded, so it is built here from the
        // recorded intent.
        settings.findViewById(R.id.tv_search_by_school).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        Activity search = Robolectric.buildActivity(SearchSchoolActivity.class, request.intent).setup().get();
        search(search, key);
        ListView list = search.findViewById(R.id.lv_school_result);
        // Results arrive asynchronously, so the adapter count is polled until the first row
        // appears.
        waitFor(() -> list.getAdapter().getCount() > 0);
        ShadowActivity result = pick(search, 0);
        assertTrue(search.isFinishing());
        // The search's result code and intent go back to settings against the same request.
        shadowOf(settings).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
    }

    /** A school without an address leaves the fields as they were; the first school's address fills them. */
    private static void searchFromSettings(Activity settings) throws InterruptedException {
        // 第三 matches only the third school, whose serverAddress is empty, so the field keeps its
        // earlier text.
        String server = text(settings, R.id.edt_server_address);
        pickFromSettings(settings, "第三");
        assertEquals(server, text(settings, R.id.edt_server_address));
        // 实验 matches the first two schools. Row 0 is the first school, whose first address entry
        // fills edu_sever, edu_port, api_server and api_port into the four fields.
        pickFromSettings(settings, "实验");
        assertEquals("http://edu.one", text(settings, R.id.edt_server_address));
        assertEquals("81", text(settings, R.id.edt_server_port));
        assertEquals("http://api.one", text(settings, R.id.edt_api_address));
        assertEquals("82", text(settings, R.id.edt_api_port));
        // Filling the fields is not saving: base_url stays unset until confirm is pressed.
        assertNull(saved("base_url"));
    }

    @Test
    public void savesCheckedAddressAndCloses() {
        SetServerAdrActivity settings = open(SetServerAdrActivity.class);
        assertEquals("http://", text(settings, R.id.edt_server_address));
        assertEquals("", text(settings, R.id.edt_api_port));
        // The preferences keep address and port apart, and URLManageUtil joins them as
        // address:port.
        confirm(settings, "http://127.0.0.1", "8080", "http://127.0.0.1", "8080");
        assertEquals("http://127.0.0.1", saved("base_url"));
        assertEquals("8080", saved("base_with_api_url_port"));
        assertEquals("http://127.0.0.1:8080", URLManageUtil.getInstance().baseUrl);
        assertEquals("http://127.0.0.1:8080", URLManageUtil.getInstance().baseUrlWithApi);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void refusesMissingOrMalformedAddresses() {
        SetServerAdrActivity settings = open(SetServerAdrActivity.class);
        confirm(settings, "http://", "", "http://api.one", "");
        assertEquals("请设置服务器地址！", ShadowToast.getTextOfLatestToast());
        confirm(settings, "http://edu one", "", "http://api.one", "");
        assertEquals("请输入正确的服务器地址！", ShadowToast.getTextOfLatestToast());
        confirm(settings, "http://edu.one", "81", "http://api.one", "8x");
        assertEquals("请输入正确的Api地址！", ShadowToast.getTextOfLatestToast());
        assertNull(saved("base_url"));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void clearWritesDefaultsAndBackCloses() {
        SetServerAdrActivity settings = open(SetServerAdrActivity.class);
        // Clear writes the defaults into both the fields and the preferences without needing
        // confirm.
        settings.findViewById(R.id.tv_clear_server_setting).performClick();
        assertEquals("http://school-server.example", text(settings, R.id.edt_api_address));
        assertEquals("2222", saved("base_with_api_url_port"));
        settings.findViewById(R.id.btnTitleLeft).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void searchedSchoolFillsTheSettings() throws InterruptedException {
        searchFromSettings(open(SetServerAdrActivity.class));
    }

    @Test
    public void searchErrors() throws Exception {
        SearchSchoolActivity search = open(SearchSchoolActivity.class);
        // A blank key starts no request, so no dialog appears.
        search(search, "  ");
        assertNull(ShadowDialog.getLatestDialog());

        search(search, "第二");
        ListView list = search.findViewById(R.id.lv_school_result);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // 大学 matches no school, so the server returns an empty list.
        search(search, "大学");
        waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
        // The rows already shown stay, and tapping one still returns that school.
        assertEquals(1, list.getAdapter().getCount());
        String info = pick(search, 0).getResultIntent().getStringExtra(SetServerAdrActivity.SCHOOL_INFO);
        assertTrue(info.contains("edu.two"));

        // With the server stopped, the search shows the network failure toast.
        rule.server.stop();
        search(search, "实验");
        waitFor(() -> "获取网络数据失败！".equals(ShadowToast.getTextOfLatestToast()));

        // Given result 1 with no info block, the dialog is still dismissed and the earlier row
        // stays.
        rule.answerWithoutInfo();
        search(search, "实验");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void otherVersionSettingsScreen() throws InterruptedException {
        Activity settings = open(com.aldevik.smartschool.activity.serveraddress.SetServerAdrActivity.class);
        assertEquals("https://", text(settings, R.id.edt_server_address));
        confirm(settings, "https://", "", "https://", "");
        assertEquals("请设置服务器地址！", ShadowToast.getTextOfLatestToast());

        // After the same search, confirm saves the edu address and joins the API address with port
        // 82.
        searchFromSettings(settings);
        settings.findViewById(R.id.tv_positive).performClick();
        assertEquals("http://edu.one", saved("base_url"));
        assertEquals("http://api.one:82", URLManageUtil.getInstance().baseUrlWithApi);
        assertTrue(settings.isFinishing());

        // Clear still acts on the views after the activity is finishing, and it writes the
        // URLBaseUtil defaults.
        settings.findViewById(R.id.tv_clear_server_setting).performClick();
        assertEquals(URLBaseUtil.BASE_URL_API_DEFAULT, text(settings, R.id.edt_api_address));
        assertEquals(URLBaseUtil.BASE_URL_DEFAULT, saved("base_url"));
    }
}
