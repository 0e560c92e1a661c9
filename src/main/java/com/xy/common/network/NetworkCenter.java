/*
 * Builds one Retrofit on first use that converts JSON with Gson and returns RxJava Observables.
 * createService turns an interface such as XYService into callable requests.
 */
package com.xy.common.network;

import com.ys.soul.Soul;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on Soul's OkHttpClient, so both network paths share one client.
 */
public class NetworkCenter {

    private static NetworkCenter instance;

    private final Retrofit retrofit;

    private NetworkCenter() {
        // The base URL ends in a slash, which Retrofit requires. Service paths without a leading
        // slash resolve beneath it.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.gameplatform.example/")
                .client(Soul.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static NetworkCenter instance() {
        if (instance == null)
            instance = new NetworkCenter();
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
