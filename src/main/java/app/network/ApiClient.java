/*
 * Builds one OkHttpClient and a Retrofit-generated ApiService that shares it, and exposes both as
 * final fields. getInstance creates the instance on its first call and returns that same object on
 * later calls. Requests use a 15 second connect timeout, a 60 second read timeout and lenient Gson
 * parsing.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.elleto.grants.services.ApiService;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public final ApiService service;
    /**
     * Public and non-final, so assigning it directly replaces what getInstance returns.
     */
    public static ApiClient instance;
    public final OkHttpClient httpClient;

    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    public ApiClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        Interceptor stethoInterceptor = null;
        try {
            // Looking the class up by name avoids a compile-time dependency on Stetho. Any
            // exception here, such as the class being absent or not an Interceptor, leaves the
            // variable null.
            stethoInterceptor = (Interceptor) Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor").newInstance();
        } catch (Exception e) {
            // Stetho is optional and only used when present on the classpath
        }
        if (stethoInterceptor != null) {
            httpClient.addNetworkInterceptor(stethoInterceptor);
        }
        // Lenient mode accepts JSON that strict Gson would reject, and the DEFAULT policy writes
        // longs as JSON numbers.
        Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.DEFAULT).setLenient().create();
        // Built before Retrofit so that the same client object is both stored in the field and
        // passed to Retrofit.
        this.httpClient = httpClient.build();
        // Retrofit requires the base URL to end in '/'. The call adapter subscribes each call on
        // the io scheduler. The system property grants.api.url overrides the default server.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("grants.api.url", "https://www.publisher.example/apiandroid/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(this.httpClient)
                .build();
        // Retrofit returns a proxy that turns each annotated ApiService method into a request
        // against the base URL.
        service = retrofit.create(ApiService.class);
    }
}
