/*
 * Abstraction over localized strings and screen size, so callers get error, retry and
 * no-connection texts without touching Android Resources directly.
 */
package news.readerapp.resources;

import androidx.annotation.StringRes;

import news.readerapp.utils.PairCompat;

public interface ResourceProvider {
    CharSequence getText(@StringRes int resId);

    PairCompat<Integer, Integer> getScreenSize();

    String getErrorMessage();

    String getString(@StringRes int resId);

    String getTryAgainMessage();

    String getNoConnectionMessage();
}
