/*
 * Stand-in for the SDK maker's HTTP library (see com.ys.soul.Soul): the callback of a request.
 */
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convert(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
