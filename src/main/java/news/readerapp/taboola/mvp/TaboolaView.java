/*
 * View contract for the widget: visibility, loading indicator, preparing and loading it with
 * publisher, mode, url and placement, and errors with an action label.
 */
package news.readerapp.taboola.mvp;

import news.readerapp.base.MainThreadOnly;

public interface TaboolaView extends MainThreadOnly {
    void setVisible(boolean visible);

    void setLoading(boolean isLoading);

    void prepareWidget();

    void loadTaboolaWidget(String publisher, String mode, String url, String placementId);

    void showError(String errorMessage, String actionText);
}
