/*
 * Reuses the notice screen and its close button, overriding only noticeText to show the night
 * text.
 */
package com.xy.common.ui;

import com.xy.common.R;

/**
 * The night-time anti-addiction notice.
 */
public class AntiAddictionNightActivity extends AntiAddictionWhiteActivity {

    @Override
    protected CharSequence noticeText() {
        return getString(R.string.xy_anti_addiction_night);
    }
}
