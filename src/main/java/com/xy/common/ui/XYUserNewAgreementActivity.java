/*
 * Fills the agreement text with the two addresses from XYUtils, then waits for one of two buttons.
 * Only agree writes to preferences, and the static callback in XYConfig carries the answer back.
 */
package com.xy.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.common.R;
import com.xy.common.data.XYConfig;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

/**
 * Shows the user agreement and privacy policy. Agree stores the acceptance and reports success,
 * refuse reports failure; both close the screen.
 */
public class XYUserNewAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_user_agreement);
        ((TextView) findViewById(R.id.xy_agreement_text))
                .setText(getString(R.string.xy_agreement_text, XYUtils.agreementUrl, XYUtils.privacyUrl));
        findViewById(R.id.xy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored before success() runs, so code started by the callback
                // already sees the 1 that getUserAgreem checks.
                PreferenceUtils.setUserAgreem(XYUserNewAgreementActivity.this, 1);
                // With no callback set, the choice is still stored and the screen still closes.
                if (XYConfig.xy2UserAgreementCallback != null) {
                    XYConfig.xy2UserAgreementCallback.success();
                }
                finish();
            }
        });
        findViewById(R.id.xy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored on refuse, so the saved agreement value is left as it was.
                if (XYConfig.xy2UserAgreementCallback != null) {
                    XYConfig.xy2UserAgreementCallback.fail();
                }
                finish();
            }
        });
    }
}
