/*
 * Builds and posts one scheduled notification from a PlacementGroup, in one of four families:
 * multiple-item grids, sponsored single items, trending single items and read-more pairs. Each
 * show method checks the sync state and the resources, records the UI mode and a before-render
 * report, then calls a build method. The build method fills collapsed and expanded RemoteViews,
 * gathers their NotificationImage entries and hands both to assembleNotification.
 * assembleNotification creates the compat notification on the channel made in the constructor and
 * starts Picasso loads into the views; the show method then posts it under the same id that
 * cancelNotification removes. Every click, delete and content action is a broadcast PendingIntent
 * to ScheduledNotificationStateReceiver whose extras carry a request code, placements and layout
 * names. Two lazily built Picasso instances are held as state: one for read-more notifications and
 * one for all others.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.SystemStateUtil;
import com.cyratra.android.plus.notifications.scheduled.layout.MultipleItemLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.layout.ReadMoreLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.layout.SingleItemLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationRestrictions;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.res.DimenRes;
import com.cyratra.android.res.DrawableIconRes;
import com.cyratra.android.res.DrawableRes;
import com.cyratra.android.res.IdRes;
import com.cyratra.android.res.LayoutRes2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for scheduled notifications, which are built according to pre-configured settings.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationBuilder {

    private final Context context;
    private final NotificationRestrictions settings;
    /**
     * Receives reportBeforeRender with the placement group and the layout model's JSON, before any
     * notification is built.
     */
    private final NotificationEventReporter tracker;
    /**
     * Receives setUiMode with the layout config JSON; each show method calls it before
     * tracker.reportBeforeRender.
     */
    private final NotificationPrefs eventReporter;
    private final LocalizationStrings strings;
    /**
     * Obtained once in the constructor and reused to create the channel, to post under the fixed
     * id and to cancel that id.
     */
    private final NotificationManager notificationManager;
    /**
     * Supplies titles, branding, descriptions and created labels, plus the screen width that sets
     * the width of several thumbnail requests.
     */
    private final NotificationContent contentFormatter;

    /**
     * Built on first use by getImageLoader and cleared by shutdown; null means the next load
     * builds a new instance.
     */
    @Nullable
    private Picasso imageLoader;
    /**
     * Separate Picasso instance, used when assembleNotification runs with isReadMore true, so its
     * failure broadcasts carry the read-more flag. Built on first use by getReadMoreImageLoader.
     */
    @Nullable
    private Picasso readMoreImageLoader;


    /**
     * Describes one pending image load: the RemoteViews and view id to fill, the URL to fetch, the
     * Picasso priority and the drawable loaded instead when the URL is empty. Builders return
     * these next to their views. assembleNotification applies them only after the Notification
     * object exists, because the Picasso RemoteViews target needs that object.
     */
    private static class NotificationImage {
        private final RemoteViews views;
        private final int viewId;
        private String imageUrl;
        private Picasso.Priority priority;
        /**
         * Used only when imageUrl is empty; constructors that take no placeholder argument keep
         * this default.
         */
        private int placeholder = DrawableRes.placeholder;

        private int getViewId() {
            return viewId;
        }

        private RemoteViews getViews() {
            return views;
        }

        private String getImageUrl() {
            return imageUrl;
        }

        int getPlaceholder() {
            return placeholder;
        }

        Picasso.Priority getPriority() {
            return priority;
        }

        /**
         * Defaults the priority to NORMAL. createSponsoredExpandedImage and
         * buildSingleExpandedViews are the only callers that get this lower priority; every other
         * caller passes HIGH.
         */
        private NotificationImage(RemoteViews views, int viewId, String imageUrl) {
            this.views = views;
            this.viewId = viewId;
            this.imageUrl = imageUrl;
            this.priority = Picasso.Priority.NORMAL;
        }

        NotificationImage(RemoteViews views, int viewId, String imageUrl, Picasso.Priority priority) {
            this.views = views;
            this.viewId = viewId;
            this.imageUrl = imageUrl;
            this.priority = priority;
        }

        /**
         * Overrides the default placeholder. The read-more thumbnails and the V1 action icon use
         * this so that an empty URL loads their own drawable.
         */
        NotificationImage(RemoteViews views, int viewId, String imageUrl, Picasso.Priority priority, int placeHolder) {
            this(views, viewId, imageUrl, priority);
            this.placeholder = placeHolder;
        }
    }

    /**
     * The result of a build operation. Includes a success flag and an error message, in case of a
     * failed build operation.
     */
    public static final class BuildResult {
        /**
         * False whenever a show method returns early, gets a null notification or catches an
         * exception; message is null only on success.
         */
        private final boolean success;
        private final String message;

        BuildResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        String getMessage() {
            return message;
        }

        boolean isSuccess() {
            return success;
        }
    }

    /**
     * Calls createChannel at once, so the channel exists before any show method posts to it on
     * Oreo and later.
     */
    public ScheduledNotificationBuilder(@NonNull NotificationEventReporter tracker, @NonNull NotificationPrefs eventReporter, @NonNull NotificationContent contentFormatter, @NonNull NotificationRestrictions settings, @NonNull Context context, @NonNull LocalizationStrings strings) {
        this.tracker = tracker;
        this.eventReporter = eventReporter;
        this.contentFormatter = contentFormatter;
        this.context = context;
        this.strings = strings;
        this.settings = settings;

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel();
    }

    /**
     * Builds a broadcast to the state receiver for one placement of a read-more notification. The
     * layout names come from toString on the model's layout values, where the other intent
     * builders use getLayoutName. The random counter and a true read-more flag are added on top of
     * the placement bundle.
     */
    private PendingIntent createReadMoreIntent(@NonNull final Context context,
                                               final int requestCodeBase,
                                               @NonNull final TBLPlacement placement,
                                               final int childIndex,
                                               @NonNull final ArrayList<TBLPlacement> placements,
                                               @NonNull final ReadMoreLayoutModel layoutModel,
                                               final String randomCounter) {
        final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        // Every shown caller passes 0 as childIndex, so the request code equals the base, for
        // example 5100 or 5000.
        final int requestCode = requestCodeBase + childIndex;
        Bundle bundle = createPlacementBundle(placement, requestCode, placements, layoutModel.getCollapsedLayout().toString(), layoutModel.getExpandedLayout().toString());
        bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER", randomCounter);
        bundle.putBoolean("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE", true);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code for this receiver and
        // replaces its extras, because Intent matching ignores extras. Two intents built with the
        // same code therefore share one PendingIntent, which carries the extras of the later call.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Click target for one grid cell. The bundle holds the clicked placement and a placement list,
     * under request code base plus itemIndex. For example, base 5200 with itemIndex 3 gives 5203,
     * so cells don't overwrite each other's extras.
     */
    private PendingIntent createItemIntent(@NonNull final Context context, final int requestCodeBase, @NonNull final TBLPlacement placement, final int itemIndex, @NonNull final ArrayList<TBLPlacement> placements, @NonNull final String collapsedLayout, @NonNull final String expandedLayout) {
        final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        final int requestCode = requestCodeBase + itemIndex;
        intent.putExtras(createPlacementBundle(placement, requestCode, placements,collapsedLayout, expandedLayout));

        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same as createItemIntent plus a boolean hot-item extra; the trending builders pass
     * placementGroup.isFailed() as that flag.
     */
    private PendingIntent createHotItemIntent(@NonNull final Context context, final int requestCodeBase, @NonNull final TBLPlacement placement, final int itemIndex, @NonNull final ArrayList<TBLPlacement> placements, @NonNull final String collapsedLayout, @NonNull final String expandedLayout, @NonNull final Boolean isHotItem) {
        final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        final int requestCode = requestCodeBase + itemIndex;
        Bundle bundle = createPlacementBundle(placement, requestCode, placements,collapsedLayout, expandedLayout);
        bundle.putBoolean("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", isHotItem);
        intent.putExtras(bundle);

        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * List-level read-more broadcast with no single-placement extra and no read-more flag. The
     * request code is used as given and the random counter is added. It serves as the delete
     * intent of the read-more notification.
     */
    private PendingIntent createReadMoreListIntent(@NonNull final Context context,
                                                   final int requestCode,
                                                   @NonNull final ArrayList<TBLPlacement> placements,
                                                   @NonNull final ReadMoreLayoutModel layoutModel,
                                                   final String randomCounter) {
        final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        Bundle bundle = createBundle(requestCode, placements, layoutModel.getCollapsedLayout().toString(), layoutModel.getExpandedLayout().toString());
        bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER", randomCounter);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * List-level counterpart of createHotItemIntent: the placements and layout names plus the
     * hot-item flag, under the exact request code given. Trending builders use it for the
     * previous, next, next-recommendation and delete actions.
     */
    private PendingIntent createHotListIntent(@NonNull final Context context, final int requestCode, @NonNull final ArrayList<TBLPlacement> placements, @NonNull final String collapsedLayout, @NonNull final String expandedLayout, @NonNull final Boolean isHotItem) {
        final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        Bundle bundle = createBundle(requestCode, placements,collapsedLayout, expandedLayout);
        bundle.putBoolean("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", isHotItem);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gets the ImageLoader, which will build it on first request. The ImageLoader is used to load
     * image assets for the Scheduled Notifications layouts.
     *
     * @return the ImageLoader instance
     */
    @NonNull
    private Picasso getImageLoader() {
        // Built lazily on the first load, so a builder that never loads an image never creates a
        // Picasso instance, and a new one is built after shutdown clears the field.
        if (imageLoader == null) {
            final Picasso.Builder imageBuilder = new Picasso.Builder(context);
            imageBuilder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    // On each failed load the stack trace is printed and a broadcast goes to the
                    // state receiver. It carries a fixed request code, the image URI as text and
                    // the exception as a Serializable extra.
                    exception.printStackTrace();
                    final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_key_request_code", 3600);
                    // The URI text is the literal "null" when Picasso supplies no URI, so this
                    // extra is always present.
                    bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI", uri != null ? uri.toString() : "null");
                    bundle.putSerializable("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION", exception);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            });
            imageLoader = imageBuilder.build();
        }

        return imageLoader;
    }

    @NonNull
    private Picasso getReadMoreImageLoader() {
        // Same lazy pattern as getImageLoader. Its failure broadcast differs from the main
        // loader's only by the read-more flag set below.
        if (readMoreImageLoader == null) {
            final Picasso.Builder imageBuilder = new Picasso.Builder(context);
            imageBuilder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                    final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_key_request_code", 3600);
                    bundle.putBoolean("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE", true);
                    bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI", uri != null ? uri.toString() : "null");
                    bundle.putSerializable("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION", exception);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            });
            readMoreImageLoader = imageBuilder.build();
        }

        return readMoreImageLoader;
    }

    /**
     * Returns the first item of the placement at itemIndex. An empty list at either level throws
     * IndexOutOfBoundsException, which the show methods catch and turn into a failed BuildResult.
     */
    private TBLRecommendationItem getRecommendationItem(PlacementGroup placementGroup, int itemIndex) {
        return placementGroup.getPlacements().get(itemIndex).getItems().get(0);
    }

    /**
     * Sizes the thumbnail from the collapsed stream dimensions. getDimension returns pixels as a
     * float and the cast truncates, so 72.75 becomes 72. The load goes into content_img at HIGH
     * priority.
     */
    private NotificationImage createSponsoredCollapsedImage(PlacementGroup placementGroup, int itemIndex, RemoteViews views) {
        TBLRecommendationItem item = getRecommendationItem(placementGroup, itemIndex);
        int width = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_width);
        int height = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_height);
        String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
        return new NotificationImage(views, IdRes.content_img, thumbnailUrl, Picasso.Priority.HIGH);
    }

    /**
     * Width is the formatter's screen width and height the expanded image dimension. The
     * three-argument constructor gives NORMAL priority.
     */
    private NotificationImage createSponsoredExpandedImage(PlacementGroup placementGroup, int itemIndex, RemoteViews views) {
        TBLRecommendationItem item = getRecommendationItem(placementGroup, itemIndex);
        int width = contentFormatter.getScreenWidth();
        int height = (int) context.getResources().getDimension(DimenRes.tbn_expanded_img_height);
        String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
        return new NotificationImage(views, IdRes.content_img, thumbnailUrl);
    }

    /**
     * Preloads an image into the cache of the notification builder's ImageLoader instance.
     *
     * @param url the URL of the image to preload
     */
    private void loadImage(String url) {
        // Skips null or empty URLs; fetch only fills the main loader's cache without a target
        // view. Both preload methods go through this method, and so through the main loader.
        if (!TextUtils.isEmpty(url)) {
            getImageLoader().load(url).fetch();
        }
    }

    /**
     * Starts one asynchronous load into a RemoteViews view of an already built notification.
     * isReadMore selects the Picasso instance for the request, and so which failure broadcast is
     * sent.
     */
    private void applyNotificationImage(NotificationImage image, Notification notification, boolean isReadMore) {
        Picasso imageLoader = isReadMore ? getReadMoreImageLoader() : getImageLoader();
        String imageUrl = image.getImageUrl();
        RequestCreator request;
        // With no URL, the placeholder drawable itself is loaded so the view is still filled. With
        // a URL, the layout's own placeholder shows until the download finishes (Picasso takes no
        // placeholder for remote views).
        if (TextUtils.isEmpty(imageUrl)) {
            request = imageLoader.load(image.getPlaceholder());
            request.priority(image.getPriority());
        } else {
            request = imageLoader.load(imageUrl);
            request.priority(image.getPriority());
        }
        // Picasso's RemoteViews target posts the notification again under the given id once the
        // bitmap arrives. The id matches the one used by notify and cancel, so each image update
        // lands on the notification the show method posted.
        request.into(image.getViews(), image.getViewId(), 64879717, notification);
    }

    /**
     * Extras for list-level actions: the request code, the whole placement list as a Parcelable
     * list, and the collapsed and expanded layout names. The key strings must stay identical here,
     * in createPlacementBundle and in whatever reads them.
     */
    private Bundle createBundle(int requestCode, @NonNull ArrayList<TBLPlacement> placements, @NonNull String collapsedLayout, @NonNull String expandedLayout) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_request_code", requestCode);
        bundle.putParcelableArrayList("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST", placements);
        bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ", collapsedLayout);
        bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ", expandedLayout);
        return bundle;
    }

    /**
     * Same extras as createBundle plus the single placement that was clicked.
     */
    private Bundle createPlacementBundle(@NonNull TBLPlacement placement, int requestCode, @NonNull ArrayList<TBLPlacement> placements, @NonNull String collapsedLayout, @NonNull String expandedLayout) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_request_code", requestCode);
        bundle.putParcelable("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT", placement);
        bundle.putParcelableArrayList("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST", placements);
        bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ", collapsedLayout);
        bundle.putString("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ", expandedLayout);
        return bundle;
    }

    /**
     * Fills a sponsored collapsed layout from the item at itemIndex. It hides brand_with_margin
     * and both colored sponsored labels, so each variant in buildSponsoredCollapsedLayout must
     * show its own label after this call. RemoteViews actions apply in order, so the reverse order
     * would let these GONE settings win.
     */
    private RemoteViews buildSponsoredCollapsedViews(PlacementGroup placementGroup, SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel, int itemIndex, int layoutId) {
        TBLRecommendationItem item = getRecommendationItem(placementGroup, itemIndex);

        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(IdRes.title, contentFormatter.getTitle(item));
        views.setTextViewText(IdRes.brand, contentFormatter.getBranding(item));
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        // The value of placementGroup.getCount() is used as a drawable resource id. It is the same
        // id that hasAllResources checks and that assembleNotification uses as the small icon.
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        int visibilityGone = View.GONE;
        views.setTextViewText(IdRes.sponsored_content_title, strings.getSponsored());
        views.setViewVisibility(IdRes.brand_with_margin, visibilityGone);
        views.setViewVisibility(IdRes.sponsored_content_title_blue, visibilityGone);
        views.setViewVisibility(IdRes.sponsored_content_title_gray, visibilityGone);

        // Request code 6100 serves the collapsed labels; the expanded builder uses 6200, so the
        // two label PendingIntents stay separate.
        PendingIntent sponsoredBroadcast = createNotificationIntent(
                context,
                6100,
                placementGroup.getPlacements(),
                sponsoredLayoutModel.getCollapsedLayout().getLayoutName(),
                sponsoredLayoutModel.getExpandedLayout().getLayoutName());

        // The same PendingIntent goes on all four label views, so whichever one a variant shows is
        // clickable.
        views.setOnClickPendingIntent(IdRes.sponsored_content_title, sponsoredBroadcast);
        views.setOnClickPendingIntent(IdRes.sponsored_content_title_bottom, sponsoredBroadcast);
        views.setOnClickPendingIntent(IdRes.sponsored_content_title_blue, sponsoredBroadcast);
        views.setOnClickPendingIntent(IdRes.sponsored_content_title_gray, sponsoredBroadcast);

        return views;
    }

    /**
     * Expanded counterpart of buildSponsoredCollapsedViews. Its parameter order puts layoutId
     * before itemIndex, the reverse of the collapsed method.
     */
    private RemoteViews buildSponsoredExpandedViews(PlacementGroup placementGroup, SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel, int layoutId, int itemIndex) {
        TBLRecommendationItem item = getRecommendationItem(placementGroup, itemIndex);

        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(IdRes.title, contentFormatter.getTitle(item));
        views.setTextViewText(IdRes.brand, contentFormatter.getBranding(item));
        views.setTextViewText(IdRes.description, contentFormatter.getDescription(item));
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        views.setTextViewText(IdRes.sponsored_content_title, strings.getSponsored());

        // set a 1px top padding on the brand
        views.setViewPadding(IdRes.brand, 0, 1, 0, 0);

        String collapsedLayout = sponsoredLayoutModel.getCollapsedLayout().getLayoutName();
        String expandedLayout = sponsoredLayoutModel.getExpandedLayout().getLayoutName();

        PendingIntent sponsoredBroadcast = createNotificationIntent(
                context,
                6200,
                placementGroup.getPlacements(),
                collapsedLayout,
                expandedLayout);

        views.setOnClickPendingIntent(IdRes.sponsored_content_title, sponsoredBroadcast);
        views.setOnClickPendingIntent(IdRes.sponsored_label_gray, sponsoredBroadcast);
        views.setOnClickPendingIntent(IdRes.sponsored_label_blue, sponsoredBroadcast);


        // Previous and next get broadcasts only when the group reports isLoaded. Otherwise they
        // become INVISIBLE, which, unlike GONE, keeps their space in the layout.
        if (placementGroup.isLoaded()) {
            PendingIntent previousLayout = createNotificationIntent(
                    context,
                    2200,
                    placementGroup.getPlacements(),
                    collapsedLayout,
                    expandedLayout);

            PendingIntent nextLayout = createNotificationIntent(
                    context,
                    3200,
                    placementGroup.getPlacements(),
                    collapsedLayout,
                    expandedLayout);

            views.setOnClickPendingIntent(IdRes.prev_layout, previousLayout);
            views.setOnClickPendingIntent(IdRes.next_layout, nextLayout);
        } else {
            views.setViewVisibility(IdRes.prev_layout, View.INVISIBLE);
            views.setViewVisibility(IdRes.next_layout, View.INVISIBLE);
        }

        return views;
    }

    /**
     * Used by collapsed variants 1 to 3 to move the branding text into brand_with_margin. It
     * reverses the GONE that buildSponsoredCollapsedViews set on that view.
     */
    private void swapBrandViews(@NonNull PlacementGroup placementGroup, int itemIndex, RemoteViews views, int goneViewId, int visibleViewId) {
        TBLRecommendationItem item = getRecommendationItem(placementGroup, itemIndex);
        views.setViewVisibility(goneViewId, View.GONE);
        views.setViewVisibility(visibleViewId, View.VISIBLE);
        views.setTextViewText(visibleViewId, contentFormatter.getBranding(item));
    }

    /**
     * Builds the view for the SingleTestInvalid variant: a 64 by 64 thumbnail of the first item
     * goes into content_img_right at HIGH priority. No texts or click targets are set here.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildBrokenViews(@NonNull PlacementGroup placementGroup) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.broken_notification_layout);
        TBLRecommendationItem item = getRecommendationItem(placementGroup, 0);
        NotificationImage notificationImage = new NotificationImage(views, IdRes.content_img_right, NotificationContent.getResizedThumbnailUrl(item, 64, 64),Picasso.Priority.HIGH);
        return new Pair<>(views, notificationImage);
    }

    /**
     * Collapsed SingleDefault trending layout. Its texts come from the first item, and
     * config.isImagePlacedRight() routes the thumbnail to the right or left image container.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildSingleDefaultViews(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        final ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutCollapsedSingleDefault config = trendingLayoutModel.getProperties().getCollapsedSingleDefault();
        final TBLRecommendationItem item = getRecommendationItem(placementGroup, 0);

        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_hint_collapsed);

        views.setTextViewText(IdRes.title, contentFormatter.getTitle(item));
        views.setTextViewText(IdRes.brand, contentFormatter.getBranding(item));
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        // isFailed() drives the fire icon here and in the other trending layouts. The same value
        // becomes the hot-item flag in their intents.
        if(placementGroup.isFailed()){
            views.setViewVisibility(IdRes.fire_icon, View.VISIBLE);
        }else {
            views.setViewVisibility(IdRes.fire_icon, View.GONE);
        }

        NotificationImage notificationImage = null;
        int width = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_width);
        int height = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_height);
        // Both containers are set on each call, so the visible one always matches the config, and
        // the image targets the view inside the visible container.
        if (config.isImagePlacedRight()) {
            views.setViewVisibility(IdRes.content_image_container,View.GONE);
            views.setViewVisibility(IdRes.content_image_container_right,View.VISIBLE);
            notificationImage = new NotificationImage(views, IdRes.content_img_right, NotificationContent.getResizedThumbnailUrl(item, width, height),Picasso.Priority.HIGH);
        } else {
            views.setViewVisibility(IdRes.content_image_container,View.VISIBLE);
            views.setViewVisibility(IdRes.content_image_container_right,View.GONE);
            notificationImage = new NotificationImage(views, IdRes.content_img, NotificationContent.getResizedThumbnailUrl(item, width, height),Picasso.Priority.HIGH);
        }

        return new Pair<>(views, notificationImage);
    }

    /**
     * Expanded layout shared by every trending collapsed variant. Config flags hide the time row
     * and the description; the thumbnail is screen width by the expanded height at NORMAL
     * priority.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildSingleExpandedViews(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        NotificationImage notificationImage = null;
        final TBLRecommendationItem item = getRecommendationItem(placementGroup, 0);

        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_expanded);

        views.setTextViewText(IdRes.title, contentFormatter.getTitle(item));
        views.setTextViewText(IdRes.brand, contentFormatter.getBranding(item));
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutExpandedSingleDefault config = trendingLayoutModel.getProperties().getExpandedSingleDefault();

        // Hiding the time removes the divider, icon and text together so that no lone divider
        // remains. When the time is shown, strings.getLabelNow() is passed to getCreatedLabel
        // along with the item.
        if (config.getHideTime()) {
            views.setViewVisibility(IdRes.time_divider,View.GONE);
            views.setViewVisibility(IdRes.time_img,View.GONE);
            views.setViewVisibility(IdRes.time_txt,View.GONE);
        } else {
            String createdLabel = contentFormatter.getCreatedLabel(item, strings.getLabelNow());
            views.setTextViewText(IdRes.time_txt, createdLabel);
            views.setViewVisibility(IdRes.time_divider,View.VISIBLE);
            views.setViewVisibility(IdRes.time_img,View.VISIBLE);
            views.setViewVisibility(IdRes.time_txt,View.VISIBLE);
        }
        // When the description is kept, its text is set but its visibility stays as the layout
        // defines it.
        if (config.getHideDescription()) {
            views.setViewVisibility(IdRes.description,View.GONE);
        } else {
            views.setTextViewText(IdRes.description, contentFormatter.getDescription(item));
        }

        if(placementGroup.isFailed()){
            views.setViewVisibility(IdRes.fire_icon, View.VISIBLE);
        }else {
            views.setViewVisibility(IdRes.fire_icon, View.GONE);
        }

        // Previous and next use request codes 2200 and 3200 with identical extras, so only the
        // request code tells them apart.
        if (placementGroup.isLoaded()) {
            PendingIntent previousOnClickListener = createHotListIntent(context,
                    2200,
                    placementGroup.getPlacements(),
                    trendingLayoutModel.getCollapsedLayout().getLayoutName(),
                    trendingLayoutModel.getExpandedLayout().getLayoutName(),
                    placementGroup.isFailed());

            PendingIntent nextOnClickListener = createHotListIntent(context,
                    3200,
                    placementGroup.getPlacements(),
                    trendingLayoutModel.getCollapsedLayout().getLayoutName(),
                    trendingLayoutModel.getExpandedLayout().getLayoutName(),
                    placementGroup.isFailed());

            views.setOnClickPendingIntent(IdRes.prev_layout, previousOnClickListener);
            views.setOnClickPendingIntent(IdRes.next_layout, nextOnClickListener);
        } else {
            views.setViewVisibility(IdRes.prev_layout, View.INVISIBLE);
            views.setViewVisibility(IdRes.next_layout, View.INVISIBLE);
        }

        int height = (int) context.getResources().getDimension(DimenRes.tbn_expanded_img_height);
        notificationImage = new NotificationImage(views, IdRes.content_img, NotificationContent.getResizedThumbnailUrl(item, contentFormatter.getScreenWidth(), height));

        return new Pair<>(views, notificationImage);
    }

    /**
     * Single-row collapsed grid of up to the collapsed layout's maximum number of items. Each row
     * view comes from buildItemViews and is appended to items_container, and the returned image
     * list follows the same order as the rows.
     */
    @NonNull
    private Pair<RemoteViews, List<NotificationImage>> buildMultipleCollapsedViews(@NonNull final PlacementGroup placementGroup, @NonNull final MultipleItemLayoutModel layoutModel) {
        // For example, 5 placements with a maximum of 3 give 3 rows, and 2 placements with a
        // maximum of 3 give 2.
        final int itemCount = Math.min(placementGroup.getPlacements().size(), layoutModel.getCollapsedLayout().getMaxNumberOfItems());
        final RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), LayoutRes2.layout_multiple_notification_collapsed);
        //Remove all previous items from collapsed view
        collapsedViews.removeAllViews(IdRes.items_container);
        //set application icon
        collapsedViews.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        //Build rows
        final List<NotificationImage> items = new ArrayList<>(itemCount);
        // The click extras carry only the displayed placements. They are copied into a new
        // ArrayList because subList is a view of the group's list, not an ArrayList.
        final ArrayList<TBLPlacement> placements = new ArrayList<>(placementGroup.getPlacements().subList(0, itemCount));
        final int thumbHeight = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_height);
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            final TBLPlacement placement = placementGroup.getPlacements().get(itemIndex);
            // itemCount is passed as the divisor for thumbnail width, so the collapsed thumbnails
            // share the screen width evenly.
            Pair<RemoteViews, NotificationImage> itemViewModel = buildItemViews(placement, placements, itemIndex, itemCount, thumbHeight, false, layoutModel);
            collapsedViews.addView(IdRes.items_container, itemViewModel.first);
            items.add(itemViewModel.second);
        }

        return new Pair<>(collapsedViews, items);
    }

    /**
     * Two-row expanded grid. getRowItemCounts splits the item count: the top row takes indices 0
     * to first minus 1 and the bottom row takes the rest, and each row divides the screen width by
     * its own size.
     */
    @NonNull
    private Pair<RemoteViews, List<NotificationImage>> buildMultipleExpandedViews(@NonNull final PlacementGroup placementGroup, @NonNull final MultipleItemLayoutModel layoutModel) {
        final ArrayList<TBLPlacement> placements = placementGroup.getPlacements();
        final int itemCount = Math.min(placements.size(), layoutModel.getExpandedLayout().getMaxNumberOfItems());
        // Outside 2 to 6 this returns (0, 0). For example, a single placement adds no rows and
        // hides the bottom container.
        final Pair<Integer, Integer> itemCountForRows = getRowItemCounts(itemCount);
        final RemoteViews expandedViews = new RemoteViews(context.getPackageName(), LayoutRes2.layout_multiple_notification_expanded);
        //set application icon
        expandedViews.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        //Remove all previous items from expanded view
        expandedViews.removeAllViews(IdRes.top_notification_container);
        expandedViews.removeAllViews(IdRes.bottom_notification_container);
        //Build rows
        final List<NotificationImage> items = new ArrayList<>();

        // All expanded thumbnails use the expanded multiple row height; only the width varies by
        // row.
        final int thumbHeight = (int) context.getResources().getDimension(DimenRes.row_height_expanded_multiple_thumbnails);
        //Top row
        for (int itemIndex = 0; itemIndex < itemCountForRows.first; itemIndex++) {
            Pair<RemoteViews, NotificationImage> itemViewModel = buildItemViews(placements.get(itemIndex), placements, itemIndex, itemCountForRows.first, thumbHeight, true, layoutModel);
            expandedViews.addView(IdRes.top_notification_container, itemViewModel.first);
            items.add(itemViewModel.second);
        }

        //Bottom row
        if (itemCountForRows.second == 0) {
            // GONE removes the empty bottom row from the layout, as with itemCount 2, which puts
            // both items on top.
            expandedViews.setViewVisibility(IdRes.bottom_notification_container, View.GONE);
        } else {
            // Indices continue from the top row, so with 5 items the bottom row holds indices 2, 3
            // and 4, shown as numbers 3 to 5.
            for (int itemIndex = itemCountForRows.first; itemIndex < itemCount; itemIndex++) {
                Pair<RemoteViews, NotificationImage> itemViewModel = buildItemViews(placements.get(itemIndex), placements, itemIndex, itemCountForRows.second, thumbHeight, true, layoutModel);
                expandedViews.addView(IdRes.bottom_notification_container, itemViewModel.first);
                items.add(itemViewModel.second);
            }
        }

        return new Pair<>(expandedViews, items);
    }

    /**
     * Builds one grid cell from the placement's first item: title, branding, a one-based index
     * label and a click broadcast for the cell. Sponsored items also get a separate click on the
     * sponsored label. Collapsed and expanded cells use different request code bases, so their
     * PendingIntents stay apart.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildItemViews(TBLPlacement placement,
                                                                ArrayList<TBLPlacement> placements,
                                                                int itemIndex,
                                                                int itemCount,
                                                                int thumbHeight,
                                                                boolean isExpanded,
                                                                MultipleItemLayoutModel layoutModel) {
        TBLRecommendationItem item = placement.getItems().get(0);
        final RemoteViews itemView = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_item);
        itemView.setTextViewText(IdRes.content_title, contentFormatter.getTitle(item));
        itemView.setTextViewText(IdRes.branding, contentFormatter.getBranding(item));
        itemView.setTextViewText(IdRes.notification_index, String.valueOf(itemIndex + 1));

        // For example, collapsed item 2 gets 5102 and expanded item 2 gets 5202; sponsored labels
        // use 6100 or 6200 without an index.
        int titleRequestCode = isExpanded ? 5200 : 5100;
        int sponsoredRequestCode = isExpanded ? 6200 : 6100;

        // The sponsored label uses the bare base code, so all sponsored cells of one mode share a
        // single PendingIntent with identical extras.
        if (NotificationContent.isSponsoredItem(item)) {
            PendingIntent sponsoredBroadcast = createNotificationIntent(
                    context,
                    sponsoredRequestCode,
                    placements,
                    layoutModel.getCollapsedLayout().getLayoutName(),
                    layoutModel.getExpandedLayout().getLayoutName());

            itemView.setViewVisibility(IdRes.sponsored_content_title, View.VISIBLE);
            itemView.setTextViewText(IdRes.sponsored_content_title, strings.getSponsored());
            itemView.setOnClickPendingIntent(IdRes.sponsored_content_title, sponsoredBroadcast);
        } else {
            itemView.setViewVisibility(IdRes.sponsored_content_title, View.GONE);
        }

        // The cell's root view is the click target. The list passed in is the displayed sublist
        // for collapsed cells and the group's full list for expanded cells.
        PendingIntent itemOnClickListener = createItemIntent(context,
                titleRequestCode,
                placement,
                itemIndex,
                placements,
                layoutModel.getCollapsedLayout().getLayoutName(),
                layoutModel.getExpandedLayout().getLayoutName());
        itemView.setOnClickPendingIntent(IdRes.item_root, itemOnClickListener);

        // Integer division: a screen width of 1080 gives 360-pixel-wide thumbnails with 3 items
        // and 270 with 4.
        int imgWidth = contentFormatter.getScreenWidth() / itemCount;
        NotificationImage itemNotificationImage = new NotificationImage(itemView, IdRes.content_image, NotificationContent.getResizedThumbnailUrl(item, imgWidth, thumbHeight),Picasso.Priority.HIGH);

        return new Pair<>(itemView, itemNotificationImage);
    }

    /**
     * Gathers the collapsed grid's images first and the expanded grid's after, then builds delete
     * and content intents for the whole group. The content intent targets the first placement, so
     * a tap on the notification body acts as a click on item 0 under request code 5000.
     */
    @Nullable
    private Notification buildMultipleNotification(@NonNull final PlacementGroup placementGroup, @NonNull final MultipleItemLayoutModel layoutModel) {
        final Pair<RemoteViews, List<NotificationImage>> collapsedNotificationContent = buildMultipleCollapsedViews(placementGroup, layoutModel);
        final RemoteViews collapsedNotificationViews = collapsedNotificationContent.first;
        // Copied into a new list because the expanded images are appended to it.
        final List<NotificationImage> notificationImages = new ArrayList<>(collapsedNotificationContent.second);

        final Pair<RemoteViews, List<NotificationImage>> expandedNotificationContent = buildMultipleExpandedViews(placementGroup, layoutModel);
        final RemoteViews expandedNotificationViews = expandedNotificationContent.first;
        notificationImages.addAll(expandedNotificationContent.second);

        String collapsedLayout = layoutModel.getCollapsedLayout().getLayoutName();
        String expandedLayout = layoutModel.getExpandedLayout().getLayoutName();

        // Delete uses 4000 and content 5000 with item index 0, which keeps both apart from the
        // cell intents at 5100 and above.
        final PendingIntent deleteIntent = createNotificationIntent(context, 4000, placementGroup.getPlacements(), collapsedLayout, expandedLayout);
        final PendingIntent contentIntent = createItemIntent(context, 5000, placementGroup.getPlacements().get(0), 0, placementGroup.getPlacements(), collapsedLayout, expandedLayout);

        return assembleNotification(notificationImages, collapsedNotificationViews, expandedNotificationViews, placementGroup, deleteIntent, contentIntent, false);
    }

    /**
     * Sponsored single notification: one image from the collapsed variant and one from the
     * expanded variant. An unknown variant throws IllegalArgumentException from the layout switch,
     * and the show method reports it.
     */
    @Nullable
    private Notification buildSponsoredNotification(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel) {
        List<NotificationImage> images = new ArrayList<>();

        Pair<RemoteViews, NotificationImage> collapsed = buildSponsoredCollapsedLayout(placementGroup, sponsoredLayoutModel);
        final RemoteViews collapsedNotificationViews = collapsed.first;
        images.add(collapsed.second);

        Pair<RemoteViews, NotificationImage> expanded = buildSponsoredExpandedLayout(placementGroup, sponsoredLayoutModel);
        final RemoteViews expandedNotificationViews = expanded.first;
        images.add(expanded.second);

        final Notification notification = assembleNotification(images,
                collapsedNotificationViews,
                expandedNotificationViews,
                placementGroup,
                createNotificationIntent(context, 4000, placementGroup.getPlacements(), sponsoredLayoutModel.getCollapsedLayout().getLayoutName(), sponsoredLayoutModel.getExpandedLayout().getLayoutName()),
                createItemIntent(context, 5000, placementGroup.getPlacements().get(0), 0, placementGroup.getPlacements(), sponsoredLayoutModel.getCollapsedLayout().getLayoutName(), sponsoredLayoutModel.getExpandedLayout().getLayoutName()),
                false);
        return notification;
    }

    /**
     * Trending single notification: the collapsed images come first (two for SingleItemV1, one
     * otherwise), then the expanded image. Its delete and content intents carry isFailed() as the
     * hot-item flag.
     */
    @Nullable
    private Notification buildTrendingNotification(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {

        final Pair<RemoteViews, List<NotificationImage>> collapsedNotificationContent = buildCollapsedLayout(placementGroup, trendingLayoutModel);
        final RemoteViews collapsedNotificationViews = collapsedNotificationContent.first;
        final List<NotificationImage> notificationImages = new ArrayList<>(collapsedNotificationContent.second);

        final Pair<RemoteViews, NotificationImage> expandedNotificationContent = buildExpandedLayout(placementGroup, trendingLayoutModel);
        final RemoteViews expandedNotificationViews = expandedNotificationContent.first;
        notificationImages.add(expandedNotificationContent.second);

        final Notification notification = assembleNotification(notificationImages,
                collapsedNotificationViews,
                expandedNotificationViews,
                placementGroup,
                createHotListIntent(context, 4000, placementGroup.getPlacements(), trendingLayoutModel.getCollapsedLayout().getLayoutName(), trendingLayoutModel.getExpandedLayout().getLayoutName(), placementGroup.isFailed()),
                createHotItemIntent(context, 5000, placementGroup.getPlacements().get(0), 0, placementGroup.getPlacements(), trendingLayoutModel.getCollapsedLayout().getLayoutName(), trendingLayoutModel.getExpandedLayout().getLayoutName(), placementGroup.isFailed()),
                false);

        return notification;
    }

    /**
     * Builds the notification from the first item of the first placement and starts the image
     * loads. It returns null when that item's title is empty and every image URL is empty; the
     * show methods report that as missing data.
     */
    private Notification assembleNotification (
            @NonNull List<NotificationImage> images,
            @NonNull RemoteViews collapsedNotificationViews,
            @NonNull RemoteViews expandedNotificationViews,
            @NonNull PlacementGroup placementGroup,
            @NonNull PendingIntent deleteIntent,
            @NonNull PendingIntent contentIntent,
            boolean isReadMore ) {

        // The standard title and text always come from placement 0, even for read-more, whose
        // custom views show placement 1.
        TBLRecommendationItem item = placementGroup.getPlacements().get(0).getItems().get(0);

        final String title = contentFormatter.getTitle(item);
        final String descriptionText = contentFormatter.getDescription(item);

        // Stops at the first image with a non-empty URL; images that would only load a placeholder
        // don't count.
        boolean hasThumbnails = false;
        for (NotificationImage image : images) {
            if (!TextUtils.isEmpty(image.getImageUrl())) {
                hasThumbnails = true;
                break;
            }
        }

        // For example, an empty title with any URL present builds, an empty title with all URLs
        // empty returns null, and any non-empty title builds whatever the images.
        final boolean shouldBuildNotification = !(TextUtils.isEmpty(title) && !hasThumbnails);

        // nothing to show without a title or any thumbnail
        if (!shouldBuildNotification) {
            return null;
        }

        // The channel id must match the one created in createChannel, because on Oreo and later a
        // notification posted to a missing channel is not shown. setOnlyAlertOnce matters here
        // because Picasso posts the notification again as each image arrives.
        Notification notification = new NotificationCompat.Builder(context, "Scheduled News")
                .setSmallIcon(placementGroup.getCount()) // use app icon as small icon
                .setAutoCancel(false)
                .setSound(null)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(descriptionText)
                .setCustomContentView(collapsedNotificationViews)
                .setCustomBigContentView(expandedNotificationViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[] {0})
                .setDeleteIntent(deleteIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Loads start only after build(), so Picasso has the final Notification object to update.
        // A load may finish before or after the show method calls notify.
        for (NotificationImage image : images) {
            applyNotificationImage(image, notification, isReadMore);
        }

        return notification;

    }

    /**
     * Read-more collapsed layout. Its texts come from placement 1 and its thumbnail from placement
     * 0, so the group must hold at least two placements. The action button broadcasts placement 1
     * with a one-element list under request code 5100.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildReadMoreCollapsedViews(@NonNull final PlacementGroup placementGroup, ReadMoreLayoutModel readMoreLayoutModel, String randomCounter) {
        // Index 1 is read first, so a single-placement group fails here before anything is built.
        final TBLRecommendationItem item = getRecommendationItem(placementGroup, 1);
        final TBLRecommendationItem mainItem = getRecommendationItem(placementGroup, 0);

        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_read_more_collapsed);
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        views.setTextViewText(IdRes.content_title, contentFormatter.getTitle(item));
        views.setTextViewText(IdRes.content_description, contentFormatter.getDescription(item));
        views.setTextViewText(IdRes.random_number_tv, randomCounter);
        // The button label is looked up in the extra strings by the configured key;
        // getReadMoreText() is used when the map has no value for that key.
        String textLabelFromBackend = strings.getExtraStrings().get(readMoreLayoutModel.getLayoutSpecificProperties().getCollapsedReadMore().getTextKey());
        String actionLabel = textLabelFromBackend==null?strings.getReadMoreText():textLabelFromBackend;
        views.setTextViewText(IdRes.action_next_button, actionLabel);

        final int width = (int) context.getResources().getDimension(DimenRes.img_single_collapsed_read_more_widht);
        final int height = (int) context.getResources().getDimension(DimenRes.img_single_collapsed_read_more_height);
        // When the main item's URL is empty, the collapsed read-more default drawable is loaded
        // instead.
        NotificationImage notificationImage = new NotificationImage(views, IdRes.content_img, NotificationContent.getResizedThumbnailUrl(mainItem, width, height), Picasso.Priority.HIGH, DrawableRes.thumbnail_read_more_collapsed_default);

        // The button's list extra holds only placement 1, in a new one-element ArrayList.
        ArrayList<TBLPlacement> readMoreItemsPlacement = new ArrayList<>();
        readMoreItemsPlacement.add(placementGroup.getPlacements().get(1));
        final PendingIntent action = createReadMoreIntent(context, 5100, placementGroup.getPlacements().get(1), 0, readMoreItemsPlacement, readMoreLayoutModel, randomCounter);
        views.setOnClickPendingIntent(IdRes.action_next_button, action);

        return new Pair<>(views, notificationImage);
    }

    /**
     * Expanded read-more layout. It has the same split as the collapsed one, with texts from
     * placement 1 and the thumbnail from placement 0; the expanded default drawable replaces an
     * empty URL.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildReadMoreExpandedViews(@NonNull final PlacementGroup placementGroup, @NonNull final ReadMoreLayoutModel readMoreLayoutModel, String randomCounter) {
        final TBLRecommendationItem item = getRecommendationItem(placementGroup, 1);
        final TBLRecommendationItem mainItem = getRecommendationItem(placementGroup, 0);

        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_read_more_expanded);
        views.setTextViewText(IdRes.title, contentFormatter.getTitle(item));
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setTextViewText(IdRes.description, contentFormatter.getDescription(item));
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        views.setTextViewText(IdRes.random_number_tv, randomCounter);
        String textLabelFromBackend = strings.getExtraStrings().get(readMoreLayoutModel.getLayoutSpecificProperties().getExpandedReadMore().getTextKey());
        String actionLabel = textLabelFromBackend==null?strings.getReadMoreText():textLabelFromBackend;
        views.setTextViewText(IdRes.action_next_button, actionLabel);

        ArrayList<TBLPlacement> readMoreItemsPlacement = new ArrayList<>();
        readMoreItemsPlacement.add(placementGroup.getPlacements().get(1));
        // Unlike the collapsed button, this one passes placement 0 as the clicked placement with
        // base 5000. The list extra still holds only placement 1.
        final PendingIntent action = createReadMoreIntent(context, 5000, placementGroup.getPlacements().get(0), 0, readMoreItemsPlacement, readMoreLayoutModel, randomCounter);
        views.setOnClickPendingIntent(IdRes.action_next_button, action);

        int height = (int) context.getResources().getDimension(DimenRes.tbn_expanded_img_height);
        NotificationImage notificationImage = new NotificationImage(views, IdRes.content_img, NotificationContent.getResizedThumbnailUrl(mainItem, contentFormatter.getScreenWidth(), height), Picasso.Priority.HIGH, DrawableRes.thumbnail_read_more_expanded_default);

        return new Pair<>(views, notificationImage);
    }

    /**
     * Read-more notification. Its images load through readMoreImageLoader because isReadMore is
     * true. The delete intent is the list-level read-more intent at 4000 and the content intent is
     * the per-placement one at 5000.
     */
    @Nullable
    private Notification buildReadMoreNotification(@NonNull final PlacementGroup placementGroup, @NonNull final ReadMoreLayoutModel readMoreLayoutModel, String randomCounter) {

        List<NotificationImage> images = new ArrayList<>();
        final Pair<RemoteViews, NotificationImage> collapsedNotificationContent = buildReadMoreCollapsedViews(placementGroup, readMoreLayoutModel, randomCounter);
        final RemoteViews collapsedNotificationViews = collapsedNotificationContent.first;
        images.add(collapsedNotificationContent.second);

        final Pair<RemoteViews, NotificationImage> expandedNotificationContent = buildReadMoreExpandedViews(placementGroup, readMoreLayoutModel, randomCounter);
        final RemoteViews expandedNotificationViews = expandedNotificationContent.first;
        images.add(expandedNotificationContent.second);

        final PendingIntent deleteIntent;
        final PendingIntent contentIntent;
        // One single-element list backs both intents; they differ in request code and in the
        // per-placement extra.
        ArrayList<TBLPlacement> readMoreItemsPlacement = new ArrayList<>();
        readMoreItemsPlacement.add(placementGroup.getPlacements().get(1));
        deleteIntent = createReadMoreListIntent(context, 4000, readMoreItemsPlacement, readMoreLayoutModel, randomCounter);
        contentIntent = createReadMoreIntent(context, 5000,
                placementGroup.getPlacements().get(1), 0,
                readMoreItemsPlacement, readMoreLayoutModel, randomCounter);

        final Notification notification = assembleNotification(images,
                collapsedNotificationViews,
                expandedNotificationViews,
                placementGroup,
                deleteIntent,
                contentIntent,
                true);

        return notification;
    }

    /**
     * Collapsed SingleItemV1 trending layout. It returns two images: the item thumbnail and the
     * action icon. The action icon's URL comes from config, and the change icon drawable is loaded
     * when that URL is empty.
     */
    @NonNull
    private Pair<RemoteViews, List<NotificationImage>> buildSingleCollapsedV1Views(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutCollapsedSingleItemV1 config = trendingLayoutModel.getProperties().getCollapsedSingleItemV1();
        final TBLRecommendationItem item = getRecommendationItem(placementGroup, 0);
        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_collapsed_v1);
        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        String textLabelFromBackend = strings.getExtraStrings().get(config.getActionNextText());
        // The label is looked up in the extra strings by the configured key; getChangeText() is
        // used when the key has no value.
        String actionLabel = textLabelFromBackend==null?strings.getChangeText():textLabelFromBackend;
        views.setTextViewText(IdRes.action_next_text, actionLabel);
        if (config.isHideTime()) {
            views.setViewVisibility(IdRes.time_divider,View.GONE);
            views.setViewVisibility(IdRes.time,View.GONE);
        } else {
            String createdLabel = contentFormatter.getCreatedLabel(item, strings.getLabelNow());
            views.setTextViewText(IdRes.time, createdLabel);
            views.setViewVisibility(IdRes.time_divider,View.VISIBLE);
            views.setViewVisibility(IdRes.time,View.VISIBLE);
        }
        if(placementGroup.isFailed()){
            views.setViewVisibility(IdRes.fire_icon, View.VISIBLE);
        }else {
            views.setViewVisibility(IdRes.fire_icon, View.GONE);
        }
        // The brand view is hidden in this variant whatever the config says.
        views.setViewVisibility(IdRes.brand, View.GONE);
        // Hiding the description switches the title to the two-line view; otherwise a single-line
        // title sits with the description. Exactly one title view is visible in either case.
        if (config.isHideDescription()) {
            views.setViewVisibility(IdRes.description,View.GONE);
            views.setViewVisibility(IdRes.title_single_line,View.GONE);
            views.setViewVisibility(IdRes.title_two_lines,View.VISIBLE);
            views.setTextViewText(IdRes.title_two_lines, contentFormatter.getTitle(item));
        } else {
            views.setViewVisibility(IdRes.description,View.VISIBLE);
            views.setTextViewText(IdRes.description, contentFormatter.getDescription(item));
            views.setViewVisibility(IdRes.title_single_line,View.VISIBLE);
            views.setViewVisibility(IdRes.title_two_lines,View.GONE);
            views.setTextViewText(IdRes.title_single_line, contentFormatter.getTitle(item));
        }

        // The next-recommendation container gets a broadcast at 3100 only when isLoaded() is true;
        // otherwise it is GONE.
        if (placementGroup.isLoaded()) {
            PendingIntent nextRecommendation = createHotListIntent(context,
                    3100,
                    placementGroup.getPlacements(),
                    trendingLayoutModel.getCollapsedLayout().getLayoutName(),
                    trendingLayoutModel.getExpandedLayout().getLayoutName(),
                    placementGroup.isFailed());

            views.setOnClickPendingIntent(IdRes.action_next_container, nextRecommendation);
        } else {
            views.setViewVisibility(IdRes.action_next_container, View.GONE);
        }

        // Square thumbnail: the same dimension gives both width and height.
        int size = (int) context.getResources().getDimension(DimenRes.single_collapsed_v1_thumbnail_size);
        NotificationImage imageNotificationImage = new NotificationImage(views, IdRes.content_img, NotificationContent.getResizedThumbnailUrl(item, size, size),Picasso.Priority.HIGH);
        // The action icon URL is read from config, not from the item.
        NotificationImage actionNotificationImage = new NotificationImage(views, IdRes.action_next_icon, config.getActionNextIconUrl(),Picasso.Priority.HIGH, DrawableIconRes.ic_notification_action_change);

        List<NotificationImage> images = new ArrayList<>(2);
        images.add(imageNotificationImage);
        images.add(actionNotificationImage);
        return new Pair<>(views, images);
    }

    /**
     * Collapsed SingleItemV2 trending layout: branding, an optional time, a description with a
     * single-line or multi-line title, the fire icon on isFailed(), an open-button label and a
     * thumbnail as wide as the screen. No click targets are set on these views here.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildSingleCollapsedV2Views(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutCollapsedSingleItemV2 config = trendingLayoutModel.getProperties().getCollapsedSingleItemV2();

        final TBLRecommendationItem item = getRecommendationItem(placementGroup, 0);

        final RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes2.layout_notification_collapserd_v2);
        views.setTextViewText(IdRes.branding, contentFormatter.getBranding(item));

        views.setTextViewText(IdRes.application_name, placementGroup.getGroupName());
        views.setImageViewResource(IdRes.application_icon, placementGroup.getCount());
        if (config.isHideTime()) {
            views.setViewVisibility(IdRes.time,View.GONE);
            views.setViewVisibility(IdRes.time_divider,View.GONE);
        } else {
            String createdLabel = contentFormatter.getCreatedLabel(item, strings.getLabelNow());
            views.setTextViewText(IdRes.time, createdLabel);
            views.setViewVisibility(IdRes.time_divider,View.VISIBLE);
            views.setViewVisibility(IdRes.time,View.VISIBLE);
        }

        if (config.isHideDescription()) {
            views.setViewVisibility(IdRes.description,View.GONE);
            views.setViewVisibility(IdRes.title_single_line,View.GONE);
            views.setViewVisibility(IdRes.title_multi_line,View.VISIBLE);
            views.setTextViewText(IdRes.title_multi_line, contentFormatter.getTitle(item));
        } else {
            views.setViewVisibility(IdRes.description,View.VISIBLE);
            views.setViewVisibility(IdRes.title_single_line,View.VISIBLE);
            views.setViewVisibility(IdRes.title_multi_line,View.GONE);
            views.setTextViewText(IdRes.description, contentFormatter.getDescription(item));
            views.setTextViewText(IdRes.title_single_line, contentFormatter.getTitle(item));
        }
        if(placementGroup.isFailed()){
            views.setViewVisibility(IdRes.fire_icon, View.VISIBLE);
        }else {
            views.setViewVisibility(IdRes.fire_icon, View.GONE);
        }

        // The label lookup mirrors V1, with getOpenText() used when the key has no value.
        String textFromBackend = strings.getExtraStrings().get(config.getOpenButtonText());
        String actionLabel = textFromBackend==null?strings.getOpenText():textFromBackend;
        views.setTextViewText(IdRes.action_tv, actionLabel);
        // config.isActionButtonTransparent() picks the button background from two drawables.
        if(config.isActionButtonTransparent()){
            views.setImageViewResource(IdRes.action_iv, DrawableRes.round_corners_transparent);
        } else {
            views.setImageViewResource(IdRes.action_iv, DrawableRes.round_corners_blue);
        }

        // Width is the full screen width and height the V2 thumbnail size, so this thumbnail is
        // far wider than the V1 square.
        int height = (int) context.getResources().getDimension(DimenRes.single_collapsed_v2_thumbnail_size);
        NotificationImage notificationImage = new NotificationImage(views, IdRes.content_img, NotificationContent.getResizedThumbnailUrl(item, contentFormatter.getScreenWidth(), height),Picasso.Priority.HIGH);

        return new Pair<>(views, notificationImage);
    }

    /**
     * Maps the collapsed sponsored variant to its layout resource, builds it for item 0 and
     * applies per-variant label changes after the base builder's GONE settings. Default and 4 show
     * the gray or blue label with a suffix, 1 to 3 move the branding to brand_with_margin, 6 shows
     * the bottom label, and 5 keeps the base state.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildSponsoredCollapsedLayout(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel) {
        RemoteViews views;
        NotificationImage image;

        switch (sponsoredLayoutModel.getCollapsedLayout()) {
            case SponsoredCollapsedLayoutDefault:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_default);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);

                views.setViewVisibility(IdRes.sponsored_content_title_blue, View.GONE);
                views.setViewVisibility(IdRes.sponsored_content_title_gray, View.VISIBLE);
                views.setTextViewText(IdRes.sponsored_content_title_gray, strings.getSponsored() + "  | ");
                break;
            case SponsoredCollapsedLayout_1:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_1);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);
                swapBrandViews(placementGroup, 0, views, IdRes.brand, IdRes.brand_with_margin);
                break;
            case SponsoredCollapsedLayout_2:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_2);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);
                swapBrandViews(placementGroup, 0, views, IdRes.brand, IdRes.brand_with_margin);
                break;
            case SponsoredCollapsedLayout_3:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_3);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);
                swapBrandViews(placementGroup, 0, views, IdRes.brand, IdRes.brand_with_margin);
                break;
            case SponsoredCollapsedLayout_4:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_4);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);
                views.setViewVisibility(IdRes.sponsored_content_title_gray, View.GONE);
                views.setViewVisibility(IdRes.sponsored_content_title_blue, View.VISIBLE);
                views.setTextViewText(IdRes.sponsored_content_title_blue, strings.getSponsored() + "  | ");
                break;
            case SponsoredCollapsedLayout_5:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_5);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);
                break;
            case SponsoredCollapsedLayout_6:
                views = buildSponsoredCollapsedViews(placementGroup, sponsoredLayoutModel, 0, LayoutRes2.layout_sponsored_content_collapsed_6);
                image = createSponsoredCollapsedImage(placementGroup, 0, views);
                views.setViewVisibility(IdRes.sponsored_content_title_bottom, View.VISIBLE);
                views.setTextViewText(IdRes.sponsored_content_title_bottom, strings.getSponsored());
                break;
            // Any variant not listed throws; the show method's catch turns that into a failed
            // BuildResult.
            default:
                throw new IllegalArgumentException("Invalid sponsored collapsed layout variant");
        }

        return new Pair<>(views, image);
    }

    /**
     * Expanded sponsored counterpart. Variants 1, 2, 3, 5 and 6 keep the base builder's state
     * unchanged, while default and 4 set a label's text and visibility.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildSponsoredExpandedLayout(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel) {
        RemoteViews views;
        NotificationImage image;

        switch (sponsoredLayoutModel.getExpandedLayout()) {
            case SponsoredExpandedLayoutDefault:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_default, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                views.setViewVisibility(IdRes.sponsored_content_title_blue, View.GONE);
                views.setViewVisibility(IdRes.sponsored_label_gray, View.VISIBLE);
                views.setTextViewText(IdRes.sponsored_label_gray, strings.getSponsored() + "  | ");
                views.setTextViewText(IdRes.sponsored_label_gray, "| " + strings.getSponsored());
                break;
            case SponsoredExpandedLayout_1:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_1, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                break;
            case SponsoredExpandedLayout_2:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_2, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                break;
            case SponsoredExpandedLayout_3:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_3, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                break;
            case SponsoredExpandedLayout_4:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_4, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                views.setViewVisibility(IdRes.sponsored_content_title_gray, View.GONE);
                views.setTextViewText(IdRes.sponsored_label_blue, "| " + strings.getSponsored());
                views.setViewVisibility(IdRes.sponsored_label_blue, View.VISIBLE);
                break;
            case SponsoredExpandedLayout_5:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_5, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                break;
            case SponsoredExpandedLayout_6:
                views = buildSponsoredExpandedViews(placementGroup, sponsoredLayoutModel, LayoutRes2.layout_sponsored_content_expanded_6, 0);
                image = createSponsoredExpandedImage(placementGroup, 0, views);
                break;
            default:
                throw new IllegalArgumentException("Invalid sponsored expanded layout variant");
        }

        return new Pair<>(views, image);
    }

    /**
     * Selects the collapsed trending builder. SingleItemV1 contributes two images and the others
     * one each, so the images are collected into a list here.
     */
    @NonNull
    private Pair<RemoteViews, List<NotificationImage>> buildCollapsedLayout(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        final RemoteViews collapsedViews;
        final List<NotificationImage> images = new ArrayList<>();

        switch (trendingLayoutModel.getCollapsedLayout()) {
            case SingleItemV1:
                Pair<RemoteViews, List<NotificationImage>> collapsedV1Content = buildSingleCollapsedV1Views(placementGroup, trendingLayoutModel);
                collapsedViews = collapsedV1Content.first;
                images.addAll(collapsedV1Content.second);
                break;
            case SingleItemV2:
                Pair<RemoteViews, NotificationImage> collapsedV2Content = buildSingleCollapsedV2Views(placementGroup, trendingLayoutModel);
                collapsedViews = collapsedV2Content.first;
                images.add(collapsedV2Content.second);
                break;
            case SingleDefault:
                Pair<RemoteViews, NotificationImage> collapsedDefaultContent = buildSingleDefaultViews(placementGroup, trendingLayoutModel);
                collapsedViews = collapsedDefaultContent.first;
                images.add(collapsedDefaultContent.second);
                break;
            case SingleTestInvalid:
                Pair<RemoteViews, NotificationImage> collapsedBrokenContent = buildBrokenViews(placementGroup);
                collapsedViews = collapsedBrokenContent.first;
                images.add(collapsedBrokenContent.second);
                break;
            default:
                throw new IllegalArgumentException("Invalid collapsed layout variant");
        }

        return new Pair<>(collapsedViews, images);
    }

    /**
     * Every trending variant shares the single expanded layout; this method only forwards that
     * result.
     */
    @NonNull
    private Pair<RemoteViews, NotificationImage> buildExpandedLayout(@NonNull final PlacementGroup placementGroup, @NonNull final SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        Pair<RemoteViews, NotificationImage> expanded = buildSingleExpandedViews(placementGroup, trendingLayoutModel);
        RemoteViews expandedViews = expanded.first;
        NotificationImage image = expanded.second;

        return new Pair<>(expandedViews, image);
    }

    /**
     * Runs from the constructor of each builder instance. Creating a channel whose id already
     * exists does not reset the user's settings for it, so each new builder can call this again.
     * Below Oreo nothing is done.
     */
    private void createChannel() {
        if (SystemStateUtil.isOreoOrAbove()) {
            // The id and name are both "Scheduled News", and the id must stay equal to the one in
            // assembleNotification. Sound, vibration and lights are off at channel level as well,
            // since on Oreo and later the channel's settings govern alerts.
            NotificationChannel mChannel = new NotificationChannel("Scheduled News", "Scheduled News", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mChannel.setSound(null, null);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Returns false if any listed layout or the drawable with the given id can't be resolved; each
     * lookup throws Resources.NotFoundException in that case. The show methods pass getCount() as
     * the drawable id, the same value used as the icon.
     */
    private boolean hasAllResources(@NonNull Context context, int androidAppId) {
        int[] layoutResources = new int[]{LayoutRes2.layout_multiple_notification_collapsed,
                LayoutRes2.layout_multiple_notification_expanded,
                LayoutRes2.layout_notification_collapsed_v1,
                LayoutRes2.layout_notification_expanded,
                LayoutRes2.layout_notification_hint_collapsed,
                LayoutRes2.layout_notification_item,
                LayoutRes2.placeholder_notification_arrow,
                LayoutRes2.layout_notification_read_more_collapsed,
                LayoutRes2.layout_notification_read_more_expanded,
                LayoutRes2.layout_sponsored_content_collapsed,
                LayoutRes2.layout_sponsored_content_collapsed_default,
                LayoutRes2.layout_sponsored_content_collapsed_1,
                LayoutRes2.layout_sponsored_content_collapsed_2,
                LayoutRes2.layout_sponsored_content_collapsed_3,
                LayoutRes2.layout_sponsored_content_collapsed_4,
                LayoutRes2.layout_sponsored_content_collapsed_5,
                LayoutRes2.layout_sponsored_content_collapsed_6,
                LayoutRes2.layout_sponsored_content_expanded,
                LayoutRes2.layout_sponsored_content_expanded_default,
                LayoutRes2.layout_sponsored_content_expanded_1,
                LayoutRes2.layout_sponsored_content_expanded_2,
                LayoutRes2.layout_sponsored_content_expanded_3,
                LayoutRes2.layout_sponsored_content_expanded_4,
                LayoutRes2.layout_sponsored_content_expanded_5,
                LayoutRes2.layout_sponsored_content_expanded_6
        };

        try {
            for (int layout : layoutResources) {
                // Loading the layout's parser is enough to show that the layout resource exists.
                context.getResources().getLayout(layout);
            }

            // getDrawable with a theme argument needs API 21, which the class-level RequiresApi
            // covers.
            context.getResources().getDrawable(androidAppId, null);

            return true;

        } catch (Resources.NotFoundException e) {
            // Any missing resource maps to false; the show method then throws
            // IllegalStateException, which its own handler catches.
            return false;
        }
    }

    /**
     * Splits the expanded item count into top and bottom rows, giving the bottom row the larger
     * share when the count is odd. For example, 3 gives 1 and 2, 4 gives 2 and 2, 5 gives 2 and 3,
     * and 6 gives 3 and 3. 2 puts both items on top, and any count outside 2 to 6 yields 0 and 0.
     */
    private Pair<Integer, Integer> getRowItemCounts(@IntRange(from = 2, to = 6) int itemCount) {
        int topItemCount = 0, bottomItemCount = 0;

        switch (itemCount) {
            case 2:
                topItemCount = 2;
                break;
            case 3:
                topItemCount = 1;
                bottomItemCount = 2;
                break;
            case 4:
                topItemCount = 2;
                bottomItemCount = 2;
                break;
            case 5:
                topItemCount = 2;
                bottomItemCount = 3;
                break;
            case 6:
                topItemCount = 3;
                bottomItemCount = 3;
                break;
        }

        return new Pair<>(topItemCount, bottomItemCount);
    }

    /**
     * Builds a list-level broadcast under the exact request code given, with no placement or flag
     * extras. Used for sponsored label clicks, the sponsored previous and next buttons, and the
     * delete intents of the multiple and sponsored notifications.
     */
    private PendingIntent createNotificationIntent(@NonNull final Context context, final int requestCode, @NonNull final ArrayList<TBLPlacement> placements, @NonNull final String collapsedLayout, @NonNull final String expandedLayout) {
        final Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        intent.putExtras(createBundle(requestCode, placements, collapsedLayout, expandedLayout));

        // As in the other create methods, FLAG_UPDATE_CURRENT makes the newest extras replace
        // those of any earlier PendingIntent with this request code.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shuts down the ImageLoader instance for this Scheduled Notifications instance, which will
     * be rebuilt on the next request if needed.
     */
    void shutdown() {
        // Reads the field into a local before checking it and calling shutdown. Afterwards
        // getImageLoader builds a new instance on the next load.
        Picasso imageLoader = this.imageLoader;
        if (imageLoader != null) {
            imageLoader.shutdown();
            this.imageLoader = null;
        }
    }

    /**
     * Fills the main loader's cache with read-more thumbnails for every placement, but only when
     * there are at least two. The collapsed size is fetched only for the ReadMoreCollapsed layout
     * and the expanded size only for ReadMoreExpanded.
     */
    void preloadReadMoreImages(TBContent tbContent, ReadMoreLayoutModel layoutModel) {
        ArrayList<TBLPlacement> placements = tbContent.getPlacements();
        // With zero or one placement nothing is fetched.
        if (placements.size() > 1) {
            for (TBLPlacement placement : placements) {
                TBLRecommendationItem item = placement.getItems().get(0);
                if (layoutModel.getCollapsedLayout() == ReadMoreLayoutModel.CollapsedReadMoreLayout.ReadMoreCollapsed) {
                    int width = (int) context.getResources().getDimension(DimenRes.img_single_collapsed_read_more_widht);
                    int height = (int) context.getResources().getDimension(DimenRes.img_single_collapsed_read_more_height);
                    String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                    loadImage(thumbnailUrl); // preloading the image
                }

                if (layoutModel.getExpandedLayout() == ReadMoreLayoutModel.ExpandedReadMoreLayout.ReadMoreExpanded) {
                    int width = contentFormatter.getScreenWidth();
                    int height = (int) context.getResources().getDimension(DimenRes.img_single_expanded_read_more_height);
                    String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                    loadImage(thumbnailUrl); // preloading the image
                }
            }
        }
    }

    /**
     * Fills the main loader's cache for single-item layouts when there are at least two
     * placements, choosing sizes per item. Sponsored items follow the sponsored layout model and
     * all other items the trending model, using the same dimensions the builders use for each
     * variant.
     */
    void preloadImages(TBContent tbContent, SingleItemLayoutModel singleItemLayoutModel) {
        ArrayList<TBLPlacement> placements = tbContent.getPlacements();

        if (placements.size() > 1) {
            for (TBLPlacement placement : placements) {
                TBLRecommendationItem item = placement.getItems().get(0);

                // A sponsored item whose collapsed variant is the default, or whose expanded
                // variant is not 1 to 6, reaches a return that ends the whole method, so later
                // placements are not preloaded.
                if (NotificationContent.isSponsoredItem(item)) {
                    switch (singleItemLayoutModel.getSponsoredLayout().getCollapsedLayout()) {
                        case SponsoredCollapsedLayout_1:
                        case SponsoredCollapsedLayout_2:
                        case SponsoredCollapsedLayout_3:
                        case SponsoredCollapsedLayout_4:
                        case SponsoredCollapsedLayout_5:
                        case SponsoredCollapsedLayout_6:
                            int width = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_width);
                            int height = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_height);
                            String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                            loadImage(thumbnailUrl); // preloading the image

                            switch (singleItemLayoutModel.getSponsoredLayout().getExpandedLayout()) {
                                case SponsoredExpandedLayout_1:
                                case SponsoredExpandedLayout_2:
                                case SponsoredExpandedLayout_3:
                                case SponsoredExpandedLayout_4:
                                case SponsoredExpandedLayout_5:
                                case SponsoredExpandedLayout_6:
                                    width = contentFormatter.getScreenWidth();
                                    height = (int) context.getResources().getDimension(DimenRes.tbn_expanded_img_height);
                                    thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                                    loadImage(thumbnailUrl); // preloading the image
                                    break;
                                default:
                                    return;
                            }
                            break;
                        default:
                            return;
                    }
                } else {
                    // Trending items preload the collapsed size for V1, V2 or SingleDefault; any
                    // other collapsed variant, including SingleTestInvalid, returns from the
                    // method.
                    switch (singleItemLayoutModel.getTrendingLayout().getCollapsedLayout()) {
                        case SingleItemV1:
                            int width = (int) context.getResources().getDimension(DimenRes.single_collapsed_v1_thumbnail_size);
                            int height = (int) context.getResources().getDimension(DimenRes.single_collapsed_v1_thumbnail_size);
                            String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                            loadImage(thumbnailUrl); // preloading the image
                            break;
                        case SingleItemV2:
                            width = contentFormatter.getScreenWidth();
                            height = (int) context.getResources().getDimension(DimenRes.single_collapsed_v2_thumbnail_size);
                            thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                            loadImage(thumbnailUrl); // preloading the image
                            break;
                        case SingleDefault:
                            width = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_width);
                            height = (int) context.getResources().getDimension(DimenRes.tbn_collapsed_stream_image_height);
                            thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                            loadImage(thumbnailUrl); // preloading the image
                            break;
                        default:
                            return;
                    }

                    // The expanded image is preloaded only when the trending expanded type is
                    // SingleDefault; any other type returns and ends the loop.
                    if (singleItemLayoutModel.getTrendingLayout().getExpandedLayout() == SingleItemLayoutModel.TrendingLayoutModel.TrendingExpandedLayoutType.SingleDefault) {
                        int width = contentFormatter.getScreenWidth();
                        int height = (int) context.getResources().getDimension(DimenRes.tbn_expanded_img_height);
                        String thumbnailUrl = NotificationContent.getResizedThumbnailUrl(item, width, height);
                        loadImage(thumbnailUrl); // preloading the image
                    } else {
                        return;
                    }
                }
            }
        }
    }

    // Handlers
    BuildResult showMultipleNotification(@NonNull PlacementGroup placementGroup, @NonNull final MultipleItemLayoutModel layoutModel) {
        // A true result from settings.syncNotificationState() is treated as blocked notifications
        // and returns a failure before any other work. Everything after that runs inside one try,
        // so any exception from the resource check, the reporting or the building becomes a failed
        // BuildResult with its localized message.
        if (settings.syncNotificationState()) {
            return new BuildResult(false, "User has blocked notifications for app or channel");
        }
        try {
            // The resource check throws into the surrounding catch, so its message appears in the
            // failure result.
            if (!hasAllResources(context, placementGroup.getCount())) {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
            // set the UI mode before reporting the render
            final String uiMode = layoutModel.createLayoutConfigJson(layoutModel.getCollapsedLayout().getLayoutName(),
                    layoutModel.getExpandedLayout().getLayoutName());
            eventReporter.setUiMode(uiMode);
            tracker.reportBeforeRender(placementGroup, layoutModel.toJsonString());

            final Notification notification = buildMultipleNotification(placementGroup, layoutModel);

            if (notification == null) {
                return new BuildResult(false, "Failed to build Notification with error: "+ "missing data for creating notification");
            } else {
                // Posting under the fixed id replaces any scheduled notification already showing,
                // including one of another family, because all four show methods and
                // cancelNotification use this id.
                notificationManager.notify(64879717, notification);
                return new BuildResult(true, null);
            }
        } catch (Exception e) {
            return new BuildResult(false, "Failed to build Notification with error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs the same sequence as showMultipleNotification for the sponsored family; only the
     * builder and the message prefix differ.
     */
    BuildResult showSponsoredNotification(@NonNull PlacementGroup placementGroup, @NonNull SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel) {
        if (settings.syncNotificationState()) {
            return new BuildResult(false, "User has blocked notifications for app or channel");
        }
        try {
            if (!hasAllResources(context, placementGroup.getCount())) {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
            // set the UI mode before reporting the render
            final String uiMode = sponsoredLayoutModel.createLayoutConfigJson(sponsoredLayoutModel.getCollapsedLayout().getLayoutName(),
                    sponsoredLayoutModel.getExpandedLayout().getLayoutName());
            eventReporter.setUiMode(uiMode);
            tracker.reportBeforeRender(placementGroup, sponsoredLayoutModel.toJsonString());
            Notification notification = buildSponsoredNotification(placementGroup, sponsoredLayoutModel);
            if (notification == null) {
                return new BuildResult(false, "Failed to build Sponsored notification with error: " + "missing data for creating notification");
            } else {
                notificationManager.notify(64879717, notification);
                return new BuildResult(true, null);
            }
        } catch (Exception e) {
            return new BuildResult(false, "Failed to build Sponsored notification with error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs the same sequence for the trending family; an unknown collapsed variant surfaces here
     * as a failed result through the catch.
     */
    BuildResult showTrendingNotification(@NonNull PlacementGroup placementGroup, @NonNull SingleItemLayoutModel.TrendingLayoutModel trendingLayoutModel) {
        if (settings.syncNotificationState()) {
            return new BuildResult(false, "User has blocked notifications for app or channel");
        }
        try {
            if (!hasAllResources(context, placementGroup.getCount())) {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
            // set the UI mode before reporting the render
            final String uiMode = trendingLayoutModel.createLayoutConfigJson(trendingLayoutModel.getCollapsedLayout().getLayoutName(),
                    trendingLayoutModel.getExpandedLayout().getLayoutName());
            eventReporter.setUiMode(uiMode);
            tracker.reportBeforeRender(placementGroup, trendingLayoutModel.toJsonString());
            Notification notification = buildTrendingNotification(placementGroup, trendingLayoutModel);
            if (notification == null) {
                return new BuildResult(false, "Failed to build Trending notification with error: " + "missing data for creating notification");
            } else {
                notificationManager.notify(64879717, notification);
                return new BuildResult(true, null);
            }
        } catch (Exception e) {
            return new BuildResult(false, "Failed to build Trending notification with error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs the same sequence for read-more, and passes randomCounter through to the views and to
     * each intent's extras. A group with fewer than two placements throws inside the builder and
     * is reported through the catch.
     */
    BuildResult showReadMoreNotification(@NonNull PlacementGroup placementGroup, final ReadMoreLayoutModel readMoreLayoutModel, String randomCounter) {
        if (settings.syncNotificationState()) {
            return new BuildResult(false, "User has blocked notifications for app or channel");
        }
        try {
            if (!hasAllResources(context, placementGroup.getCount())) {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
            // set the UI mode before reporting the render
            final String uiMode = readMoreLayoutModel.createLayoutConfigJson(readMoreLayoutModel.getCollapsedLayout().getLayoutName(),
                    readMoreLayoutModel.getExpandedLayout().getLayoutName());
            eventReporter.setUiMode(uiMode);
            tracker.reportBeforeRender(placementGroup, readMoreLayoutModel.toJsonString());

            final Notification notification = buildReadMoreNotification(placementGroup, readMoreLayoutModel, randomCounter);

            if (notification == null) {
                return new BuildResult(false, "Failed to build Read More Notification with error: " +
                        "missing data for creating notification");
            } else {
                notificationManager.notify(64879717, notification);
                return new BuildResult(true, null);
            }
        } catch (Exception e) {
            // The catch message uses the generic prefix, not the read-more prefix used for a null
            // notification.
            return new BuildResult(false, "Failed to build Notification with error: " + e.getLocalizedMessage());
        }
    }

    public void cancelNotification() {
        // Removes whichever scheduled notification is showing, since every show method posts under
        // this same id.
        notificationManager.cancel(64879717);
    }
}
