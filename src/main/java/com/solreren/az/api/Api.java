/*
 * Builds one shared OkHttpClient and hands out Retrofit service proxies that run on it. The nested
 * holder class creates the single Api the first time getInstance is called. The constructor sets
 * 30-second timeouts and a cookie jar persisted through shared preferences. It also adds three
 * interceptors, which run in the order added: headers, then request history, then logging.
 * Connections use a TLS context wrapped in Tls12SocketFactory, together with the platform trust
 * manager. Each service call builds a fresh Retrofit with Gson conversion and RxJava call adapters
 * on that one client, so every service shares its cookies, headers and connection settings.
 */
package com.solreren.az.api;

import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.Constant;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * Seconds, applied to each of the connect, write and read timeouts.
     */
    public static final int DEFAULT_TIMEOUT = 30;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;
    private final boolean isBypassAuthen = false;

    /**
     * The holder class loads only when getInstance first reads INSTANCE, so JVM class
     * initialization builds Api once and lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static final Api INSTANCE = new Api();
    }

    public static Api getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Api() {
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in insertion order, so the request-history and logging
        // interceptors already see the headers that HeaderInterceptor added.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .cookieJar(new HttpCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(SolrerenApplication.getApplication())))
                .addInterceptor(new HeaderInterceptor())//header interceptor
                .addInterceptor(new HttpRequestInterceptor())//request history interceptor
                .addInterceptor(loggingInterceptor);//logging interceptor
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            try {
                // Null key managers, trust managers and random source make the context fall back
                // to the platform defaults for each.
                sslContext.init(null, null, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The socket factory from the context above is wrapped in Tls12SocketFactory and paired
        // with the trust manager that getDefaultTrustManager returns.
        builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), getDefaultTrustManager());
        mOkHttpClient = builder.build();
    }

    // The platform trust manager, the same one the SSLContext above uses
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager the factory returns; if either checked exception is caught,
            // control falls through to return null.
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Create API service with any base URL
     */
    public synchronized <T> T service(Class<T> clz, String baseUrl) {
        // Synchronized because each call overwrites the shared mRetrofit field and then reads it
        // back. Each proxy keeps its own Retrofit, so a later call with another base URL leaves
        // earlier proxies unchanged. Retrofit rejects a base URL whose path does not end in '/'.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return mRetrofit.create(clz);
    }

    /**
     * Same as the two-argument form, using Constant.Api.BASE_URL as the base.
     */
    public <T> T service(Class<T> clz) {
        return service(clz, Constant.Api.BASE_URL);
    }
}
