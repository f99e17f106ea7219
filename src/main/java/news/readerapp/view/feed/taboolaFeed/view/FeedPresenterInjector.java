/*
 * Writes straight into the fragment's package-private presenter field, so this class must stay in
 * the fragment's package.
 */
package news.readerapp.view.feed.taboolaFeed.view;

import news.readerapp.injection.fragment.contract.StoriesPresenter;

public final class FeedPresenterInjector {
  public static void injectPresenter(TaboolaFeedFragment taboolaFeedFragment, StoriesPresenter presenter) {
    taboolaFeedFragment.presenter = presenter;
  }
}
