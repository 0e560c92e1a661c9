/*
 * Stand-in for the SDK maker's HTTP library (see com.ys.soul.Soul): the reply parsed by Gson.
 */
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private final TypeToken<T> type;

    public JsonCallback(TypeToken<T> type) {
        this.type = type;
    }

    @Override
    public T convert(String body) {
        return new Gson().fromJson(body, type.getType());
    }
}
