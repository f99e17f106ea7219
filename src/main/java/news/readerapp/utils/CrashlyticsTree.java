/*
 * Timber tree that ignores verbose and debug entries and sends every other entry to Crashlytics as
 * a breadcrumb formatted by LogFormatter. It records any attached throwable, and for priorities
 * above warning it also records a Throwable built from the message.
 */
package news.readerapp.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import timber.log.Timber;

/**
 * Forwards log entries above debug level to Crashlytics; errors are also recorded as exceptions.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
        if (priority <= Log.DEBUG){
            return;
        }

        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.log(LogFormatter.format(priority,tag,message));

        if (t != null){
            firebaseCrashlytics.recordException(t);
        }

        // An error logged with a throwable therefore records two exceptions: t itself and a
        // Throwable that carries only the message.
        if (priority > Log.WARN){
            firebaseCrashlytics.recordException(new Throwable(message));
        }

    }
}
