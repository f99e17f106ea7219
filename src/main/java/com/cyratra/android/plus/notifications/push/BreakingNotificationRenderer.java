package com.cyratra.android.plus.notifications.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.cyratra.android.R;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.SystemStateUtil;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.utils.ImageUrlUtils;

/**
 * This class is responsible for building & rendering Breaking News' push notifications.
 */
@RequiresApi(api = 21)
class BreakingNotificationRenderer {
    @NonNull
    private final Context context;
    @NonNull
    private final PushNotificationManager pushContext;
    @NonNull
    private final NotificationManager notificationManager;
    @NonNull
    private final PushNotificationBuilder appInfo;

    /**
     * Sizes in pixels; getDimension already scales by density and the int cast truncates the
     * fraction, e.g. 168.7f becomes 168.
     */
    private final int collapsedImageHeight;
    private final int collapsedImageWidth;
    private final int expandedImageHeight;
    private final int screenWidth;

    /**
     * The channel is created here, before any notification can be built, so show() never posts to
     * a channel that does not exist yet.
     */
    BreakingNotificationRenderer(@NonNull Context context, @NonNull final PushNotificationManager pushNotificationManager, @NonNull PushNotificationBuilder appInfo) {
        this.context = context;
        this.pushContext = pushNotificationManager;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();

        this.appInfo = appInfo;
        Resources resources = context.getResources();
        this.collapsedImageHeight = (int) resources.getDimension(R.dimen.tbn_collapsed_stream_image_height);
        this.collapsedImageWidth = (int) resources.getDimension(R.dimen.tbn_collapsed_stream_image_width);
        this.expandedImageHeight = (int) resources.getDimension(R.dimen.tbn_expanded_img_height);
        // Taken from system resources, so this is the full display width in pixels rather than the
        // width in this context's configuration; the expanded image is requested at this width.
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Inflates view for collapsed notifications using data from {@link BreakingNotificationContent} and some additional string values to determine
     * the various text views' values
     *
     * @return the notification's {@link RemoteViews} content.
     */
    private RemoteViews buildCollapsedViews(BreakingNotificationContent notificationContent, final String applicationName,
                                            final LocalizationStrings localization, final String breakingNewsLocalizationKey) {
        // collapsed
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.layout_breaking_news_collapsed);
        collapsedView.setTextViewText(R.id.title, notificationContent.getTitle());
        collapsedView.setTextViewText(R.id.application_name, applicationName);
        collapsedView.setTextViewText(R.id.description, notificationContent.getDescription());
        collapsedView.setImageViewResource(R.id.application_icon, appInfo.getNotificationIcon());
        collapsedView.setTextViewText(R.id.brand, notificationContent.getButtonText());
        // The layout-specific key wins; a missing entry (null) falls back to the generic breaking
        // text.
        String localizedBreakingText = localization.getExtraStrings().get(breakingNewsLocalizationKey);
        if(localizedBreakingText == null) localizedBreakingText = localization.getBreakingText();
        collapsedView.setTextViewText(R.id.breaking_title, localizedBreakingText);

        return collapsedView;
    }

    /**
     * Inflates view for expanded notifications using data from {@link BreakingNotificationContent} and some additional string values to determine
     * the various text views' values
     *
     * @return the notification's {@link RemoteViews} content.
     */
    private RemoteViews buildExpandedViews(BreakingNotificationContent notificationData, final String applicationName,
                                           final LocalizationStrings localization, final String breakingNewsLocalizationKey) {
        // Must expose the same view ids as the collapsed layout, since loadImages targets
        // R.id.content_img in both.
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.layout_breaking_news_expanded);
        expandedView.setTextViewText(R.id.title, notificationData.getTitle());
        expandedView.setTextViewText(R.id.application_name, applicationName);
        expandedView.setTextViewText(R.id.description, notificationData.getDescription());
        expandedView.setImageViewResource(R.id.application_icon, appInfo.getNotificationIcon());
        expandedView.setTextViewText(R.id.brand, notificationData.getButtonText());
        String localizedBreakingText = localization.getExtraStrings().get(breakingNewsLocalizationKey);
        if(localizedBreakingText == null) localizedBreakingText = localization.getBreakingText();
        expandedView.setTextViewText(R.id.breaking_title, localizedBreakingText);

