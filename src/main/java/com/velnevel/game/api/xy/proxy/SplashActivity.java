/*
 * Launch screen that runs between the SDK's agreement and update checks and the game activity. On
 * create it shows a black frame and waits for the user agreement if it is not yet accepted, then
 * asks the SDK for an update check. Only the check's failure path goes on: it requests phone-state
 * and then storage permissions when PermissionsTime.isThanOneHours returns true, and otherwise
 * opens the game directly. goToMainActivity optionally shows a loading image, starts
 * UnityPlayerActivity and sets isStartGame. WaitForUpdate decides whether permission results are
 * handled here or passed to the SDK.
 */
package com.velnevel.game.api.xy.proxy;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cilugame.h1.UnityPlayerActivity;
import com.xy.common.R;
import com.xy.common.XYSdk;
import com.xy.common.callback.XY2UserAgreementCallback;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYConfig;
import com.xy.common.util.PermissionsTime;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

public class SplashActivity extends Activity {

    /**
     * Id of the drawable named "loading"; it is 0 when no such resource exists, and that makes
     * goToMainActivity skip the image.
     */
    int loadingId;
    FrameLayout mainView;
    /**
     * Static, so it outlives this activity instance and stays set for the rest of the process.
     */
    private static boolean isStartGame;
    private final static String ACTION_ACTIVITY_CONTROL = "activity_control";
    /**
     * The two request codes tell onRequestPermissionsResult which of the two prompts has answered.
     */
    private final static int XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE = 10101;
    private final static int XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 10102;
    private  Bundle savedInstanceState;
    private AlertDialog dialog;
    /**
     * Looks the resource up by name in the app's own package; getIdentifier returns 0 when nothing
     * matches.
     */
    public static int getResourcesId(Context ctx, String type, String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
    /**
     * Starts true and is cleared only by the update check's onFail. While it is true, permission
     * results are passed to the SDK.
     */
    private boolean WaitForUpdate=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = new FrameLayout(this);
        mainView.setBackgroundColor(Color.BLACK);
        showUI();
        setContentView(mainView);

        loadingId = getResourcesId(this, "drawable", "loading");
        Log.i("SplashActivity", "loadingId = " + loadingId);

        // Kept so the asynchronous callbacks can pass the same bundle to onLauncherCreate.
        this.savedInstanceState=savedInstanceState;
        XYUtils.SdkUserAgreement(this);
        // An agreement value of 0 defers the update check to the agreement callback, whose success
        // goes on and whose failure closes the splash. Any other value goes straight to the update
        // check.
        if (PreferenceUtils.getUserAgreem(this)==0 ){
            XYConfig.xy2UserAgreementCallback = new XY2UserAgreementCallback() {
            @Override
            public void success() {
                Log.i("=======XYSdk", "initGamesuccess ");
                checkUpdate();
            }

            @Override
            public void fail() {
                Log.i("=======XYSdk", "initGamefail ");
                finish();
            }
        };
        }else {
            checkUpdate();
        }
    }

    private void showUI() {
        // Lay the content out under the display cutout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode field exists only from Android P, hence the guard; an exception here
            // leaves the default layout and the splash carries on.
            try {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                // These flags let the layout extend behind the system bars while keeping the
                // insets stable.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } catch (Exception e) {
            }
        }
    }

    private void checkUpdate() {
        // Once a game was started in this process, the splash opens it again at once, with no
        // update check whose callback would open it a second time.
        if (isStartGame) {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.xyyou_fade_in, R.anim.xyyou_fade_out);
            finish();
            return;
        }
        // onSuccess keeps WaitForUpdate true and only shows a toast, so the splash stays open and
        // later permission results go to the SDK. onFail is the only way on to the game.
        XYSdk.getInstance().checkUpdate(this, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                WaitForUpdate=true;
                Toast.makeText(SplashActivity.this, "请更新到最新版本", Toast.LENGTH_LONG).show();
                Log.i("=======XYSdk", "initGame请更新到最新版本 ");
            }

            @Override
            public void onFail(int code, String s) {
                WaitForUpdate=false;
                // When isThanOneHours is true, the permission prompts run through initGame;
                // otherwise the SDK launcher hook runs and the game opens with no prompt.
                if(PermissionsTime.getInstance().isThanOneHours(SplashActivity.this)){
                    initGame(savedInstanceState);
                }else{
                    XYSdk.getInstance().onLauncherCreate(SplashActivity.this, savedInstanceState);
                    goToMainActivity();
                }
                Log.i("=======XYSdk", "initGame不需要最新版本 ");
            }
        });
    }

    private void initGame(final Bundle savedInstanceState){
        XYSdk.getInstance().onLauncherCreate(this, savedInstanceState);
        // Runtime permission prompts exist only from Android M. Below it, applyStorage is reached
        // directly and, on that same version check, opens the game straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }else {
            applyStorage(savedInstanceState);
        }
    }

    private void applyStorage(Bundle savedInstanceState){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }else {
            goToMainActivity();
        }
    }

    /**
     * 权限请求回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 结果
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On the local path, the phone-state answer records the time and asks for storage. The
        // storage answer records both times and then rechecks read and write with
        // checkSelfPermission, ignoring grantResults. If either is denied, the help dialog opens;
        // if both are granted, the game starts.
        if(!WaitForUpdate){
            if (requestCode == XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                XYSdk.getInstance().onLauncherCreate(this, savedInstanceState);
                PermissionsTime.getInstance().setintTime(this);
                applyStorage(savedInstanceState);
            }else if(requestCode == XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE){
                PermissionsTime.getInstance().setintTime(this);
                PreferenceUtils.setPermissionsWriteTime(this);
                int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission!= PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED){
                    showHelp();
                }else{
                    goToMainActivity();
                    // A dialog from an earlier denial may still exist, so it is closed once the
                    // game is starting.
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                }
            }
        }else{
            XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        // Every finish, including those from callbacks and the delayed launch, gets the fade
        // transition.
        super.finish();
        overridePendingTransition(R.anim.xyyou_fade_in, R.anim.xyyou_fade_out);
    }

    private void goToMainActivity(){
        // With a loading image, it is shown full screen with centre crop for 2000 ms before the
        // game starts, and isStartGame is set only once the launch runs. Without an image, the
        // game opens at once.
        if (loadingId > 0) {
            ImageView loadingView = new ImageView(this);
            loadingView.setImageResource(loadingId);
            loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mainView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.xyyou_fade_in, R.anim.xyyou_fade_out);
                    finish();
                    isStartGame = true;
                }
            }, 2000);
        } else {
            Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.xyyou_fade_in, R.anim.xyyou_fade_out);
            finish();
            isStartGame = true;
        }
    }



    private void showHelp() {
        // The dialog is built once and reused. It cannot be cancelled, so one of its two buttons
        // must be chosen, and both continue to the game.
        if(dialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("帮助");
            builder.setCancelable(false);
            builder.setMessage("请进入 软件设置 -> 权限管理 中开启存储 权限");
            builder.setPositiveButton("获取", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToMainActivity();
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToMainActivity();
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog = builder.create();
        }
        // It is shown only if not already showing, so repeated denials do not stack copies.
        if(dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
    }
}
