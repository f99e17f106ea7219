/*
 * Starts the init service when it is not already running and hands it a listener through a short
 * binding. Once connected, it registers the listener through the local binder and unbinds at once,
 * so from then on the service itself delivers every callback. On Android O and later the service
 * is started in the foreground, matching the foreground notification the service posts in its
 * start command.
 */
package news.readerapp.init;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class InitServiceLauncher {

    private Context context;

    public InitServiceLauncher(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Compares the class name against every running service the ActivityManager reports, with no
     * limit on how many are listed.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the app's notification channel, named and identified by channelName.
     */
    public void createNotificationChannel(@NonNull Context context, @NonNull String channelName) {
        // Below Android O notification channels do not exist and the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelName, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void startInitService(final InitListener listener, @Nullable String referrer) {
        Intent startServiceIntent = new Intent(context, InitService.class);
        // The referrer reaches the service only through onStartCommand, so if the service is
        // already running and is not started again, this extra goes unused.
        startServiceIntent.putExtra("notification_referrer", referrer);
        if (!isServiceRunning(InitService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, startServiceIntent);
            } else {
                context.startService(startServiceIntent);
            }
        }

        // Binding only passes the listener: the connection adds it and unbinds straight away,
        // leaving the service to call it later.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                InitService.LocalBinder binder = (InitService.LocalBinder) service;
                InitService initService = binder.getService();
                initService.addListener(listener);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A lost connection reaches the listener through the same onError path as a failed
                // start-up.
                listener.onError(new Throwable("Init service connection was lost"));
                context.unbindService(this);
            }
        };

        // BIND_AUTO_CREATE also creates the service if it stopped between the running check and
        // this bind.
        context.bindService(startServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
