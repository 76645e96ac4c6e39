package com.telvira.xiaojuzi.webService.RestApi;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit, with a Gson converter, per base URL; screens talk to different hosts, so each
 * base URL gets its own client and keeps it.
 */
public class ApiClient {

    /**
     * Keyed by the exact base URL string. The synchronized getClient guards every read and write.
     */
    private static final Map<String, Retrofit> clients = new HashMap<>();

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL ends in "/". A
     * failed build stores nothing.
     */
    public static synchronized Retrofit getClient(String baseUrl) {
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
