/*
 * Declares one GET request carrying a category and a data string as query parameters.
 */
package news.readerapp.analytics;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TrackingApi {

    @GET("libtrc/tr5")
    Call<Void> sendTrackingData(@Query("cat") String category,
                               @Query("data") String data);

}
