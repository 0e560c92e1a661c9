/*
 * Adapts the game's IUserManager interface onto XYSdk. login starts the SDK login, and the SDK
 * callback is turned into LHUser objects handed to the user listener that setUserListener stored
 * in LHCallbackListener. A successful login builds a combined session string from the SDK id and
 * token, while failures are routed by their code to an error, cancel or logout report. The
 * lifecycle hooks forward resume and focus changes to the SDK, using the activity kept from the
 * most recent login call.
 */
package com.velnevel.game.api.xy.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cilugame.h1.util.Logger;
import com.velnevel.game.api.common.LHCallbackListener;
import com.velnevel.game.api.common.LHStaticValue;
import com.velnevel.game.api.common.LHUser;
import com.velnevel.game.api.connector.IUserListener;
import com.velnevel.game.api.connector.IUserManager;
import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYUserInfo;

public class LHUserManagerProxy implements IUserManager {

    /**
     * Activity from the latest login call, used for failure toasts and by onResume and
     * onWindowFocusChanged, so those act on whichever activity last started a login.
     */
    private Activity tActivity;
    /**
     * Stays true until the first onResume, which is the only resume that skips forwarding focus to
     * the SDK.
     */
    private boolean isInit = true;
    private boolean isAppLogout = false;

    @Override
    public void loginGuest(Activity context, Object params) {
        Log.i("Main","游戏版本不支持，不处理");
    }

    @Override
    public void login(Activity context, Object params) {
        tActivity = context;
        Logger.Log("login V0303");

        XYSdk.getInstance().login(context, new XYCallback() {
            @Override
            public void onFail(int code, String message) {
                Log.i("XYSDK","SDKLogin"+message);
                // The toast is skipped only when the message equals one fixed text, but every
                // failure, that one included, still reaches finishLoginProcess.
                if (!message.equals("注销账号")){
                    Toast.makeText(tActivity, message, Toast.LENGTH_LONG).show();
                }
                finishLoginProcess(code, message);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The SDK delivers the logged-in user as a serializable value under the "user" key
                // of the bundle.
                XYUserInfo userInfo = (XYUserInfo) bundle.getSerializable("user");
                onLoginSuccess(userInfo);
            }
        });
    }

    public void onLoginSuccess(XYUserInfo xyUserInfo){

        // Keeps the SDK uid in the LHUtil instance so code outside this proxy can read it after
        // login.
        LHUtil.getInstances().setSdkuid(xyUserInfo.id);
        // Joins four parts with LHStaticValue.demiSplit: id, token, the fixed number 211 and a
        // fixed text. For example, if demiSplit were "#", id "42" and token "ab" would give
        // "42#ab#211#" followed by that text.
        String combinedSid = xyUserInfo.id + LHStaticValue.demiSplit + xyUserInfo.token+ LHStaticValue.demiSplit +211+LHStaticValue.demiSplit+"www.xy.com/xyapi";
        Logger.Log("onLoginSuccess combindSid = " + combinedSid);

        LHUser user = new LHUser();
        user.setUid(xyUserInfo.id);
        user.setSid(combinedSid);
        // Success is reported as onLogin code 2; onLoginError uses 3 and onLoginCancel uses 4.
        LHCallbackListener.getInstance().getUserListener().onLogin(2, user);
    }
    public void finishLoginProcess(int code, String message){
        // Code -2 goes to onLoginCancel, and -6 goes to the listener's onLogout with code 11. Code
        // -3 and any unlisted code both become onLoginError with the message, a full-width colon
        // and the code. For example, code -5 with message "x" gives "x：-5".
        switch (code) {
            case -3:
                onLoginError(message+"："+code);
                break;
            case -2:
                onLoginCancel();
                break;
            case -6:
                LHUser user = new LHUser();
                user.setLoginMsg("\u767b\u51fa\u64cd\u4f5c\u6210\u529f");
                LHCallbackListener.getInstance().getUserListener().onLogout(11, user);
                break;
            default:
                onLoginError(message+"："+code);
        }
    }

    public void onLoginCancel() {
        Logger.Log("onLoginCancel");
        LHUser user = new LHUser();
        LHCallbackListener.getInstance().getUserListener().onLogin(4, user);
    }

    public void onResume() {
        // The resume right after creation only clears isInit. Each later resume first forwards a
        // gained focus to the SDK, then calls the SDK's own onResume.
        if (isInit) {
            isInit = false;
        } else {
            onWindowFocusChanged(true);
        }
        XYSdk.getInstance().onResume(tActivity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        XYSdk.getInstance().onWindowFocusChanged(tActivity, hasFocus);
    }

    public void onLoginError(String result) {
        LHUser user = new LHUser();
        user.setLoginMsg(result);
        LHCallbackListener.getInstance().getUserListener().onLogin(3, user);
    }
    @Override
    public void setUserListener(Activity context, IUserListener listener) {
        LHCallbackListener.getInstance().setUserListener(listener);
    }

    @Override
    public void updateUserInfo(Activity context, LHUser user) {

    }

    @Override
    public void logout(Activity context, Object params) {
        Log.i("Main","SDKLogout");
        isAppLogout = true;
        XYSdk.getInstance().logout(context, null);
    }

    @Override
    public void switchAccount(Activity context, Object params) {
        Log.i("Main","游戏版本不支持，不处理");
    }

    @Override
    public void guestRegist(Activity context, String params) {
        Log.i("Main","游戏版本不支持，不处理");
    }
}
