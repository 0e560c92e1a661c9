/*
 * Reports an SDK request: a Bundle on success, or code and message.
 */
package com.xy.common.callback;

import android.os.Bundle;

public interface XYCallback {

    void onSuccess(Bundle bundle);

    void onFail(int code, String message);
}
