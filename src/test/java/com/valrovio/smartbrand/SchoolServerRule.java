/*
 * Gives each test a local school server with its own data file, points both base URLs of
 * URLManageUtil at it, and tears everything down afterwards. Tests reach into server and url to
 * stop the server or to restore the addresses. answerWithoutInfo swaps in a second server that
 * refuses everything. waitFor is how tests advance Robolectric's main looper until an asynchronous
 * answer has been handled.
 */
package com.valrovio.smartbrand;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valrovio.smartbrand.entity.User;
import com.valrovio.smartbrand.utils.URLManageUtil;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * Starts the stand-in school server on a free port with a data file written here (dates relative
 * to now), points URLManageUtil at it and signs in user 7 of school 1.
 */
public class SchoolServerRule extends ExternalResource {

    private static final long HOUR = 3600_000L;
    /**
     * This folder is created and deleted by hand in before and after, because it is not registered
     * as a rule of its own.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    /**
     * This field is public so tests can stop the server in the middle of a test.
     */
    public SchoolServer server;
    public String url;
    private HttpServer bare;

    @Override
    protected void before() throws Throwable {
        folder.create();
        // Sign-up windows are set relative to now, so the data stays valid whenever the tests run.
        // School 1 is open from an hour ago to a day ahead, 2 has status 0, 3 opens just over a
        // day ahead, 4 closed an hour ago, 5 has status 2, and 6 closes three seconds from now.
        long now = System.currentTimeMillis();
        String groups = "[{'id': 1, 'courseNames': '物理 化学 生物'}, {'id': 2, 'courseNames': '历史 政治 地理'}]";
        // The first school has a full address in its first entry, the second has only an edu
        // server, and the third has none. Team 101 is the only team the server knows.
        String data = "{'schools': ["
                + "{'name': '第一实验中学', 'serverAddress': [{'edu_sever': 'http://edu.one', 'edu_port': '81', 'api_server': 'http://api.one', 'api_port': '82'}, {'edu_sever': 'http://other'}]},"
                + "{'name': '第二实验小学', 'serverAddress': [{'edu_sever': 'http://edu.two'}]},"
                + "{'name': '第三中学', 'serverAddress': []}],"
                + " 'teams': ['101'],"
                + " 'choices': {'4/7': 2, '5/7': 1},"
                + " 'flows': ["
                + flow(1, 1, now - HOUR, now + 24 * HOUR, groups)
                + flow(2, 0, now + HOUR, now + 2 * HOUR, groups)
                + flow(3, 1, now + 25 * HOUR + 30_000, now + 48 * HOUR, groups)
                + flow(4, 1, now - 2 * HOUR, now - HOUR, groups)
                + flow(5, 2, now - 2 * HOUR, now - HOUR, groups)
                + flow(6, 1, now - HOUR, now + 3000, groups) + "]}";
        File file = folder.newFile("data.json");
        // The data is written with single quotes and then turned into double quotes, so no name or
        // value in it may contain an apostrophe.
        Files.write(file.toPath(), data.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, and url is built from the port actually bound.
        server = new SchoolServer(0, file.toPath());
        url = "http://127.0.0.1:" + server.getPort();
        URLManageUtil.getInstance().updateUrl(url, url);
        // School 1 matches the flow whose sign-up window is open.
        signIn("1");
    }

    private static String flow(int schoolId, int status, long start, long finish, String groups) {
        // Every flow except school 1's gets a leading comma, so school 1's flow must come first in
        // the array.
        return (schoolId > 1 ? "," : "") + "{'schoolId': '" + schoolId + "', 'status': " + status
                + ", 'signupStartDate': " + start + ", 'signupFinishDate': " + finish
                + ", 'allowedElectiveCount': 1, 'prompt': '按所选科目组上课', 'courseConfigDetailVoList': " + groups + "}";
    }

    /** Points both addresses at a server that answers every request with a failure code and no info block. */
    public void answerWithoutInfo() throws IOException {
        // This server binds to its own free port. The first server keeps running, and only the
        // URLs move.
        bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            byte[] body = "{\"result\": \"1\"}".getBytes(StandardCharsets.UTF_8);
            // The HTTP status is 200, but the body carries result 1 with no info and no data.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        String bareUrl = "http://127.0.0.1:" + bare.getAddress().getPort();
        URLManageUtil.getInstance().updateUrl(bareUrl, bareUrl);
    }

    @Override
    protected void after() {
        server.stop();
        // bare is only set when answerWithoutInfo was called.
        if (bare != null) {
            bare.stop(0);
        }
        folder.delete();
    }

    /** Sign-in is not in this version: the tests set the signed-in user. */
    public static void signIn(String schoolId) {
        User.getInstance().setUserInfo(new Gson().fromJson("{\"schoolId\": \"" + schoolId + "\", \"userId\": \"7\"}", User.UserInfo.class));
    }

    /** Runs the main looper until the answer of a request has been handled. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, then fails the test with "timed out" if the
        // condition still does not hold.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs whatever other threads have posted to the main looper, and the sleep gives
            // the request thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
