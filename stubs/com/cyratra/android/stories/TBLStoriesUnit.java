// Stand-in for the outside ad SDK (com.cyratra.android): a stories unit.
package com.cyratra.android.stories;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyratra.android.TBLClassicPage;
import com.cyratra.android.TBLClassicUnit;
import com.cyratra.android.listeners.TBLClassicListener;
import com.cyratra.android.listeners.TBLStoriesListener;
import com.cyratra.android.utils.Logger;

/**
 * Holds a classic unit that shows the stories. A story click opens the story full screen (a
 * dialog: onStoriesFullScreenOpen, and onStoriesFullScreenClose when it is dismissed, by a tap on
 * it or Back); a failed load calls onStoriesError.
 */
public class TBLStoriesUnit extends FrameLayout {
    public static final int PLACEMENT_TYPE_STORIES = 3;
    private static final String TAG = "TBLStoriesUnit";

    private final TBLClassicUnit classicUnit;
    private final TBLStoriesListener listener;

    public TBLStoriesUnit(Context context, TBLClassicPage page, String placement, String mode, TBLStoriesListener listener) {
        super(context);
        this.listener = listener != null ? listener : new TBLStoriesListener();
        classicUnit = new TBLClassicUnit(context);
        page.addUnitToPage(classicUnit, placement, mode, PLACEMENT_TYPE_STORIES, new TBLClassicListener() {
            @Override
            public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
                openStory(itemId, clickUrl);
                return false;
            }

            @Override
            public void onAdReceiveFail(String error) {
                TBLStoriesUnit.this.listener.onStoriesError(error);
            }
        });
        addView(classicUnit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TBLClassicUnit getClassicUnit() {
        return classicUnit;
    }

    /** Loads the stories. */
    public void fetchContent() {
        classicUnit.fetchContent();
    }

    private void openStory(String itemId, String url) {
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView story = new TextView(getContext());
        story.setGravity(Gravity.CENTER);
        // The full-screen view holds only the item id and URL as text, where the public stories
        // unit shows the story's own content.
        story.setText("Story " + itemId + "\n" + url);
        story.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(story);
        dialog.setOnDismissListener(d -> listener.onStoriesFullScreenClose());
        listener.onStoriesFullScreenOpen();
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Logger.e(TAG, "openStory: cannot show the story", e);
            listener.onStoriesFullScreenClose();
        }
    }
}
