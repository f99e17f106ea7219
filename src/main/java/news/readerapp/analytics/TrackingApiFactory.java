package news.readerapp.analytics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class TrackingApiFactory {

    private static TrackingApi service;
    /** The base the service was built for; the setting "tracking.base.url" replaces the default host. */
    private static String serviceBaseUrl;

    /**
     * Builds the client once (again when the base URL setting changes) and reuses it afterwards.
     * The check is unsynchronized, so concurrent first calls from pool threads may each build one,
     * and the last assignment is kept.
     */
    static TrackingApi getService() {

        String baseUrl = System.getProperty("tracking.base.url", "https://cdn.cyratra.com");
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            // Re-issue each request through a fresh copy of itself
            okHttpClientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()));
            OkHttpClient okHttpClient = okHttpClientBuilder.build();


            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setLenient();
            Gson gson = gsonBuilder.create();


            Retrofit.Builder builder = new Retrofit.Builder();
            // The relative path in TrackingApi is resolved against this base.
            builder.baseUrl(baseUrl);
            builder.client(okHttpClient);
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            service = builder.build().create(TrackingApi.class);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

}
