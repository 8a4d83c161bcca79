/*
 * Builds RedditApi clients with Retrofit over OkHttp, using Gson for bodies and the RxJava 2
 * adapter for Observable results. RestAPI.create() and RestAPI.RedditApiWithHeader.create() set
 * the same timeouts, logging, converters and Constant.BASE_URL; only the second adds an
 * Authorization header to each request. Each call to either create() builds a new client and
 * proxy, and nothing is cached between calls.
 */
package com.telmelio.luminousnewheights.networking

import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.Prefs

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RestAPI {
    companion object Factory {
        fun create(): RedditApi {
            val logging = HttpLoggingInterceptor()
            // BODY level logs request and response lines, headers and bodies.
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            // The three-minute limit applies separately to connecting, to each read and to each
            // write.
            httpClient.readTimeout(3L, TimeUnit.MINUTES)
                    .connectTimeout(3L, TimeUnit.MINUTES)
                    .writeTimeout(3L, TimeUnit.MINUTES)
                    .addInterceptor(logging)
            val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constant.BASE_URL)
                    .client(httpClient.build())
            val retrofit: Retrofit = retrofitBuilder.build()
            return retrofit.create(RedditApi::class.java)
        }
    }

    class RedditApiWithHeader {

        companion object Factory {

            fun create(): RedditApi {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BODY
                val httpClient = OkHttpClient.Builder()
                httpClient.readTimeout(3L, TimeUnit.MINUTES)
                        .connectTimeout(3L, TimeUnit.MINUTES)
                        .writeTimeout(3L, TimeUnit.MINUTES)
                        // attaches the stored token to every request
                        .addInterceptor { chain ->
                            val original: Request = chain.request()
                            // Runs once per request, so the token is read from Prefs at send time
                            // and a token saved after create() still applies; header() replaces
                            // any existing Authorization value, while the method and body are
                            // copied unchanged.
                            val request: Request = original.newBuilder()
                                    .header("Authorization", Prefs.getString(Constant.TOKEN, ""))
                                    .method(original.method(), original.body())
                                    .build()
                            // Logging was added after this interceptor, so it logs the rewritten
                            // request, Authorization header included.
                            chain.proceed(request)
                        }.addInterceptor(logging)
                val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(Constant.BASE_URL)
                        .client(httpClient.build())
                val retrofit: Retrofit = retrofitBuilder.build()
                return retrofit.create(RedditApi::class.java)
            }

        }
    }
}
