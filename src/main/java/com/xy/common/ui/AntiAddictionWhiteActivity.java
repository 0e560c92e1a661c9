package com.xy.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.common.R;

/**
 * The anti-addiction notice with a button that closes it. The other notice screens show their own
 * text the same way.
 */
public class AntiAddictionWhiteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_notice);
        ((TextView) findViewById(R.id.xy_notice_text)).setText(noticeText());
        findViewById(R.id.xy_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected CharSequence noticeText() {
        return getString(R.string.xy_anti_addiction_white);
    }
}
