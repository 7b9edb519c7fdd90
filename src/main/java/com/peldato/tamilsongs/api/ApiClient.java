/*
 * Every HTTP call in the app starts here: callers create HttpInterface from getClient and enqueue
 * calls, whose JSON is parsed by Gson. The Retrofit and the base URL it was built with are held in
 * static fields, so one instance is shared until the property changes.
 */
package com.peldato.tamilsongs.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for HttpInterface. The server address is read from the system property
 * "tamilsongs.server" (default http://127.0.0.1:8080/, this machine) and must end with "/".
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "tamilsongs.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * The cached Retrofit is rebuilt when the property's value has changed since it was built.
     * Callbacks are posted to the main thread, as Retrofit does on a device.
     */
    public static Retrofit getClient() {
        String baseUrl = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // Handler::post serves as the callback Executor, so onResponse and onFailure can
            // change views directly.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
