/*
 * Drives LHUserManagerProxy through the IUserManager interface and plays the SDK's side by calling
 * the XYCallback it registered, recording every listener call as text. It checks how SDK login
 * results become listener codes and toasts. It also checks that logout reaches the listener and
 * that resume reaches the SDK's lifecycle log.
 */
package com.velnevel.game.api.xy.proxy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.cilugame.h1.UnityPlayerActivity;
import com.velnevel.game.api.common.LHUser;
import com.velnevel.game.api.connector.IUserListener;
import com.velnevel.game.api.connector.IUserManager;
import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LHUserManagerProxyTest {

    private final LHUserManagerProxy proxy = new LHUserManagerProxy();
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        IUserManager userManager = proxy;
        // Each call becomes one string, so a test compares uid, sid and message in a single
        // assertion.
        userManager.setUserListener(game, new IUserListener() {
            @Override
            public void onLogin(int code, LHUser user) {
                heard.add("login " + code + " " + user.getUid() + " " + user.getSid() + " " + user.getLoginMsg());
            }

            @Override
            public void onLogout(int code, LHUser user) {
                heard.add("logout " + code + " " + user.getLoginMsg());
            }
        });
        // login must run before the tests, which then read the callback it left in
        // XYSdk.loginCallback.
        userManager.login(game, null);
    }

    @Test
    public void loginSuccessCancelAndErrors() {
        XYUserInfo user = new XYUserInfo();
        user.id = "42";
        user.token = "tk";
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        XYCallback sdkLogin = XYSdk.getInstance().loginCallback;
        sdkLogin.onSuccess(bundle);
        // Success gives code 2 and the uid as given, with a sid that joins uid, token and fixed
        // parts with "|". loginMsg stays null.
        assertEquals("login 2 42 42|tk|211|www.xy.com/xyapi null", heard.remove(0));
        assertEquals("42", LHUtil.getInstances().getSdkuid());

        sdkLogin.onFail(-2, "取消");
        // Cancel (-2) gives code 4 with uid, sid and message all null.
        assertEquals("login 4 null null null", heard.remove(0));
        sdkLogin.onFail(-3, "密码错误");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        sdkLogin.onFail(-9, "网络错误");
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // Other failures toast the SDK message and report code 3, with the message, a full-width
        // colon and the SDK code.
        assertEquals(Arrays.asList("login 3 null null 密码错误：-3", "login 3 null null 网络错误：-9"), heard);
    }

    @Test
    public void logoutAndResume() {
        proxy.logout(game, null);
        assertEquals(Arrays.asList("logout 11 登出操作成功"), heard);
        assertEquals(0, ShadowToast.shownToastCount());

        XYSdk.getInstance().lifecycle.clear();
        // The first resume forwards only "resume"; the second also logs "focus true" ahead of it.
        proxy.onResume();
        assertEquals(Arrays.asList("resume"), XYSdk.getInstance().lifecycle);
        proxy.onResume();
        assertEquals(Arrays.asList("resume", "focus true", "resume"), XYSdk.getInstance().lifecycle);
    }
}
