package news.readerapp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** What the feed tab tests do as a user: start as a new user keeping some categories, look, pull. */
public final class FeedTabs {

    private FeedTabs() {
    }

    /** Starts the app from the launcher as a new user who keeps the named categories; ends on home. */
    public static Host startHome(String... keep) {
        return startHome(() -> { }, keep);
    }

    /** As startHome(keep), running atOnboarding once the config is loaded and onboarding shows. */
    public static Host startHome(Runnable atOnboarding, String... keep) {
        Host host = new Host();
        host.setNetwork(true);
        host.startToHome(atOnboarding, Arrays.asList(keep));
        return host;
    }

    /** The page the pager shows now. */
    public static View page(Host host) {
        ViewGroup pager = host.current().findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts shown below view, in tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the nearest clickable view around the text, without letting the host serve the result. */
    public static void click(View page, String text) {
        View view = Host.find(page, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to click for " + text);
        }
        view.performClick();
    }

    /** How many analytics events were logged so far. */
    public static int analyticsMark() {
        return FirebaseAnalytics.getLoggedEvents().size();
    }

    /** The values, under key, of the events of this name logged to analytics since mark. */
    public static List<String> logged(int mark, String event, String key) {
        List<String> values = new ArrayList<>();
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
        for (FirebaseAnalytics.Event logged : events.subList(Math.min(mark, events.size()), events.size())) {
            if (logged.name.equals(event)) {
                values.add(logged.params.getString(key));
            }
        }
        return values;
    }

    /** A finger pulls the view down from its top, as for pull to refresh. */
    public static void pull(View view) {
        long down = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 200, 400};
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 50, ys[3], 0));
    }
}
