/*
 * Static setters that write a presenter and a resource provider straight into CategoryFragment's
 * fields, so those fields must stay visible within the package.
 */
package news.readerapp.view.main.view.category.view;

import news.readerapp.resources.ResourceProvider;
import news.readerapp.view.main.view.feed.FeedPresenter;

public final class CategoryFragmentInjector {
  public static void setPresenter(CategoryFragment target, FeedPresenter parameter) {
    target.presenter = parameter;
  }

  public static void setRepository(CategoryFragment target, ResourceProvider parameter) {
    target.repository = parameter;
  }
}
