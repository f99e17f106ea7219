/*
 * Wraps one native recommendations unit built from the app's publisher settings and offers the
 * fetchers two ways to request content. fetchRecommendations turns a position-keyed set of
 * placement names into one multi-placement request. fetchPlacement asks for the next batch of a
 * placement that was already received. Both go through the internal unit and accessor obtained at
 * the end of the constructor.
 */
package news.readerapp.content.placements.taboola;

import android.util.SparseArray;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativePage;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLNativeUnitInternal;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLPlacementRequest;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsRequest;
import com.cyratra.android.tblnative.TBLNativeUnitAccessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.utils.PairCompat;

public class TaboolaNativeClient {

    private final TBLNativeUnit nativeUnit;
    private TBLNativeUnitAccessor internalWrapper;
    private TBLNativeUnitInternal internalUnit;
    /**
     * Replaced by a new request on each fetchRecommendations call.
     */
    private TBLRecommendationsRequest recommendationsRequest;

    /**
     * Initialize a {@link TBLNativeUnit} with the publisher settings of the app config.
     */
    public TaboolaNativeClient(RemoteConfig remoteConfig) {

        AppConfig appConfig = remoteConfig.getAppConfig();

        TBLNativePage nativePage = Taboola.getNativePage("text", "http://www.cyratra.com");

        // The publisher and API key come from the remote app config.
        nativeUnit = nativePage.build("fakePublisherName",
                new TBLPublisherInfo(appConfig.getPublisher()).setApiKey(appConfig.getApiKey()),
                null,
                new TBLNativeListener() {
                }
        );
        // A failure to load or set the placeholder image is only logged, so construction still
        // completes.
        try {
            nativeUnit.setImagePlaceholder(ReaderApplication.getAppComponent().getContext().getDrawable(R.drawable.article_rounded_image));
        } catch (Exception e){
            Timber.e("Unable to change image placeholder");
        }
        // Extra page properties passed to the library: raw data responses are turned on, and
        // clicks are set to open in a specific browser package.
        final Map<String, String> taboolaInternalOptions = new HashMap<>();
        taboolaInternalOptions.put("enabledRawDataResponse", "true");
        taboolaInternalOptions.put("shouldOpenClickOnPackage", "com.android.chrome");
        nativePage.setPageExtraProperties(taboolaInternalOptions);

        internalWrapper = new TBLNativeUnitAccessor(nativeUnit);
        // Both fetch methods depend on this internal unit and its wrapper.
        internalUnit = internalWrapper.getInternalUnit();
    }

    /**
     * Fetches recommendations for the given placements through the internal native unit,
     * setting the thumbnail size of each placement request.
     *
     * @param placements     placement names to fetch, keyed by position
     * @param counts         number of maximum recommended items to retrieve, per position
     * @param callback       receives the result of the fetch request
     * @param thumbnailSizes thumbnail dimensions, per position
     */
    public void fetchRecommendations(
            SparseArray<String> placements,
            List<Integer> counts,
            List<PairCompat<Integer, Integer>> thumbnailSizes,
            TBLRecommendationRequestCallback callback) {
        recommendationsRequest = new TBLRecommendationsRequest("http://example.com", "text");
        // Positions are the SparseArray keys and index into counts and thumbnailSizes, so both
        // lists must reach the largest key; e.g. key 4 reads counts.get(4).
        for (int i = 0; i < placements.size(); i++) {
            int position = placements.keyAt(i);
            String placementName = placements.valueAt(i);
            // Null names are skipped, which leaves those positions out of the request.
            if (placementName == null) continue;
            PairCompat<Integer, Integer> thumbnailSize = thumbnailSizes.get(position);
            TBLPlacementRequest placementRequest = new TBLPlacementRequest(
                    placementName,
                    counts.get(position))
                    .setThumbnailSize(thumbnailSize.first, thumbnailSize.second)
                    .setAvailable(true);
            // The same callback is attached to every placement request and to the request as a
            // whole.
            recommendationsRequest.addPlacementRequest(placementRequest, callback);
        }
        internalUnit.fetchRecommendations(recommendationsRequest, callback);

    }

    public void fetchPlacement(TBLPlacement placement, int numOfRecommendations, TBLRecommendationRequestCallback callback) {
        // Delegates to the accessor to request the next batch of the given placement.
        internalWrapper.fetchNextBatch(placement, numOfRecommendations, callback);
    }

    public TBLNativeUnit getNativeUnit() {
        return nativeUnit;
    }

}
