/*
 * Shows the SDK's own splash screen and, once that splash reports it has finished, opens
 * SplashActivity and closes itself; onSplashBefore does nothing.
 */
package com.velnevel.game.api.xy.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xy.common.xysdk.ui.XYSplashActivty;

public class SplashActivityNew extends XYSplashActivty {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashFinish() {
        Intent homeIntent = new Intent(this, SplashActivity.class);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onSplashBefore(Context context, Bundle bundle) {
    }
}
