/*
 * Checks XYUtils and ChannelUtil. Each test calls XYUtils entry points and then reads the request
 * fields back with server.take, confirms with server.count that nothing more was sent, or reads
 * the static fields and preferences the calls fill. State lives in static fields such as XYConfig,
 * ChannelConfig, XYSdk.getInstance().config, XYUtils.xyUserInfo and XYUtils.channelUid, so each
 * test sets the ones it relies on. markApk gives the application an APK whose only content is a
 * marker entry, and the app key and channel are read from that entry.
 */
package com.xy.common.util;

import static com.xy.common.TestHost.md5;
import static com.xy.common.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.xy.common.R;
import com.xy.common.TestHost;
import com.xy.common.XYSdk;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYConfigJson;
import com.xy.common.data.XYUserInfo;
import com.xy.common.ui.AntiAddictionNightActivity;
import com.xy.common.ui.AntiAddictionWhiteActivity;
import com.xy.common.ui.XYRaiders2Activity;
import com.xy.server.XYServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class XYUtilsTest {

    private XYServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a zip holding only META-INF/xyychannel_ followed by appKey, an underscore and
     * channel, and makes that zip the application's sourceDir.
     */
    private void markApk(String appKey, String channel) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/xyychannel_" + appKey + "_" + channel));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void initFillsConfigKeepsImeiAndSendsFlaggedInits() throws Exception {
        // The marker supplies appId k1 and aid c2, and the bundle supplies gameId.
        markApk("k1", "c2");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", "g1");
        bundle.putBoolean("is_init", true);
        XYUtils.xyInit(app, false, bundle);
        assertEquals("g1", XYConfig.gameId);
        assertEquals("k1", XYConfig.appId);
        assertEquals("c2", XYConfig.aid);
        assertEquals(1, XYConfig.appVersion);
        // The imei is saved in preferences, and clearing XYConfig.imei before channelInit below
        // checks that the saved value comes back.
        String imei = XYConfig.imei;
        assertEquals(imei, PreferenceUtils.getIMEI(app));
        assertEquals("c2", server.take("/xyapi/publishsdk/init").get("aid"));
        // reissueLogin goes out only once the main looper runs, so it is taken after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.take("/xyapi/publishsdk/reissueLogin"));
        assertEquals(0, server.count("/fasdk/init"));

        // With the flags swapped, only the fa init is sent, with sdkversion 3.
        bundle.putBoolean("is_init", false);
        bundle.putBoolean("is_fainit", true);
        XYConfig.imei = null;
        XYUtils.channelInit(app, false, bundle);
        assertEquals(imei, XYConfig.imei);
        assertEquals("3", server.take("/fasdk/init").get("sdkversion"));
        assertEquals(0, server.count("/xyapi/publishsdk/init"));
    }

    @Test
    public void channelConfigAndApkMarker() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", "p1");
        bundle.putInt("exchange_rate", 10);
        bundle.putString("b_key", "bk");
        XYUtils.initChannelConfig(app, bundle);
        // A null bundle must leave the values from the first call in place.
        XYUtils.initChannelConfig(app, null);
        assertEquals("p1", ChannelConfig.channelId);
        assertEquals(10, ChannelConfig.exchangeRate);
        assertEquals("bk", ChannelConfig.bKEY);

        assertEquals("", ChannelUtil.getChannel(app));
        // With channel c2_x, the channel read back is c2, so the part from the next underscore on
        // is dropped.
        markApk("k1", "c2_x");
        assertEquals("k1", ChannelUtil.getAppKey(app));
        assertEquals("c2", ChannelUtil.getChannel(app));
    }

    @Test
    public void configTypesAndNotice() throws Exception {
        server.notice = "停服维护";
        server.noticeTitle = "公告";
        XYUtils.getConfig(activity, 0, "u1");
        Map<String, String> request = server.take("/xyapi/publishsdk/getConfig");
        // The trailing space in the expected text shows that design_id is sent empty.
        assertEquals("android u1 ", request.get("etype") + " " + request.get("uid") + " " + request.get("design_id"));
        // Waits until the decrypted reply has replaced the stored config; its notice is then shown
        // in an alert dialog.
        until(() -> XYSdk.getInstance().config != null && "公告".equals(XYSdk.getInstance().config.noticeTitle));
        assertEquals("停服维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A reply that does not decrypt leaves the stored config as it was.
        XYConfigJson stored = XYSdk.getInstance().config;
        String key = XYConfig.A_KEY;
        // Runs pending work first, so awaitPosted waits for the reply to the second request and
        // not for work already queued.
        shadowOf(Looper.getMainLooper()).idle();
        XYUtils.getConfig(activity, 0, "u1");
        assertNotNull(server.take("/xyapi/publishsdk/getConfig"));
        TestHost.awaitPosted();
        // Only the idle that handles the reply runs under a different A_KEY, so that reply fails
        // to decrypt. The finally block then restores the key.
        XYConfig.A_KEY = "0123456789abcdef";
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            XYConfig.A_KEY = key;
        }
        // It is the same object, so the failed reply did not replace the config.
        assertSame(stored, XYSdk.getInstance().config);

        XYUtils.getConfig(activity, 1, "");
        assertNotNull(server.take("/xyapi/publishsdk/getConfig"));
        // getYsdkConfig sends to reissueLogin with etype android_ysdk and records the time of the
        // SDK config in preferences.
        XYUtils.getYsdkConfig(activity, 2, "");
        assertEquals("android_ysdk", server.take("/xyapi/publishsdk/reissueLogin").get("etype"));
        assertTrue(PreferenceUtils.getLastTimeOfSDKConfig(activity) > 0);
    }

    @Test
    public void roleLevelAndPlayReports() throws Exception {
        // createRole sends this value as gid, so it is set first.
        XYConfig.gameId = "g1";
        XYUtils.XYCreateRole(activity, "u1", "s1", "r1", "hero");
        Map<String, String> role = server.take("/mgsdk/account/createRole");
        assertEquals("r1 hero g1 android", role.get("role_id") + " " + role.get("role_name") + " " + role.get("gid") + " " + role.get("etype"));
        // Each Ysdk report goes to the same path as its XY counterpart and differs only in etype,
        // android_ysdk instead of android.
        XYUtils.YsdkCreateRole(activity, "u1", "s1", "r1", "hero");
        assertEquals("android_ysdk", server.take("/mgsdk/account/createRole").get("etype"));
        XYUtils.XYPlayLog(activity, "u1", "s1", "r1", "hero", "5");
        assertEquals("5", server.take("/mgsdk/account/playlog").get("level"));
        XYUtils.YsdkPlayLog(activity, "u1", "s1", "r1", "hero", "5");
        assertEquals("android_ysdk", server.take("/mgsdk/account/playlog").get("etype"));
        XYUtils.updateRoleGrade(activity, "u1", "s1", "7");
        assertEquals("7", server.take("/mgsdk/account/updateLevel").get("level"));
        XYUtils.fasdkUpdateLevel(activity, "u1", "s1", "8", "r1", "hero");
        Map<String, String> level = server.take("/fasdk/updateLevel");
        assertEquals("8 r1", level.get("level") + " " + level.get("role_id"));
        // The last two arguments arrive as level 9 and Is_create 1.
        XYUtils.fasdKCreateRoleandPlayLog(activity, "u1", "s1", "r1", "hero", "9", "1");
        Map<String, String> play = server.take("/fasdk/playlog");
        assertEquals("9 1 android", play.get("level") + " " + play.get("Is_create") + " " + play.get("etype"));
    }

    @Test
    public void danaReportsAreSigned() throws Exception {
        XYUtils.sendDanaRegister("u1", "name", "gold");
        Map<String, String> register = server.take("/dana/register");
        // The sign is the md5 of the uid, the request's own t and XYConfig.DANA_KEY, so it is
        // rebuilt from the t that was sent.
        assertEquals(md5("u1" + register.get("t") + XYConfig.DANA_KEY), register.get("sign"));
        XYUtils.sendDanaCreateRole("u1", "name", "gold", "7", "s1", "p1");
        Map<String, String> role = server.take("/dana/createRole");
        // The arguments 7, s1 and p1 land in virtual_currency_id, sid and platform_id.
        assertEquals("s1 p1 7", role.get("sid") + " " + role.get("platform_id") + " " + role.get("virtual_currency_id"));
        assertEquals(md5("u1" + role.get("t") + XYConfig.DANA_KEY), role.get("sign"));
        XYUtils.sendDanaGameLogin("u1", "name", "gold", "7", "g9");
        Map<String, String> login = server.take("/dana/gameLogin");
        assertEquals("g9", login.get("join_group"));
        assertEquals(md5("u1" + login.get("t") + XYConfig.DANA_KEY), login.get("sign"));
    }

    @Test
    public void onlineOutSessionRules() throws Exception {
        String path = "/xyapi/publishsdk/gameOnlineOut";
        // With no user, and then with an empty channelUid, nothing is sent. The count of zero at
        // the end, after only two takes, shows this.
        XYUtils.xyUserInfo = null;
        XYUtils.gameonlineout(activity, "1", false);
        XYUtils.xyUserInfo = new XYUserInfo();
        XYUtils.xyUserInfo.id = "u9";
        XYUtils.channelUid = "";
        XYUtils.gameonlineout(activity, "1", false);
        assertEquals("", PreferenceUtils.getSessionId(activity));

        XYUtils.channelUid = "c9";
        XYConfig.imei = "im";
        // Status 1 makes a session id that starts with the imei and goes on after it, and sends it
        // with the user id and channel uid.
        XYUtils.gameonlineout(activity, "1", false);
        Map<String, String> online = server.take(path);
        String session = online.get("session_id");
        assertTrue(session.startsWith("im") && session.length() > 2);
        assertEquals("u9 c9", online.get("user_id") + " " + online.get("channel_uid"));
        // Status 0 sends the same session id again and then clears the stored one.
        XYUtils.gameonlineout(activity, "0", false);
        assertEquals(session, server.take(path).get("session_id"));
        assertEquals("", PreferenceUtils.getSessionId(activity));
        assertEquals(0, server.count(path));
    }

    @Test
    public void cpOrderCoinsAndBadPrice() throws Exception {
        ChannelConfig.exchangeRate = 10;
        String t = "1700000000";
        // With exchangeRate 10, money 6 gives 60 coins. The order is encrypted with the key and t,
        // so decrypting with the same two reads it back.
        String order = XYUtils.createXyOrder("u1", "s1", "o1", "6", "gem", t, "cpkey0123456789a");
        JSONObject json = new JSONObject(AESUtil.Decrypt(order, "cpkey0123456789a", t));
        assertEquals(60, json.getInt("coins"));
        assertEquals("o1 u1", json.getString("oid") + " " + json.getString("uid"));
        // A price written with decimals, such as 6.00, gives an empty string instead of an order.
        assertEquals("", XYUtils.createXyOrder("u1", "s1", "o1", "6.00", "gem", t, "cpkey0123456789a"));
    }

    @Test
    public void noticeScreensOpenAndClose() {
        XYUtils.showAntiAddiction(activity);
        XYUtils.showAntiAddictionNight(activity);
        XYUtils.showRaiders2(activity, "攻略");
        String[] texts = {app.getString(R.string.xy_anti_addiction_white), app.getString(R.string.xy_anti_addiction_night), "攻略"};
        Class<?>[] screens = {AntiAddictionWhiteActivity.class, AntiAddictionNightActivity.class, XYRaiders2Activity.class};
        // follow takes the most recently started activity, so the three screens, opened in order,
        // are checked from last to first.
        for (int i = screens.length - 1; i >= 0; i--) {
            Activity screen = TestHost.follow(activity, screens[i].asSubclass(Activity.class));
            assertEquals(texts[i], ((TextView) screen.findViewById(R.id.xy_notice_text)).getText().toString());
            screen.findViewById(R.id.xy_notice_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void captureScreenReturnsWindowBitmap() {
        // The bitmap must match the decor view's width and have a height other than zero.
        Bitmap bitmap = XYUtils.captureScreen(activity);
        assertEquals(activity.getWindow().getDecorView().getWidth(), bitmap.getWidth());
        assertNotEquals(0, bitmap.getHeight());
    }
}
