/*
 * Plays a first launch end to end on Robolectric. The splash, SplashActivity, the agreement
 * screen, the update check and two permission answers lead to UnityPlayerActivity, and then
 * LHUserManagerProxy logs a user in and out through the XYSdk callbacks. Each step takes the
 * activity the previous one started, so the steps must keep this order. The numbered prints show
 * how far a failing run got.
 */
package com.velnevel.game.api.xy.proxy;

import static com.xy.common.TestHost.answerPermissions;
import static com.xy.common.TestHost.follow;
import static com.xy.common.TestHost.idleFor;
import static com.xy.common.TestHost.nextStarted;
import static com.xy.common.TestHost.until;

import android.os.Bundle;

import com.cilugame.h1.UnityPlayerActivity;
import com.velnevel.game.api.common.LHUser;
import com.velnevel.game.api.connector.IUserListener;
import com.xy.common.R;
import com.xy.common.TestHost;
import com.xy.common.XYSdk;
import com.xy.common.data.XYUserInfo;
import com.xy.common.ui.XYUserNewAgreementActivity;
import com.xy.common.xysdk.ui.XYSplashActivty;
import com.xy.server.XYServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as a new player would, with Robolectric as the host, and then plays
 * the game's part of the user API. Run it with mvn -q test -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        XYServer server = TestHost.server();
        // Set before any activity starts, since SplashActivity asks for the SDK settings in step
        // 2.
        server.agreementSet = "2";
        server.agreementUrl = "https://www.gameplatform.example/agreement";
        server.privacyUrl = "https://www.gameplatform.example/privacy";
        System.out.println("XY server stand-in at " + System.getProperty("xy.server"));

        SplashActivityNew launcher = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
        System.out.println("1. splash shown");
        // Runs the splash's delayed work, so SplashActivity has been started before follow checks
        // the class of the last started activity.
        idleFor(XYSplashActivty.SPLASH_TIME);
        SplashActivity splash = follow(launcher, SplashActivity.class);
        System.out.println("2. SplashActivity opened, asking for the SDK settings");
        // The settings answer comes back asynchronously, so this polls the main looper until
        // SplashActivity starts another activity, and fails after ten seconds.
        until(() -> nextStarted(splash) != null);
        XYUserNewAgreementActivity agreement = follow(splash, XYUserNewAgreementActivity.class);
        agreement.findViewById(R.id.xy_agree).performClick();
        System.out.println("3. agreement screen shown and accepted");
        // The update check only kept its callback, and a failure is the answer that means no
        // update.
        XYSdk.getInstance().updateCallback.onFail(1, "no update");
        System.out.println("4. update check answered: no update");
        // Each call grants the latest permission request, so the second call answers the request
        // that follows the first answer.
        System.out.println("5. granted " + answerPermissions(splash, true));
        System.out.println("6. granted " + answerPermissions(splash, true));
        idleFor(2000);
        UnityPlayerActivity game = follow(splash, UnityPlayerActivity.class);
        System.out.println("7. game started: " + game.getClass().getName());

        LHUserManagerProxy proxy = new LHUserManagerProxy();
        // Registered before login so the login answer in step 8 reaches onLogin.
        proxy.setUserListener(game, new IUserListener() {
            @Override
            public void onLogin(int code, LHUser user) {
                System.out.println("   listener onLogin(" + code + ") uid=" + user.getUid() + " sid=" + user.getSid());
            }

            @Override
            public void onLogout(int code, LHUser user) {
                System.out.println("   listener onLogout(" + code + ") " + user.getLoginMsg());
            }
        });
        proxy.login(game, null);
        // The login answer is a Bundle that carries this XYUserInfo under the key user.
        XYUserInfo user = new XYUserInfo();
        user.id = "10001";
        user.token = "token-10001";
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        System.out.println("8. login answered for user 10001");
        XYSdk.getInstance().loginCallback.onSuccess(bundle);
        System.out.println("9. logout");
        proxy.logout(game, null);
    }
}
