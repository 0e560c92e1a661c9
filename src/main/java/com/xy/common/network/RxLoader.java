package com.xy.common.network;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class RxLoader {

    /**
     * Runs the request on an I/O thread and delivers its result on the main looper.
     */
    public static <T> Subscription asyncNetworkSubscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command)))
                .subscribe(subscriber);
    }
}
