package news.readerapp.analytics;

import com.google.gson.f_2;
import com.google.gson.g_2;

import g.x;

import java.util.concurrent.TimeUnit;

import retrofit2.r;
import retrofit2.u.a.a_2;

class TrackingApiFactory {

    private static TrackingApi service;

    /**
     * Builds the client once and reuses it afterwards. The check is unsynchronized, so concurrent
     * first calls from pool threads may each build one, and the last assignment is kept.
     */
    static TrackingApi getService() {

        if (service == null) {
            x.b_2 okHttpClientBuilder = new x.b_2();
            okHttpClientBuilder.f(60, TimeUnit.SECONDS);
            okHttpClientBuilder.e(60, TimeUnit.SECONDS);
            // Re-issue each request through a fresh copy of itself
            okHttpClientBuilder.a(chain -> chain.d(chain.e().h().b()));
            x okHttpClient = okHttpClientBuilder.b();


            g_2 gsonBuilder = new g_2();
            gsonBuilder.e();
            f_2 gson = gsonBuilder.b();


            r.b_2 builder = new r.b_2();
            // The relative path in TrackingApi is resolved against this base.
            builder.b("https://cdn.cyratra.com");
            builder.f(okHttpClient);
            builder.a(a_2.f(gson));
            service = builder.d().b(TrackingApi.class);
        }
        return service;
    }

}
