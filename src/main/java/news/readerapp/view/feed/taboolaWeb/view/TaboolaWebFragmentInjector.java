/*
 * Writes the presenter straight into the fragment's package-private field, so that field must stay
 * non-private.
 */
package news.readerapp.view.feed.taboolaWeb.view;

import news.readerapp.taboola.mvp.TaboolaPresenter;

public final class TaboolaWebFragmentInjector {
  public static void injectPresenter(TaboolaWebFragment instance, TaboolaPresenter presenter) {
    instance.presenter = presenter;
  }
}
