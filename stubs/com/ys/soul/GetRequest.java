/*
 * Stand-in for the SDK maker's HTTP library (see Soul): a GET request and its query parameters.
 */
package com.ys.soul;

import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.HttpParams;
import com.ys.soul.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class GetRequest {

    private final HttpUrl.Builder url;

    GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public GetRequest params(HttpParams params) {
        for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
            params(param.getKey(), param.getValue());
        }
        return this;
    }

    /**
     * onSuccess with the converted body of a 2xx reply; onError on a transport error, another
     * status or a body that does not convert.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        Soul.getOkHttpClient().newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful()) {
                        body = callback.convert(responseBody.string());
                    }
                } catch (Exception e) {
                    body = null;
                }
                deliver(callback, body);
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final T body) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (body != null) {
                callback.onSuccess(new Response<>(body));
            } else {
                callback.onError(new Response<T>(null));
            }
        });
    }
}
