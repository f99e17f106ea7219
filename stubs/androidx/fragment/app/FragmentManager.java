// Stand-in for androidx.fragment: FragmentManager, attaching fragments and moving them with their activity.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity host;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private int hostState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /**
     * Attaches the fragment and moves it through its states at once. The library does this through
     * a FragmentTransaction whose commit runs later on the main thread.
     */
    void add(Fragment fragment, ViewGroup container) {
        if (fragment.added) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.added = true;
        fragment.container = container;
        fragments.add(fragment);
        moveToState(fragment);
    }

    void remove(Fragment fragment) {
        if (fragments.remove(fragment)) {
            fragment.added = false;
            moveToState(fragment);
        }
    }

    void setMaxState(Fragment fragment, int maxState) {
        fragment.maxState = maxState;
        moveToState(fragment);
    }

    void dispatch(int state) {
        hostState = state;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            moveToState(fragment);
        }
    }

    private void moveToState(Fragment f) {
        int target = f.added ? Math.min(hostState, f.maxState) : Fragment.INITIALIZING;
        if (f.state < Fragment.CREATED && target >= Fragment.CREATED) {
            f.host = host;
            f.onAttach(host);
            f.onCreate(null);
            f.state = Fragment.CREATED;
        }
        if (f.state < Fragment.VIEW_CREATED && target >= Fragment.VIEW_CREATED) {
            // Saved state is always null here, even for a recreated activity, whereas the library
            // passes the bundle it restored.
            f.view = f.onCreateView(LayoutInflater.from(host), f.container, null);
            if (f.view != null) {
                if (f.container != null) {
                    f.container.addView(f.view);
                }
                f.onViewCreated(f.view, null);
            }
            f.state = Fragment.VIEW_CREATED;
        }
        if (f.state < Fragment.RESUMED && target >= Fragment.RESUMED) {
            f.onResume();
            f.state = Fragment.RESUMED;
        }
        if (f.state == Fragment.RESUMED && target < Fragment.RESUMED) {
            f.onPause();
            f.state = Fragment.VIEW_CREATED;
        }
        if (f.state == Fragment.VIEW_CREATED && target < Fragment.VIEW_CREATED) {
            f.onDestroyView();
            if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) f.view.getParent()).removeView(f.view);
            }
            f.view = null;
            f.state = Fragment.CREATED;
        }
        if (f.state == Fragment.CREATED && target < Fragment.CREATED) {
            f.onDestroy();
            f.host = null;
            f.container = null;
            f.state = Fragment.INITIALIZING;
        }
    }
}
