package com.xy.common.ui;

/**
 * Shows the MESSAGE extra of its Intent as a notice.
 */
public class XYRaiders2Activity extends AntiAddictionWhiteActivity {

    @Override
    protected CharSequence noticeText() {
        return getIntent().getStringExtra("MESSAGE");
    }
}
