/*
 * Stand-in for the SDK maker's HTTP library, which is not served: GET requests on OkHttp whose
 * callbacks run on the main looper. The system property xy.server (e.g. http://127.0.0.1:8123)
 * sends every request to that scheme, host and port, path and query kept.
 */
package com.ys.soul;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Soul {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty("xy.server");
                if (server != null) {
                    HttpUrl to = HttpUrl.get(server);
                    HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    public static GetRequest loopGet(String url) {
        return new GetRequest(url);
    }
}
