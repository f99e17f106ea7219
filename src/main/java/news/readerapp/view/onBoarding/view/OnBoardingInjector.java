/*
 * Assigns the presenter and the resource provider into OnBoardingActivity's package-private
 * fields, one static method per field. Both must be set before initViews uses them.
 */
package news.readerapp.view.onBoarding.view;

import news.readerapp.greatchoices.GreatChoicesPresenter;
import news.readerapp.resources.ResourceProvider;

public final class OnBoardingInjector {

    public static void injectPresenter(OnBoardingActivity activity, GreatChoicesPresenter presenter) {
        activity.presenter = presenter;
    }

    public static void injectResources(OnBoardingActivity activity, ResourceProvider resources) {
        activity.resources = resources;
    }
}
