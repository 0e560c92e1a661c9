/*
 * Stand-in for the SDK maker's HTTP library (see com.ys.soul.Soul): a converted reply.
 */
package com.ys.soul.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
