/*
 * Launches the splash screens under Robolectric against a test server and follows the launch path.
 * That path runs through the splash delay, then either the agreement screen or an immediate update
 * check depending on agreementSet and stored acceptance. It then covers the update answer, the
 * permission requests and finally the game activity. TestHost helpers wait for asynchronous work,
 * advance the clock and read the next started activity.
 */
package com.velnevel.game.api.xy.proxy;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.xy.common.TestHost.answerPermissions;
import static com.xy.common.TestHost.follow;
import static com.xy.common.TestHost.idleFor;
import static com.xy.common.TestHost.nextStarted;
import static com.xy.common.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.cilugame.h1.UnityPlayerActivity;
import com.xy.common.R;
import com.xy.common.TestHost;
import com.xy.common.XYSdk;
import com.xy.common.data.XYConfig;
import com.xy.common.ui.XYUserNewAgreementActivity;
import com.xy.common.util.PermissionsTime;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.xysdk.ui.XYSplashActivty;
import com.xy.server.XYServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private XYServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fake server whose agreement fields each test sets before launching.
        server = TestHost.server();
        // Each test is a new launch of the process, where no game has been started yet.
        Field isStartGame = SplashActivity.class.getDeclaredField("isStartGame");
        isStartGame.setAccessible(true);
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        isStartGame.set(null, false);
        // Static fields keep their values from earlier tests, and the assertions on a null
        // updateCallback need a clean start.
        XYConfig.xy2UserAgreementCallback = null;
        XYSdk.getInstance().updateCallback = null;
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launchShowsSplashThenOpensSplashActivity() {
        SplashActivityNew launcher = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
        // Nothing starts before SPLASH_TIME has passed.
        assertNull(nextStarted(launcher));
        idleFor(XYSplashActivty.SPLASH_TIME);
        assertEquals(SplashActivity.class.getName(), nextStarted(launcher));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void agreementScreenAgreeChecksUpdateRefuseClosesSplash() throws Exception {
        // Mode "2" shows the agreement screen before any update check.
        server.agreementSet = "2";
        server.agreementUrl = "https://www.gameplatform.example/agreement";
        server.privacyUrl = "https://www.gameplatform.example/privacy";
        SplashActivity splash = launch();
        // The settings request is asynchronous, so the test waits until the splash starts the next
        // screen.
        until(() -> nextStarted(splash) != null);
        XYUserNewAgreementActivity screen = follow(splash, XYUserNewAgreementActivity.class);
        String text = ((TextView) screen.findViewById(R.id.xy_agreement_text)).getText().toString();
        assertTrue(text.contains(server.agreementUrl) && text.contains(server.privacyUrl));
        screen.findViewById(R.id.xy_agree).performClick();
        assertEquals(1, PreferenceUtils.getUserAgreem(app));
        assertNotNull(XYSdk.getInstance().updateCallback);
        assertTrue(screen.isFinishing());
        // Agree starts the update check, and the splash stays open for its answer.
        assertFalse(splash.isFinishing());

        // Reset so the next launch asks again. Refuse must close the splash without starting an
        // update check.
        PreferenceUtils.setUserAgreem(app, 0);
        XYSdk.getInstance().updateCallback = null;
        SplashActivity refused = launch();
        until(() -> nextStarted(refused) != null);
        follow(refused, XYUserNewAgreementActivity.class).findViewById(R.id.xy_refuse).performClick();
        assertTrue(refused.isFinishing());
        assertNull(XYSdk.getInstance().updateCallback);
    }

    @Test
    public void otherSettingsCheckAtOnceAndNetworkErrorToasts() throws Exception {
        // Mode "1" skips the agreement screen and starts the update check at once.
        server.agreementSet = "1";
        launch();
        until(() -> XYSdk.getInstance().updateCallback != null);

        String live = System.getProperty("xy.server");
        // Port 1 on localhost refuses connections, which forces the network error. The finally
        // block restores the live address for later tests.
        System.setProperty("xy.server", "http://127.0.0.1:1");
        try {
            launch();
            until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("xy.server", live);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));
    }

    @Test
    public void updateNeededStaysThenPermissionsLeadToGame() {
        // Stored acceptance means no agreement screen and an update check set up during launch, so
        // no wait is needed.
        PreferenceUtils.setUserAgreem(app, 1);
        SplashActivity splash = launch();
        // onSuccess means an update is needed: a toast appears and the splash stays put.
        XYSdk.getInstance().updateCallback.onSuccess(new Bundle());
        assertEquals("请更新到最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        // onFail means no update. Phone state is asked first and granted, then storage is denied,
        // which shows the help dialog.
        XYSdk.getInstance().updateCallback.onFail(1, "no update");
        assertEquals(READ_PHONE_STATE, answerPermissions(splash, true));
        assertEquals(WRITE_EXTERNAL_STORAGE, answerPermissions(splash, false));
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog does not open the game at once; it opens after 2000 ms.
        assertNotEquals(UnityPlayerActivity.class.getName(), nextStarted(splash));
        idleFor(2000);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withinAnHourTheGameOpensWithoutRequestsAndLaterLaunchesOpenItAtOnce() {
        PreferenceUtils.setUserAgreem(app, 1);
        // A request time under an hour old skips the permission requests.
        PermissionsTime.getInstance().setintTime(app);
        SplashActivity splash = launch();
        XYSdk.getInstance().updateCallback.onFail(1, "no update");
        assertNull(shadowOf(splash).getLastRequestedPermission());
        idleFor(2000);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash));

        // The game was already started in this process, so a second launch opens it immediately
        // and finishes.
        SplashActivity again = launch();
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());
    }
}
