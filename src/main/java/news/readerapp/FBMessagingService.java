package news.readerapp;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyratra.android.plus.core.SdkPlusPushHandler;

import timber.log.Timber;

import news.readerapp.concurrent.MainThreadExecutor;

/**
 * Passes every message and token refresh to SdkPlusPushHandler.
 */
public class FBMessagingService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage message) {
    Timber.d("onMessageReceived() called with: message Id = [" + message.getMessageId() + "]");

    super.onMessageReceived(message);

    // Hands the message to the SDK on the main thread
    MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    // onMessageReceived runs on a background thread, which is why the hand-off is posted to the
    // main thread.
    mainThreadExecutor.execute(() -> SdkPlusPushHandler.onMessageReceived(message));
  }

  @Override
  public void onNewToken(@NonNull String s) {
    Timber.d("onNewToken() called");
    super.onNewToken(s);

    // Each refreshed token goes to both AppsFlyer and SdkPlusPushHandler, so neither keeps a stale token.
    AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    SdkPlusPushHandler.onNewToken(s);
  }
}
