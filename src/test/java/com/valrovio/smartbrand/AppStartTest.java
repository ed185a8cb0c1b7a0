/*
 * Checks that server addresses saved in preferences are applied when the application starts again.
 */
package com.valrovio.smartbrand;

import static org.junit.Assert.assertEquals;

import com.valrovio.smartbrand.base.SmartBrandApplication;
import com.valrovio.smartbrand.tool.Tool;
import com.valrovio.smartbrand.utils.URLManageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void savedServerIsUsedAfterRestart() {
        SmartBrandApplication app = (SmartBrandApplication) RuntimeEnvironment.getApplication();
        Tool.InsertStringToSharedPreferences(app, "base_url", "http://edu.school");
        // Because this port is empty, the expected base URL has no colon.
        Tool.InsertStringToSharedPreferences(app, "base_url_port", "");
        Tool.InsertStringToSharedPreferences(app, "base_with_api_url", "http://api.school");
        Tool.InsertStringToSharedPreferences(app, "base_with_api_url_port", "2222");
        // Calling onCreate again re-reads the preferences as a restart would, and runs Tool.init a
        // second time.
        app.onCreate();
        assertEquals("http://edu.school", URLManageUtil.getInstance().baseUrl);
        // The API port 2222 is joined with a colon.
        assertEquals("http://api.school:2222", URLManageUtil.getInstance().baseUrlWithApi);
    }
}
