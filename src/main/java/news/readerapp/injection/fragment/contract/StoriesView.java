package news.readerapp.injection.fragment.contract;

import java.util.HashMap;

import news.readerapp.base.MainThreadOnly;

/**
 * Extends MainThreadOnly. ComponentAccessor casts a screen object to this type, so that object
 * must implement it. The presenter always sets "enableHorizontalScroll" to "true" in the widget's
 * extraProperties.
 */
public interface StoriesView extends MainThreadOnly {

    /**
     * Call showing error message with reason and possible remedy
     *
     * @param reason   The reason error occurred
     * @param solution The possible remedy to the error
     */
    void showError(final String reason, final String solution);

    /**
     * Call for loading content via a widget
     *
     * @param publisher Current widget publisher ID
     * @param mode      Styling format
     */
    void showStoriesWidget(String publisher, String mode,
                           String pageUrl,
                           String placementId, String pageType,
                           String targetType,
                           HashMap<String, String> extraProperties);


    /**
     * Call for loading content via feed
     *
     * @param publisher Publisher ID
     * @param feedName  Feed name
     * @param pageUrl   Current url
     */
    void showStoriesFeed(String publisher, String feedName,
                         String pageUrl, String mode,
                         String pageType, String placement,
                         String extraOption);

    /**
     * Call for showing loading view
     */
    void showLoading();

    /**
     * Call for hiding loading view
     */
    void hideLoading();


    /**
     * StoriesPresenterImpl calls this with true just after showLoading() and before showing the
     * stories widget.
     */
    void setEnabled(boolean enabled);

    /**
     * Call for refresh indicator
     */
    void setRefreshing(boolean refresh);

    /**
     * Call for handling stories visibility
     */
    void setStoriesVisible(boolean visibility);

}
