/*
 * Turns message objects into Android notifications built from custom RemoteViews layouts, in two
 * shapes: a single notification with buttons defined in JSON, and a multi-message carousel whose
 * previous and next controls broadcast the bundle back with a new index so the same id is redrawn.
 * Both paths ping a tracking URL unless tracking is off, pick or create a normal or silent
 * channel, and resolve colors, icons and sounds with fallbacks to app or bundled resources. One
 * instance shares messageCount for wraparound, cached small and large bitmaps, and the manager
 * that postNotification stores before tag cancellation uses it.
 */
package com.beltara.hoood.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.RemoteApi;
import com.beltara.hoood.ColorRes;
import com.beltara.hoood.DrawableIds;
import com.beltara.hoood.IdRes;
import com.beltara.hoood.LayoutRes2;
import com.beltara.hoood.NotificationStore;
import com.beltara.hoood.StringRes2;
import com.beltara.hoood.image.ImageTypes;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRenderer {

    public static final String TAG = "NotificationRenderer";
    /**
     * Stays null when the constructor gets a null context; most builders then return null or skip
     * their work instead of touching it.
     */
    private Context context;
    /**
     * Assigned only in postNotification, which runs before cancelPreviousNotification, so the
     * cancel calls there can rely on it being set.
     */
    private NotificationManager notificationManager;
    private Resources resources;
    /**
     * Size of the carousel, used as the modulus for previous and next wraparound.
     * createMultiMessageNotification sets it from its activeNotifications argument, and
     * getMessageAt overwrites it with the list size whenever it reads a message from the bundle.
     */
    private int messageCount;
    /**
     * Cached on first successful load and then returned for every later getSmallBitmap call on
     * this instance, whatever name is passed.
     */
    private Bitmap smallIconBitmap;
    /**
     * Same caching as smallIconBitmap, for banners: once set, every later getLargeBitmap call on
     * this instance returns it, so carousel pages rendered by one renderer share the first banner
     * loaded.
     */
    private Bitmap largeIconBitmap;
    /**
     * Package name used for resource lookups, channel ids, sound URIs and single-notification
     * layouts; null when the context is null.
     */
    private String appId;

    public NotificationRenderer(Context context) {
        this.context = context;
        if (this.context != null) {
            resources = this.context.getResources();
            appId = AppUtils.getPackageName(this.context);
        }
    }

    /**
     * A non-null object is drawn directly; a null one is read from the bundle's list at index,
     * which also refreshes messageCount. The tracking ping is sent before the context check, so it
     * happens even when nothing can be drawn. Any failure, such as an out-of-range index or a zero
     * messageCount, ends in the catch, which logs and posts a crash report.
     */
    private void renderMultiMessageNotification(Bundle bundle, BeltaraNotificationObject beltaraNotificationObject, int index) {
        Logger.debug(TAG, "renderMultiMessageNotification() called with: position = [" + index + "]");
        try {

            if (beltaraNotificationObject == null) {
                beltaraNotificationObject = getMessageAt(bundle, index);
            }

            if (beltaraNotificationObject == null) {
                Logger.error("BeltaraNotificationObject not created!");
                return;
            }

            if (!BeltaraHoood.notification().isTrackingDisabled() && URLUtil.isValidUrl(beltaraNotificationObject.getTrackingUrl())) {
                RemoteApi.getTracker(beltaraNotificationObject.getTrackingUrl());
            }

            if (context == null) return;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, createNotificationChannel(beltaraNotificationObject))
                    .setAutoCancel(true);

            // Prefers the id stored in the bundle, so every carousel page posts under the same id
            // and replaces the page already on screen instead of adding a new one.
            int notificationId = getNotificationId(bundle, beltaraNotificationObject);

            // Passing 0 makes getContentIntent choose a random request code, so each redraw gets
            // its own click PendingIntent instead of updating one shared by earlier pages.
            notificationBuilder.setContentIntent(getContentIntent(0, beltaraNotificationObject));

            notificationBuilder.setDeleteIntent(getDeleteIntent(notificationId));

            notificationBuilder.setSmallIcon(getSmallIconResId());

            notificationBuilder.setContentTitle(beltaraNotificationObject.getTitle());

            notificationBuilder.setContentText(beltaraNotificationObject.getText());

            notificationBuilder.setColor(parseColor(beltaraNotificationObject.getNameColor(), "beltara_nc_name_color"));

            // Picks media style or custom views and also sets sound, vibration and alert-once on
            // the builder, so it must run before the build in postNotification.
            applyStyle(beltaraNotificationObject, bundle, notificationBuilder);

            // Passes true, so the tag-based cancellation in postNotification is skipped and the
            // carousel never removes other notifications that share its tag.
            postNotification(notificationBuilder, notificationId, beltaraNotificationObject, true);

        } catch (Exception e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
            RemoteApi.postCrashMessage(e.toString());
        }
    }

    /**
     * Fills the builder itself with the expanded and collapsed custom views, navigation intents,
     * sound and vibration; the returned style carries no settings and only tells the system to
     * draw its standard header around those views.
     */
    private NotificationCompat.DecoratedCustomViewStyle buildCustomBigStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundle, NotificationCompat.Builder notificationBuilder) {

        NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();

        if (context != null) {

            int currentPosition = getMultiMessageIndex(bundle);

            RemoteViews expandedView = createMultiExpandedView(context, beltaraNotificationObject);

            // Goes through the shared large-bitmap cache, so after the first page the banner shown
            // is whatever getLargeBitmap loaded first on this instance.
            Bitmap bm = getLargeBitmap(beltaraNotificationObject.getBannerUrl());

            fillMessageViews(expandedView, beltaraNotificationObject, bm);

            // Wraps to the last message when stepping back from the first one. With three messages
            // and position 0, previous is (0 - 1 + 3) % 3 = 2 and next is 1. messageCount must be
            // positive: zero throws ArithmeticException, which the caller's catch in
            // renderMultiMessageNotification logs and reports.
            int previousIndex = (currentPosition - 1 + messageCount) % messageCount;

            // Request codes 1 and 2 are stored as the direction extra, letting the receiver tell a
            // previous tap from a next tap.
            PendingIntent previousIntent = createMultiMessageIntent(context, bundle, previousIndex, 1);

            expandedView.setOnClickPendingIntent(IdRes.previous_message, previousIntent);

            int nextIndex = (currentPosition + 1) % messageCount;

            PendingIntent nextIntent = createMultiMessageIntent(context, bundle, nextIndex, 2);

            expandedView.setOnClickPendingIntent(IdRes.next_message, nextIntent);

            notificationBuilder.setCustomBigContentView(expandedView);

            applyCustomContentView(context, notificationBuilder, beltaraNotificationObject);

            // Redraws under the same id then update the visible notification without sounding or
            // vibrating again on each navigation tap.
            notificationBuilder.setOnlyAlertOnce(true);

            //Set custom sound from Android res Raw directory if exists & not off
            notificationBuilder.setSound(getSoundUri(beltaraNotificationObject));
            notificationBuilder.setVibrate(getVibrationPattern(beltaraNotificationObject));

            // Runs after the expanded view is already attached to the builder; the icon changes
            // still appear because the same RemoteViews object is built into the notification
            // later, in postNotification.
            setNavigationIcons(expandedView, beltaraNotificationObject);
        }
        return style;
    }

    /**
     * Media style is used only when the message names one and AppUtils reports it available;
     * otherwise the custom-view carousel is built. A null media style string throws here, which
     * reaches the catch in renderMultiMessageNotification.
     */
    private void applyStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundle, NotificationCompat.Builder notificationBuilder) {

        if (!beltaraNotificationObject.getMediaStyle().equals("") && AppUtils.isMediaStyleAvailable()) {
            buildMediaStyle(beltaraNotificationObject, bundle, notificationBuilder);
        } else {
            notificationBuilder.setStyle(buildCustomBigStyle(beltaraNotificationObject, bundle, notificationBuilder));
        }
    }

    /**
     * The same wraparound arithmetic as in buildCustomBigStyle, with the arrows as the builder's
     * only two actions. setShowActionsInCompactView(0, 1) refers to action positions, so these two
     * addAction calls must stay first for the compact view to show previous and next.
     */
    private void buildMediaStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundle, NotificationCompat.Builder notificationBuilder) {

        int currentPosition = getMultiMessageIndex(bundle);

        if (context != null) {

            int previousIndex = (currentPosition - 1 + messageCount) % messageCount;

            PendingIntent previousIntent = createMultiMessageIntent(context, bundle, previousIndex, 1);
            int nextIndex = (currentPosition + 1) % messageCount;

            PendingIntent nextIntent = createMultiMessageIntent(context, bundle, nextIndex, 2);

            // Public visibility lets the full content, including the media controls, appear on the
            // lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            notificationBuilder.addAction(DrawableIds.beltara_multimessage_arrow_previous, context.getString(StringRes2.beltara_nc_media_previous), previousIntent);
            notificationBuilder.addAction(DrawableIds.beltara_multimessage_arrow_next, context.getString(StringRes2.beltara_nc_media_next), nextIntent);

            notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1)
                    .setMediaSession(BeltaraHoood.getMediaSessionCompat().getSessionToken()));

            notificationBuilder.setLargeIcon(getLargeBitmap(beltaraNotificationObject.getBannerUrl()));

            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setSound(getSoundUri(beltaraNotificationObject));
            notificationBuilder.setVibrate(getVibrationPattern(beltaraNotificationObject));
        }
    }

    /**
     * Both navigation calls write the direction and index keys into the caller's bundle, so after
     * buildCustomBigStyle or buildMediaStyle the bundle itself holds the values for next. The
     * bundle goes into the intent under the same key name that, inside the bundle, holds the
     * message list. A random request code keeps the two arrows, and earlier pages, from resolving
     * to one PendingIntent, and FLAG_ONE_SHOT lets each fire once.
     */
    private PendingIntent createMultiMessageIntent(Context applicationContext, Bundle bundle, int index, int requestCode) {
        if (context == null) {
            return null;
        }
        Intent multiMessageIntent = new Intent(AppUtils.getActionPrefix(context) + ".BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE").setClass(applicationContext, BeltaraNotificationActions.class);
        bundle.putInt("beltara_m_m_direction", requestCode);
        bundle.putInt("beltara_m_m_index", index);
        multiMessageIntent.putExtra("beltara_m_m_extras", bundle);
        return PendingIntent.getBroadcast(applicationContext, new Random().nextInt(), multiMessageIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Builds the collapsed carousel view from the small icon instead of the banner and adds the
     * indicator icon; returns early on a null context before any view is made.
     */
    private void applyCustomContentView(Context context, NotificationCompat.Builder notificationBuilder, BeltaraNotificationObject beltaraNotificationObject) {
        if (context == null) {
            return;
        }
        RemoteViews mmContentView = createMultiCollapsedView(context, beltaraNotificationObject);
        fillMessageViews(mmContentView, beltaraNotificationObject, getSmallBitmap(beltaraNotificationObject.getIconUrl()));
        setMultiMessageIcon(mmContentView, beltaraNotificationObject);
        notificationBuilder.setCustomContentView(mmContentView);
    }

    /**
     * Used for both collapsed and expanded carousel layouts, so both must contain views with these
     * ids. A null bitmap shows the bundled placeholder instead of leaving the image empty.
     */
    private void fillMessageViews(RemoteViews expandedView, BeltaraNotificationObject beltaraNotificationObject, Bitmap bm) {
        String title = beltaraNotificationObject.getTitle();

        String subtitle = beltaraNotificationObject.getText();

        expandedView.setTextViewText(IdRes.message_title, title);

        setTextColorOrDefault(expandedView, IdRes.message_title, beltaraNotificationObject.getTitleColor(), "beltara_nc_title_color");

        expandedView.setTextViewText(IdRes.message_subtitle, subtitle);

        setTextColorOrDefault(expandedView, IdRes.message_subtitle, beltaraNotificationObject.getTextColor(), "beltara_nc_text_color");

        if (bm == null) {
            expandedView.setImageViewResource(IdRes.message_big_icon, DrawableIds.placeholder);
        } else {
            expandedView.setImageViewBitmap(IdRes.message_big_icon, bm);
        }
    }

    /**
     * Each arrow is resolved in three steps: a drawable name goes through getResourceId, any other
     * string is loaded as an image without the placeholder fallback, and a failed load uses the
     * default arrow name, which the app may override before the bundled arrow is used. Exceptions
     * are swallowed so a bad icon cannot stop the notification from posting.
     */
    private void setNavigationIcons(RemoteViews remoteExpandedView, BeltaraNotificationObject beltaraNotificationObject) {
        try {

            if (beltaraNotificationObject.isDrawableName(beltaraNotificationObject.getPreviousIcon())) {
                remoteExpandedView.setImageViewResource(IdRes.previous_message, getResourceId(beltaraNotificationObject.getPreviousIcon(), "drawable"));
            } else {
                Bitmap bm = loadBitmapWithFallback(beltaraNotificationObject.getPreviousIcon(), ImageTypes.ICON, false);
                if (bm != null) {
                    remoteExpandedView.setImageViewBitmap(IdRes.previous_message, bm);
                } else {
                    remoteExpandedView.setImageViewResource(IdRes.previous_message,
                            getResourceId("beltara_multimessage_arrow_previous", "drawable"));
                }
            }

            if (beltaraNotificationObject.isDrawableName(beltaraNotificationObject.getNextIcon())) {
                remoteExpandedView.setImageViewResource(IdRes.next_message, getResourceId(beltaraNotificationObject.getNextIcon(), "drawable"));
            } else {
                Bitmap bm = loadBitmapWithFallback(beltaraNotificationObject.getNextIcon(), ImageTypes.ICON, false);
                if (bm != null) {
                    remoteExpandedView.setImageViewBitmap(IdRes.next_message, bm);
                } else {
                    remoteExpandedView.setImageViewResource(IdRes.next_message,
                            getResourceId("beltara_multimessage_arrow_next", "drawable"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same three-step resolution as the navigation arrows, for the collapsed view's indicator, but
     * without a surrounding catch, so failures here propagate to renderMultiMessageNotification.
     */
    private void setMultiMessageIcon(RemoteViews expandedView, BeltaraNotificationObject beltaraNotificationObject) {
        if (beltaraNotificationObject.isDrawableName(beltaraNotificationObject.getIndicatorIcon())) {
            expandedView.setImageViewResource(IdRes.mm_icon, getResourceId(beltaraNotificationObject.getIndicatorIcon(), "drawable"));
        } else {
            Bitmap bm = loadBitmapWithFallback(beltaraNotificationObject.getIndicatorIcon(), ImageTypes.ICON, false);
            if (bm != null) {
                expandedView.setImageViewBitmap(IdRes.mm_icon, bm);
            } else {
                expandedView.setImageViewResource(IdRes.mm_icon, getResourceId("beltara_multimessage_indicator", "drawable"));
            }
        }
    }

    /**
     * On API 26 and later an empty id counts as disabled, a channel not yet created counts as
     * enabled, and an existing channel is disabled only when its importance is IMPORTANCE_NONE.
     * Earlier versions have no channels, so only the app-wide switch is checked.
     */
    private static boolean isChannelEnabled(Context context, @Nullable String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (TextUtils.isEmpty(channelId)) return false;
            NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId);
            if (channel == null) return true;
            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    private static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Single notifications use the message's own id as request code for click, delete and button
     * intents, so a repost with the same id updates those PendingIntents in place.
     */
    private NotificationCompat.Builder buildNotification(int notificationId, BeltaraNotificationObject beltaraNotificationObject) {

        Logger.debug(TAG, "buildNotification() notificationId: " + notificationId);

        RemoteViews collapsedView = buildCollapsedView(beltaraNotificationObject);
        RemoteViews expandedView = buildExpandedView(beltaraNotificationObject);

        //Override notification colors if API <= 21
        colorNotificationIfNeeded(collapsedView, expandedView);

        PendingIntent contentIntent = getContentIntent(notificationId, beltaraNotificationObject);
        PendingIntent notificationDeleteIntent = getDeleteIntent(notificationId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createNotificationChannel(beltaraNotificationObject))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle(beltaraNotificationObject.getTitle())
                .setSmallIcon(getSmallIconResId())
                .setAutoCancel(true)
                .setColor(parseColor(beltaraNotificationObject.getNameColor(), "beltara_nc_name_color"))
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notificationDeleteIntent)
                .setOnlyAlertOnce(true)
                .setSound(getSoundUri(beltaraNotificationObject))
                .setVibrate(getVibrationPattern(beltaraNotificationObject));

        // The actions string is parsed as a JSON array of objects whose title, action and url keys
        // are each optional and default to empty. If parsing fails part-way, buttons added before
        // the failing item stay and the rest are dropped. Every button uses the same small icon.
        if (beltaraNotificationObject.getActions().length() > 0) {
            try {
                JSONArray actionsArray = new JSONArray(beltaraNotificationObject.getActions());

                for (int i = 0; i < actionsArray.length(); i++) {
                    String buttonAction, buttonText, buttonUrl;

                    buttonText = actionsArray.getJSONObject(i).has("title") ? actionsArray.getJSONObject(i).getString("title") : "";
                    buttonAction = actionsArray.getJSONObject(i).has("action") ? actionsArray.getJSONObject(i).getString("action") : "";
                    buttonUrl = actionsArray.getJSONObject(i).has("url") ? actionsArray.getJSONObject(i).getString("url") : "";

                    // The button's position in the array selects its broadcast action in
                    // getButtonActionIntent: 0 is YES, 1 is NO and anything later is CUSTOM.
                    PendingIntent buttonPendingIntent = getButtonActionIntent(notificationId, i, beltaraNotificationObject, buttonAction, buttonUrl);

                    builder.addAction(DrawableIds.ic_notification_small, buttonText, buttonPendingIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * Each part is shown only when its field is non-empty; an empty field hides the view with GONE
     * so the template collapses around it. For example an empty banner URL hides nc_banner instead
     * of showing a placeholder image.
     */
    private RemoteViews buildExpandedView(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "buildExpandedView()");

        RemoteViews expandedView = createSingleExpandedView(beltaraNotificationObject);

        if (beltaraNotificationObject.getIconUrl().length() > 0) {
            expandedView.setImageViewBitmap(IdRes.nc_icon, getSmallBitmap(beltaraNotificationObject.getIconUrl()));
        } else {
            expandedView.setViewVisibility(IdRes.nc_icon, View.GONE);
        }

        if (beltaraNotificationObject.getTitle().length() > 0) {
            setTextColorOrDefault(expandedView, IdRes.nc_title, beltaraNotificationObject.getTitleColor(), "beltara_nc_title_color");
            expandedView.setTextViewText(IdRes.nc_title, beltaraNotificationObject.getTitle());
        } else {
            expandedView.setViewVisibility(IdRes.nc_title, View.GONE);
        }

        if (beltaraNotificationObject.getText().length() > 0) {
            setTextColorOrDefault(expandedView, IdRes.nc_text, beltaraNotificationObject.getTextColor(), "beltara_nc_text_color");
            expandedView.setTextViewText(IdRes.nc_text, beltaraNotificationObject.getText());
        } else {
            expandedView.setViewVisibility(IdRes.nc_text, View.GONE);
        }

        if (beltaraNotificationObject.getBannerUrl().length() > 0) {
            expandedView.setImageViewBitmap(IdRes.nc_banner, getLargeBitmap(beltaraNotificationObject.getBannerUrl()));
        } else {
            expandedView.setViewVisibility(IdRes.nc_banner, View.GONE);
        }

        return expandedView;

    }

    /**
     * Same show-or-hide rules as buildExpandedView but without a banner, since collapsed templates
     * have no banner slot.
     */
    private RemoteViews buildCollapsedView(BeltaraNotificationObject notification) {
        Logger.debug(TAG, "buildCollapsedView()");

        RemoteViews notificationView = createSingleCollapsedView(notification);

        if (notification.getIconUrl().length() > 0) {
            notificationView.setImageViewBitmap(IdRes.nc_icon, getSmallBitmap(notification.getIconUrl()));
        } else {
            notificationView.setViewVisibility(IdRes.nc_icon, View.GONE);
        }

        if (notification.getTitle().length() > 0) {
            setTextColorOrDefault(notificationView, IdRes.nc_title, notification.getTitleColor(), "beltara_nc_title_color");
            notificationView.setTextViewText(IdRes.nc_title, notification.getTitle());
        } else {
            notificationView.setViewVisibility(IdRes.nc_title, View.GONE);
        }

        if (notification.getText().length() > 0) {
            setTextColorOrDefault(notificationView, IdRes.nc_text, notification.getTextColor(), "beltara_nc_text_color");
            notificationView.setTextViewText(IdRes.nc_text, notification.getText());
        } else {
            notificationView.setViewVisibility(IdRes.nc_text, View.GONE);
        }

        return notificationView;

    }

    /**
     * A zero id, as passed by the carousel, gets a random request code; any other id is reused,
     * and FLAG_UPDATE_CURRENT then replaces the extras of the existing PendingIntent with the
     * current message.
     */
    private PendingIntent getContentIntent(int notificationId, BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "getIntentClickAction()");
        if (context != null) {
            Intent intent = new Intent(context, BeltaraNotificationActions.class);
            intent.setAction(AppUtils.getActionPrefix(context) + ".BELTARA_NOTIFICATION_ACTION_CLICK");
            intent.putExtra("beltara_object", beltaraNotificationObject);
            int requestID = notificationId != 0 ? notificationId : new Random().nextInt();
            return PendingIntent.getBroadcast(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return null;
    }

    private PendingIntent getDeleteIntent(int notificationId) {
        Logger.debug(TAG, "getIntentDeleteAction()");
        if (context != null) {
            Intent intent = new Intent(context, BeltaraNotificationActions.class);
            intent.setAction(AppUtils.getActionPrefix(context) + ".BELTARA_NOTIFICATION_ACTION_DELETE");
            // The id is the request code, so each notification id maps to its own delete
            // PendingIntent, which carries no extras.
            return PendingIntent.getBroadcast(context, notificationId, intent, 0);
        }
        return null;
    }

    /**
     * Sound mode 1 selects a separate silent channel id, because sound and vibration settings are
     * fixed once Android creates a channel. An existing channel is returned unchanged, so later
     * messages cannot alter its settings. Before API 26, or after an exception, the normal id is
     * returned; with a null context the id has no package prefix.
     */
    private String createNotificationChannel(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "createNotificationChannel()");
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean silentSound = beltaraNotificationObject.getSoundMode() == 1;
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    String channelID = appId + ".beltara.notification.channel.id";
                    if (silentSound) {
                        channelID += ".silent";
                    }
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelID);
                    if (notificationChannel != null) {
                        return notificationChannel.getId();
                    }
                    CharSequence name = silentSound ? "Beltara Push Silent" : "Beltara Push";
                    String description = silentSound ? "Beltara push notification silent channel" : "Beltara push notification channel";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
                    mChannel.setDescription(description);
                    AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    mChannel.enableVibration(!silentSound);
                    mChannel.setVibrationPattern(getVibrationPattern(beltaraNotificationObject));
                    mChannel.setSound(getSoundUri(beltaraNotificationObject), attributes);
                    mChannel.setShowBadge(!BeltaraHoood.getBuilder().isBadgeHidden());
                    notificationManager = context.getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(mChannel);
                    return mChannel.getId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appId + ".beltara.notification.channel.id";
        }
        return ".beltara.notification.channel.id";
    }

    private Uri getSoundUri(BeltaraNotificationObject notification) {

        if (notification.getSoundMode() == 1) {
            // Silent mode: no sound.
            return null;
        }

        int soundResId = getResourceId(notification.getSoundName(), "raw");

        if (soundResId == 0) {
            // No custom sound defined; use default.
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return Uri.parse("android.resource://" + appId + "/" + soundResId);
    }

    /**
     * Only sound mode 0 vibrates with the message's pattern; mode 1 and any other value give null,
     * so such a mode plays sound without vibration.
     */
    private long[] getVibrationPattern(BeltaraNotificationObject notification) {
        if (notification.getSoundMode() == 0) {
            return notification.getVibrationPattern();
        }
        return null;
    }

    /**
     * A value starting with "#" goes to Color.parseColor, which throws IllegalArgumentException on
     * malformed input such as "#12". Anything else falls back to the app's color resource named
     * resourceName, and 0 when that resource does not exist.
     */
    private int parseColor(String notifyColor, String resourceName) {
        if (!notifyColor.equals("") && notifyColor.length() != 0 && notifyColor.startsWith("#")) {
            return Color.parseColor(notifyColor);
        } else {
            int resourceColor = resources.getIdentifier(resourceName, "color", appId);
            return resourceColor != 0 ? resources.getColor(resourceColor) : 0;
        }
    }

    /**
     * Unlike parseColor, a missing fallback resource leaves the color defined by the layout
     * untouched instead of setting 0.
     */
    private void setTextColorOrDefault(RemoteViews views, int viewId, String textColor, String resourceName) {
        if (!textColor.equals("") && textColor.length() != 0 && textColor.startsWith("#")) {
            views.setTextColor(viewId, Color.parseColor(textColor));
        } else {
            int resourceColor = resources.getIdentifier(resourceName, "color", appId);
            if (resourceColor != 0) {
                views.setTextColor(viewId, resources.getColor(resourceColor));
            }
        }
    }

    /**
     * The app's own resource wins; otherwise only drawables fall back by name prefix. For
     * "beltara_nc_icon" with no app drawable, the lookup recurses with "ic_launcher_background",
     * and if that is missing too it ends at the bundled small notification icon. Prefix matching
     * means a name such as "beltara_multimessage_arrow_next_dark" also maps to the bundled next
     * arrow. Unmatched names return 0.
     */
    private int getResourceId(String resourceName, String resourceType) {
        int resourceId = resources.getIdentifier(resourceName, resourceType, appId);

        // Fall back to the bundled drawables when the app does not provide its own
        if (resourceId == 0 && !resourceType.equals("raw")) {
            if (resourceName.startsWith("beltara_multimessage_indicator")) {
                resourceId = DrawableIds.beltara_multimessage_indicator;
            } else if (resourceName.startsWith("beltara_multimessage_arrow_next")) {
                resourceId = DrawableIds.beltara_multimessage_arrow_next;
            } else if (resourceName.startsWith("beltara_multimessage_arrow_previous")) {
                resourceId = DrawableIds.beltara_multimessage_arrow_previous;
            } else if (resourceName.startsWith("beltara_nc_icon")) {
                resourceId = getResourceId("ic_launcher_background", "drawable");
            } else if (resourceName.startsWith("ic_launcher_background")) {
                resourceId = DrawableIds.ic_notification_small;
            }
        }
        return resourceId;
    }

    private int getSmallIconResId() {
        return getResourceId("beltara_nc_icon", "drawable");
    }

    /**
     * A missing list gives null, which renderMultiMessageNotification treats as a failure; an
     * index outside the list throws, which its catch handles.
     */
    private BeltaraNotificationObject getMessageAt(Bundle bundle, int messageIndex) {
        ArrayList<BeltaraNotificationObject> messageList = bundle.getParcelableArrayList("beltara_m_m_extras");
        if (messageList != null) {
            messageCount = messageList.size();
            return messageList.get(messageIndex);
        } else {
            return null;
        }
    }

    /**
     * A bundle with no index key starts the carousel at the first message.
     */
    private int getMultiMessageIndex(Bundle bundle) {
        return !bundle.containsKey("beltara_m_m_index") ? 0 : bundle.getInt("beltara_m_m_index");
    }

    private int getNotificationId(Bundle bundle, BeltaraNotificationObject beltaraNotificationObject) {
        return bundle.containsKey(".BELTARA_NOTIFICATION_ID") ? bundle.getInt(".BELTARA_NOTIFICATION_ID") : beltaraNotificationObject.getNotificationId();
    }

    /**
     * Only the first button carries the message object; all buttons carry the notification id,
     * action string and URL for the receiver. All buttons of one notification share the
     * notification id as request code and differ by their broadcast action.
     */
    private PendingIntent getButtonActionIntent(int notificationId, int index, BeltaraNotificationObject beltaraNotificationObject, String singleAction, String url) {

        Logger.debug(TAG, "getPendingIntentForButtonClickAction() called with: notificationId = ["
                + notificationId + "], index = [" + index + "], singleAction = [" + singleAction + "], url = [" + url + "]");

        if (context != null) {
            Intent intent = new Intent(context, BeltaraNotificationActions.class);
            String suffix;
            if (index == 0) {
                suffix = ".BELTARA_NOTIFICATION_BUTTON_ACTION_YES";
            } else if (index == 1) {
                suffix = ".BELTARA_NOTIFICATION_BUTTON_ACTION_NO";
            } else {
                suffix = ".BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM";
            }
            intent.setAction(AppUtils.getActionPrefix(context) + suffix);
            intent.putExtra(".BELTARA_NOTIFICATION_ID", notificationId);
            if (index == 0) {
                intent.putExtra("beltara_object", beltaraNotificationObject);
            }
            intent.putExtra("actions", singleAction);
            intent.putExtra("url", url);
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return null;
    }

    /**
     * Renders the page at index from a bundle holding the message list, with messageCount
     * re-derived from that list's size.
     */
    public void showMultiMessage(Bundle bundle, int index) {
        renderMultiMessageNotification(bundle, null, index);
    }

    /**
     * The tracking ping is sent even when display is disabled. With maxNotifications false,
     * postNotification first cancels earlier notifications carrying the same tag.
     */
    public void showSingleNotification(BeltaraNotificationObject beltaraNotificationObject, boolean maxNotifications) {
        Logger.debug(TAG, "renderSingleNotification() called with: beltaraNotificationObject = [" + beltaraNotificationObject + "]");

        if (!BeltaraHoood.notification().isTrackingDisabled() && URLUtil.isValidUrl(beltaraNotificationObject.getTrackingUrl())) {
            RemoteApi.getTracker(beltaraNotificationObject.getTrackingUrl());
        }

        if (!BeltaraHoood.notification().isDisplayDisabled()) {
            int id = beltaraNotificationObject.getNotificationId();
            NotificationCompat.Builder builder = buildNotification(id, beltaraNotificationObject);
            postNotification(builder, id, beltaraNotificationObject, maxNotifications);
        }
    }

    /**
     * Stores the system manager in the field before cancelling, because cancelPreviousNotification
     * uses that field.
     */
    private void postNotification(NotificationCompat.Builder builder, int notificationId, BeltaraNotificationObject beltaraNotificationObject, boolean maxNotifications) {
        Logger.debug(TAG, "buildNotification() [" + maxNotifications + "]");
        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!maxNotifications) {
                cancelPreviousNotification(beltaraNotificationObject, notificationId);
            }
            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Checks only the non-silent channel id, together with the app-wide switch; before the channel
     * exists on API 26 and later the result rests on the app-wide switch alone.
     */
    public static boolean canShowNotifications(Context context) {
        if (context == null) {
            Logger.warn(TAG, "canShowNotifications() called, but context is null!");
            return false;
        }
        final String beltaraNotificationId = AppUtils.getPackageName(context);
        return isChannelEnabled(context, beltaraNotificationId + ".beltara.notification.channel.id") && areNotificationsEnabled(context);
    }

    /**
     * The store maps notification id to tag as a JSON object. With store {"5":"promo","7":"news"}
     * and a new notification 9 tagged "promo", notification 5 is cancelled, the count is lowered
     * by one, and the store becomes {"7":"news","9":"promo"}. An empty tag skips all of this. If
     * the stored text fails to parse, the store is rewritten with only the current entry.
     */
    private void cancelPreviousNotification(BeltaraNotificationObject beltaraNotificationObject, int notificationId) {

        Logger.debug(TAG, "cancel() called with: beltaraNotificationObject notificationId = [" + notificationId + "]");

        if (beltaraNotificationObject == null || beltaraNotificationObject.getTag().equals("")) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        try {
            if (!NotificationStore.getNotificationTags().equals("")) {

                JSONObject jNotificationStore = new JSONObject(NotificationStore.getNotificationTags());

                Iterator<String> iterator = jNotificationStore.keys();
                Logger.info(TAG, "Notification Tag: " + beltaraNotificationObject.getTag());
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String notificationTag = String.valueOf(jNotificationStore.get(key));
                    Logger.debug(TAG, "store id: " + key);
                    Logger.debug(TAG, "store tag: " + notificationTag);
                    if (beltaraNotificationObject.getTag().equals(notificationTag)) {
                        notificationManager.cancel(Integer.valueOf(key));
                        map.remove(key);
                        AppUtils.setNotificationCount(context, NotificationStore.getNotificationCount() - 1);
                        continue;
                    }

                    map.put(key, notificationTag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Add current notification to store
        map.put(String.valueOf(notificationId), beltaraNotificationObject.getTag());

        NotificationStore.setNotificationTags(new JSONObject(map).toString());

    }

    private void colorNotificationIfNeeded(RemoteViews contentView, RemoteViews bigContentView) {
        Logger.debug(TAG, "colorNotificationIfNeed()");
        //Override notification colors if API <= 21
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            contentView.setTextColor(IdRes.nc_title, resources.getColor(ColorRes.nc_color_title));
            contentView.setTextColor(IdRes.nc_text, resources.getColor(ColorRes.nc_color_text));

            bigContentView.setTextColor(IdRes.nc_title, resources.getColor(ColorRes.nc_color_title));
            bigContentView.setTextColor(IdRes.nc_text, resources.getColor(ColorRes.nc_color_text));
        }
    }

    /**
     * Template 1 or 2 chooses that layout; any other value, including unknown ones, uses template
     * 0.
     */
    private RemoteViews createMultiCollapsedView(Context applicationContext, BeltaraNotificationObject beltaraNotificationObject) {
        int collapsedViewId = beltaraNotificationObject.getCollapsedTemplate();
        int layout = LayoutRes2.multi_notify_collapsed_0;
        if (collapsedViewId == 1) {
            layout = LayoutRes2.multi_notify_collapsed_1;
        } else if (collapsedViewId == 2) {
            layout = LayoutRes2.multi_notify_collapsed_2;
        }
        return new RemoteViews(applicationContext.getPackageName(), layout);
    }

    private RemoteViews createMultiExpandedView(Context applicationContext, BeltaraNotificationObject beltaraNotificationObject) {
        int expandedViewId = beltaraNotificationObject.getExpandedTemplate();
        int layout = LayoutRes2.multi_notify_expanded_0;
        if (expandedViewId == 1) {
            layout = LayoutRes2.multi_notify_expanded_1;
        } else if (expandedViewId == 2) {
            layout = LayoutRes2.multi_notify_expanded_2;
        }
        return new RemoteViews(applicationContext.getPackageName(), layout);
    }

    /**
     * The index key is set to 0 before the list is added; createMultiMessageNotification then
     * renders position 0.
     */
    private Bundle createMultiMessageBundle(ArrayList<BeltaraNotificationObject> multiMessageList) {
        Bundle bundle = new Bundle();
        bundle.putInt("beltara_m_m_index", 0);
        bundle.putParcelableArrayList("beltara_m_m_extras", multiMessageList);
        // The id comes from the first message, since the bundle has no id key yet. An empty list
        // throws here and is caught in createMultiMessageNotification.
        int notificationId = getNotificationId(bundle, multiMessageList.get(0));
        bundle.putInt(".BELTARA_NOTIFICATION_ID", notificationId);
        preloadImages(multiMessageList);
        return bundle;
    }

    /**
     * Asks the image loader for every banner up front and discards the results.
     */
    private void preloadImages(ArrayList<BeltaraNotificationObject> multiMessageList) {
        for (BeltaraNotificationObject listItem : multiMessageList) {
            BeltaraHoood.getBeltaraLruImageLoader().loadBitmap(context, listItem.getBannerUrl(), ImageTypes.BANNER);
        }
    }

    private Bitmap loadBitmap(String name, int type) {
        return loadBitmapWithFallback(name, type, true);
    }

    /**
     * A null context or empty name returns null even when fallback is requested. Otherwise a
     * failed load returns null, or the decoded placeholder when doFallback is true.
     */
    private Bitmap loadBitmapWithFallback(String name, int type, boolean doFallback) {
        Bitmap bmp = null;
        if (context != null && !name.equals("")) {
            bmp = BeltaraHoood.getBeltaraLruImageLoader().loadBitmap(context, name, type);
            if (bmp == null && doFallback) {
                return BitmapFactory.decodeResource(context.getResources(), DrawableIds.placeholder);
            }
        }
        return bmp;
    }

    /**
     * A null result is not cached, so an empty name or failed load is retried on the next call.
     */
    private Bitmap getSmallBitmap(String name) {
        if (context == null) {
            return null;
        }
        if (smallIconBitmap != null) {
            return smallIconBitmap;
        }
        return smallIconBitmap = loadBitmap(name, ImageTypes.ICON);
    }

    private Bitmap getLargeBitmap(String name) {
        if (context == null) {
            return null;
        }
        if (largeIconBitmap != null) {
            return largeIconBitmap;
        }
        return largeIconBitmap = loadBitmap(name, ImageTypes.BANNER);
    }

    private RemoteViews createSingleCollapsedView(BeltaraNotificationObject notification) {
        int layout = LayoutRes2.single_notify_collapsed_0;
        int templateId = notification.getCollapsedTemplate();
        if (templateId == 1) {
            layout = LayoutRes2.single_notify_collapsed_1;
        } else if (templateId == 2) {
            layout = LayoutRes2.single_notify_collapsed_2;
        }
        return new RemoteViews(appId, layout);
    }

    /**
     * Expanded single layouts accept templates 1 to 3; any other value uses template 0, while
     * collapsed single layouts accept only 1 and 2.
     */
    private RemoteViews createSingleExpandedView(BeltaraNotificationObject notification) {
        int layout = LayoutRes2.single_notify_expanded_0;
        int templateId = notification.getExpandedTemplate();
        if (templateId == 1) {
            layout = LayoutRes2.single_notify_expanded_1;
        } else if (templateId == 2) {
            layout = LayoutRes2.single_notify_expanded_2;
        } else if (templateId == 3) {
            layout = LayoutRes2.single_notify_expanded_3;
        }
        return new RemoteViews(appId, layout);
    }

    /**
     * messageCount is set from activeNotifications before rendering; when firstToDisplay is null,
     * getMessageAt replaces it with the list size. An empty list throws inside
     * createMultiMessageBundle and ends in this catch, which reports the crash.
     */
    public void createMultiMessageNotification(final ArrayList<BeltaraNotificationObject> multiMessageList, BeltaraNotificationObject firstToDisplay, int activeNotifications) {
        Logger.debug(TAG, "createMultiMessageNotification() called with: multiMessageList size = [" + multiMessageList.size() + "]");
        try {
            messageCount = activeNotifications;
            Bundle bundle = createMultiMessageBundle(multiMessageList);
            renderMultiMessageNotification(bundle, firstToDisplay, 0);
        } catch (Exception e) {
            e.printStackTrace();
            RemoteApi.postCrashMessage(e.getMessage());
            Logger.logError(TAG, e.getMessage());
        }
    }

}
