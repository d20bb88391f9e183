package com.dradalix.API;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for APIInterface. Settings come from system properties:
 * dradalix.base_url, the service's base URL with no path, and dradalix.ping_host, the host that
 * isNetworkAvailable pings.
 */
public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("dradalix.base_url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static String getPingHost() {
        return System.getProperty("dradalix.ping_host", "8.8.8.8");
    }
}
