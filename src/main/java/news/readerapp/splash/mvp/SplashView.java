/*
 * Screen operations driven by the splash presenter; all are main-thread only, which is why the
 * presenter posts each call through its executor.
 */
package news.readerapp.splash.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import news.readerapp.util.SimpleCallback;
import news.readerapp.base.MainThreadOnly;

@UiThread
public interface SplashView extends MainThreadOnly {

    void showErrorDialog(String title, String message, String actionButtonTitle,
                         @NonNull SimpleCallback onActionClicked);

    void showLoading();

    void onNetworkAvailable();

    void onFeedsUpdated();

    void onNetworkUnavailable();

    void openHome();

    void openOnboarding();
}
