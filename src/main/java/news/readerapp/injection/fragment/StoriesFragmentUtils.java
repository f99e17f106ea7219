/*
 * Static helpers for story-showing fragments: reading a category ID and a stories flag from the
 * fragment's arguments, and driving the scroll button and app bar from scroll offsets. Scroll
 * handling assumes the host activity is MainActivity.
 */
package news.readerapp.injection.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import news.readerapp.data.config.model.Category;
import news.readerapp.view.main.view.MainActivity;

public class StoriesFragmentUtils {
    public static String getCategoryId(Fragment fragment) {
        // Callers get an empty string, not null, when there are no arguments or no Category under
        // extra_category.
        String categoryId = "";
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            Category targetLanguage = (Category) arguments.getSerializable("extra_category");
            if (targetLanguage != null) {
                categoryId = targetLanguage.getId();
            }
        }

        return categoryId;
    }

    public static void updateScrollButtons(int scrollY,
                                           int oldScrollY,
                                           FloatingActionButton floatingActionButton,
                                           DisplayMetrics displayMetrics,
                                           FragmentActivity activity) {
        // Refreshes the caller's DisplayMetrics first so the height test below uses the current
        // screen height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // True only when scrolling up and already within 100 px of the top, e.g. 80 after 150; any
        // downward scroll collapses the app bar instead.
        boolean isDistanceToTop = scrollY < oldScrollY & scrollY < 100;
        if (isDistanceToTop) {
            floatingActionButton.hide();
            ((MainActivity) activity).setAppBarExpanded(true);
        } else if (scrollY > oldScrollY) {
            ((MainActivity) activity).setAppBarExpanded(false);
        }

        // E.g. on a 1920 px screen, offset 2000 shows the button, 1500 hides it, and exactly 1920
        // leaves it unchanged.
        if (scrollY > displayMetrics.heightPixels) {
            floatingActionButton.show();
        } else if (scrollY < displayMetrics.heightPixels) {
            floatingActionButton.hide();
        }
    }

    public static boolean shouldShowStories(Fragment fragment) {
        boolean shouldShowStories = false;
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            // When arguments exist, this key must hold a Boolean: a missing key yields null, and
            // unboxing it throws NullPointerException.
            shouldShowStories = (Boolean) arguments.getSerializable("extra_show_stories");
        }

        return shouldShowStories;
    }
}
