/*
 * Stand-in for the SDK maker's HTTP library (see com.ys.soul.Soul): the reply as text.
 */
package com.ys.soul.callback;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convert(String body) {
        return body;
    }
}
