/*
 * Tells the caller whether the user agreed to or refused the agreement.
 */
package com.xy.common.callback;

public interface XY2UserAgreementCallback {

    void success();

    void fail();
}
