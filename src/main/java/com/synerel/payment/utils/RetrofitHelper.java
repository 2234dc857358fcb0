/*
 * getInstance makes the helper on its first call and returns that same one afterwards. Its
 * constructor builds the client once, so every getRetrofitService caller shares one service proxy.
 */
package com.synerel.payment.utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one RetrofitService, on the official host, with Gson and RxJava2.
 */
public class RetrofitHelper {
    private static RetrofitHelper mInstance;

    private final RetrofitService mRetrofitService;

    /**
     * synchronized stops two first callers from building two clients at once.
     */
    public static synchronized RetrofitHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitHelper();
        }
        return mInstance;
    }

    private RetrofitHelper() {
        // Retrofit's builder rejects a base URL that does not end in '/', so PaymentUrl.BASE_URL
        // must end with one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PaymentUrl.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mRetrofitService = retrofit.create(RetrofitService.class);
    }

    public RetrofitService getRetrofitService() {
        return mRetrofitService;
    }
}
