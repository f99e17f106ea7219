// Stand-in for androidx.media: NotificationCompat.MediaStyle, the framework Notification.MediaStyle.
package androidx.media.app;

import android.app.Notification;
import android.media.session.MediaSession;

public class NotificationCompat {

    public static class MediaStyle extends androidx.core.app.NotificationCompat.Style {
        private int[] compactActions;
        private MediaSession.Token token;

        public MediaStyle() {
        }

        public MediaStyle setShowActionsInCompactView(int... actions) {
            compactActions = actions;
            return this;
        }

        /**
         * The library's method takes a MediaSessionCompat.Token; this stub takes the framework
         * MediaSession.Token and passes it straight on.
         */
        public MediaStyle setMediaSession(MediaSession.Token token) {
            this.token = token;
            return this;
        }

        @Override
        protected Notification.Style toFrameworkStyle() {
            Notification.MediaStyle style = new Notification.MediaStyle();
            if (compactActions != null) {
                style.setShowActionsInCompactView(compactActions);
            }
            if (token != null) {
                style.setMediaSession(token);
            }
            return style;
        }
    }
}
