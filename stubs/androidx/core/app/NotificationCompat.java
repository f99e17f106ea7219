// Stand-in for androidx.core: NotificationCompat, its Builder handing on to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;

    public abstract static class Style {
        /** The framework style this one stands for. */
        protected abstract Notification.Style toFrameworkStyle();
    }

    public static class DecoratedCustomViewStyle extends Style {
        public DecoratedCustomViewStyle() {
        }

        @Override
        protected Notification.Style toFrameworkStyle() {
            return new Notification.DecoratedCustomViewStyle();
        }
    }

    @SuppressWarnings("deprecation")
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Calls the framework channel constructor directly, which exists only from API 26. The
            // library builder also runs on older releases, where it ignores the channel.
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Builder setCustomContentView(RemoteViews contentView) {
            builder.setCustomContentView(contentView);
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews contentView) {
            builder.setCustomBigContentView(contentView);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setVisibility(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.toFrameworkStyle());
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
