package com.xy.common.data;

/**
 * The reply of every XY server call. The order endpoints answer code 0 on success, the newer
 * publish endpoints (SDK settings, init) code 200.
 */
public class XYCommonResp<T> {

    public int code;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isSuccessNew() {
        return code == 200;
    }
}
