/*
 * Stand-in for the XY sign-in and update service, whose login screen, account and update servers
 * are not part of this project. login and checkUpdate keep their callbacks for whoever plays those
 * screens to answer; logout answers the kept login callback as the SDK does. The lifecycle calls
 * do nothing but note what the SDK was told.
 */
package com.xy.common;

import android.app.Activity;
import android.os.Bundle;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYConfigJson;

import java.util.ArrayList;
import java.util.List;

public class XYSdk {

    private static XYSdk instance;

    public XYConfigJson config;
    public XYCallback loginCallback;
    public XYCallback updateCallback;
    public final List<String> lifecycle = new ArrayList<>();

    public static XYSdk getInstance() {
        if (instance == null)
            instance = new XYSdk();
        return instance;
    }

    public void login(Activity activity, XYCallback callback) {
        loginCallback = callback;
    }

    public void logout(Activity activity, XYCallback callback) {
        if (loginCallback != null) {
            loginCallback.onFail(-6, "注销账号");
        }
    }

    /**
     * onSuccess means an update is needed, onFail that none is.
     */
    public void checkUpdate(Activity activity, XYCallback callback) {
        updateCallback = callback;
    }

    public void onLauncherCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume(Activity activity) {
        lifecycle.add("resume");
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        lifecycle.add("focus " + hasFocus);
    }
}
