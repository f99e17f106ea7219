/*
 * Sends JSON payloads to the tracking endpoint on a background thread pool, so callers on any
 * thread never block on the network.
 */
package news.readerapp.analytics;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import timber.log.Timber;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import retrofit2.Call;

class EventSender {


    /**
     * A cached pool creates threads as needed and reuses idle ones, so many quick sends can run in
     * parallel.
     */
    private Executor executor = Executors.newCachedThreadPool();

    @AnyThread
    void sendEvent(final @NonNull JSONObject userPropertiesAndEventProp) {

        executor.execute(() -> {
            TrackingApi trackingApi = TrackingApiFactory.getService();

            try {
                // The object's JSON text goes as the data query parameter under a fixed category;
                // execute blocks this pool thread until the response, whose status is not read.
                Call<Void> call = trackingApi.sendTrackingData("newsdigger", String.valueOf(userPropertiesAndEventProp));
                call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                Timber.e(e);
            }

        });


    }

    @AnyThread
    void sendEventSilently(final JSONObject userProperties) {
        // This makes the same request as sendEvent, but a failure is only printed, without the
        // Timber.e call.
        executor.execute(() -> {
            TrackingApi trackingApi = TrackingApiFactory.getService();

            try {
                Call<Void> call = trackingApi.sendTrackingData("newsdigger", String.valueOf(userProperties));
                call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }




}
