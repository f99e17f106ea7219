package news.readerapp.analytics;

import retrofit2.b_2;
import retrofit2.v.d_2;
import retrofit2.v.p;

public interface TrackingApi {

    /**
     * Both values go out as named request parameters. No response body is read.
     */
    @d_2("libtrc/tr5")
    b_2<Void> sendTrackingData(@p("cat") String category,
                               @p("data") String data);

}
