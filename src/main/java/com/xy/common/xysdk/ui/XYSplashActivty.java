/*
 * Shows the splash image, lets the subclass start work in onSplashBefore, and schedules
 * onSplashFinish after the delay. Subclasses supply both steps.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.xy.common.R;

/**
 * Shows the splash image, calls onSplashBefore at once and onSplashFinish after SPLASH_TIME ms.
 */
public abstract class XYSplashActivty extends Activity {

    /**
     * In milliseconds. The launch test idles this long before expecting the next screen.
     */
    public static final long SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.xyyou_splash);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(splash);
        onSplashBefore(this, savedInstanceState);
        // new Handler() binds to the looper of the thread running onCreate, so onSplashFinish also
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinish();
            }
        }, SPLASH_TIME);
    }

    public abstract void onSplashBefore(Context context, Bundle bundle);

    public abstract void onSplashFinish();
}