        return expandedView;
    }

    /**
     * This method will assemble & build the final notification object (without displaying it).
     *
     * @param notificationData {@link BreakingNotificationContent} holding the push's content.
     * @return {@link Notification} object with all the views/actions and information that was extracted earlier (the notification is not displayed).
     */
    private Notification buildNotification(BreakingNotificationContent notificationData, PushNotificationsConfig pushConfig) {
        // The displayed application name depends on the configured layout.
        String applicationName = appInfo.getApplicationName(pushConfig.getLayout());
        PushNotificationsConfig.LayoutSpecificConfigs layoutSpecificConfigs = pushConfig.getLayout().getLayoutSpecificConfigs();

        // Collapsed and expanded views read different localization keys, so they can show
        // different breaking labels.
        RemoteViews collapsedViews = buildCollapsedViews(notificationData, applicationName, pushContext.getLocalizationStrings(), layoutSpecificConfigs.getCollapsedBreaking().getBreakingLabelStringId());
        RemoteViews expandedViews = buildExpandedViews(notificationData, applicationName, pushContext.getLocalizationStrings(), layoutSpecificConfigs.getExpandedBreaking().getBreakingLabelStringId());

        // Dismiss intent
        PendingIntent dismissIntent = createDeleteIntent(context, 4100, notificationData);
        // Content (click) intent
        PendingIntent pendingIntent = createContentIntent(context, 5300, 0, notificationData);

        // build the notification:
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Breaking News")
                .setSmallIcon(appInfo.getNotificationIcon())
                .setAutoCancel(false)
                .setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getDescription())
                .setCustomContentView(collapsedViews)
                .setCustomBigContentView(expandedViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(dismissIntent)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The Notification must exist before loadImages, because Picasso needs it to re-post once
        // each image arrives.
        Notification notification = builder.build();

        // update the inflated views with the image
        loadImages(notification, expandedViews, collapsedViews, notificationData.getImageUrl());

        // Returned while the views still show the placeholder. Picasso re-posts under 3335996, the
        // id show() and cancelNotification() use, so the image replaces the shown notification
        // instead of adding one.
        return notification;
    }

    /**
     * Creates the notification channel for the breaking news' notifications.
     * This channel is required in order for notifications to work.
     */
    private void createNotificationChannel() {
        // Notification channels only exist from API 26; older versions post without one.
        if (SystemStateUtil.isOreoOrAbove()) {
            // This id must equal the channel id passed to NotificationCompat.Builder in
            // buildNotification, or on Oreo and later the notification is not shown.
            NotificationChannel channel = new NotificationChannel("Breaking News", "Breaking News", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Checks whether i) all the layouts needed for the notification exist and ii) if the resource file for {@code smallIcon} exists.
     * This is done in order to prevent crashes when the app is being updated and there's a mismatch between the new code & the existing resources.
     *
     * @param context {@link Context} A reference to the current context.
     * @return {@code true} if all resources exist.
     */
    private boolean allResourcesExist(@NonNull Context context, int smallIcon) {
        // getLayout throws Resources.NotFoundException for a missing id, so just loading each
        // layout is the check.
        int[] notificationViews = new int[]{R.layout.layout_breaking_news_collapsed, R.layout.layout_breaking_news_expanded};
        try {
            for (int layout : notificationViews) {
                context.getResources().getLayout(layout);
            }
            // The two-argument getDrawable needs API 21, which matches the class's @RequiresApi.
            context.getResources().getDrawable(smallIcon, null);
        } catch (Resources.NotFoundException e) {
            String message = "doAllResourcesExist: " + e.getMessage();
            return false;
        }

        return true;
    }

    /**
     * This method will inform the receiver which message was closed by the user.
     *
     * @param requestCode The request id for this call.
     * @return {@link PendingIntent} to be fired when the user presses the close icon.
     */
    private PendingIntent createDeleteIntent(@NonNull Context context, final int requestCode, BreakingNotificationContent notificationData) {
        Intent deleteIntent = new Intent(context, PushNotificationsStateReceiver.class);

        Bundle bundle = new Bundle();
        // The request code travels both as an extra and as the PendingIntent request code. The
        // receiver tells dismiss (4100) from tap (5300) only through this extra.
        bundle.putInt("intent_key_request_code", requestCode);
        bundle.putParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", notificationData);

        deleteIntent.putExtras(bundle);

        // PendingIntent matching ignores extras, so only the distinct request code keeps this
        // separate from the content intent. FLAG_UPDATE_CURRENT puts the latest push's content
        // into an existing one.
        return PendingIntent.getBroadcast(context, requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates the intent that is broadcast to {@link PushNotificationsStateReceiver} when the notification is pressed.
     *
     * @param requestCode The request id for this call.
     * @param deepLinkCode An offset added to {@code requestCode}.
     * @return {@link PendingIntent} to be fired upon pressing the notification.
     */
    private PendingIntent createContentIntent(@NonNull Context context, final int requestCode, final int deepLinkCode, BreakingNotificationContent notificationData) {
        // Both values go into the extra and the request code, e.g. 5300 + 0 = 5300.
        int code = requestCode + deepLinkCode;
        Intent intent = new Intent(context, PushNotificationsStateReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_request_code", code);
        bundle.putParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", notificationData);

        intent.putExtras(bundle);

        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Downloads and displays the remote image defined by {@code imageUrl} in the collapsed and expanded views,
     * with a placeholder drawable.
     *
     * @param notification {@link Notification} that will display the image.
     * @param imageUrl String holding the remote's image URL.
     */
    private void loadImages(@NonNull final Notification notification, @NonNull RemoteViews expandedViews, @NonNull final RemoteViews collapsedViews, @NonNull final String imageUrl) {
        // Each view requests its own size: the collapsed image uses the collapsed dimensions, and
        // the expanded image uses the expanded height and the screen width.
        final String collapsedImageUrl = ImageUrlUtils.buildImageUrl(imageUrl, collapsedImageHeight, collapsedImageWidth);
        final String expandedImageUrl = ImageUrlUtils.buildImageUrl(imageUrl, expandedImageHeight, screenWidth);
        // Both loads pass 3335996 with the same Notification, so whichever image finishes later
        // re-posts a notification carrying both views. Picasso takes no placeholder for remote
        // views; both layouts show push_img_placeholder until the image arrives.
        Picasso.with(context)
                .load(collapsedImageUrl)
                .into(collapsedViews, R.id.content_img, 3335996, notification);
        Picasso.with(context)
                .load(expandedImageUrl)
                .into(expandedViews, R.id.content_img, 3335996, notification);
    }

    /**
     * Cancels an existing notification.
     */
    void cancelNotification() {
        // All breaking notifications share this id, so at most one is shown and this removes
        // whichever is current.
        notificationManager.cancel(3335996);
    }

    /**
     * Displays a push notification on the status bar of the device.
     * The contents of the notification depend upon the {@link BreakingNotificationContent} parameter.
     *
     * @return {@link RenderResult} telling whether the notification was fired successfully, with the failure message otherwise.
     */
    RenderResult show(BreakingNotificationContent notificationData, PushNotificationsConfig pushConfig) {
        String failureMessage;
        boolean isSuccess;

        if (pushContext.isPushBlocked()) {
            isSuccess = false;
            failureMessage = "User has blocked notifications for app or channel";

            return new RenderResult(isSuccess, failureMessage);
        }

        try {
            // A missing resource becomes an exception that the catch below turns into a failed
            // result, instead of a crash while inflating.
            if (allResourcesExist(context, appInfo.getNotificationIcon())) {
                Notification notification = buildNotification(notificationData, pushConfig);
                if (notification == null) {
                    isSuccess = false;
                    failureMessage = "Failed to build Notification with error: missing data for creating notification";
                } else {
                    notificationManager.notify(3335996, notification);
                    isSuccess = true;
                    failureMessage = null;
                }
            } else {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
        } catch (Exception ex) {
            isSuccess = false;
            failureMessage = "Failed to build Notification with error: "+ ex.getLocalizedMessage();
        }

        return new RenderResult(isSuccess, failureMessage);
    }

    /**
     * Outcome of show(); the message is null only on success.
     */
    static final class RenderResult {
        private final boolean success;
        private final String message;

        RenderResult(boolean isSuccess, String message) {
            this.success = isSuccess;
            this.message = message;
        }

        String getMessage() {
            return message;
        }

        boolean isSuccess() {
            return success;
        }
    }
}
