// Stand-in for material: BaseTransientBottomBar, a bar shown at the bottom for a while, one at a time.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static WeakReference<BaseTransientBottomBar<?>> current;

    private final ViewGroup targetParent;
    final View view;
    private final int duration;
    private final Runnable hide = this::dismiss;

    BaseTransientBottomBar(ViewGroup parent, View content, int duration) {
        this.targetParent = parent;
        this.view = content;
        this.duration = duration;
    }

    public void show() {
        BaseTransientBottomBar<?> shown = current == null ? null : current.get();
        if (shown != null && shown != this) {
            shown.dismiss();
        }
        current = new WeakReference<>(this);
        if (view.getParent() == null) {
            targetParent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(hide, duration == LENGTH_LONG ? 2750 : duration == LENGTH_SHORT ? 1500 : duration);
        }
    }

    /**
     * Removes the view at once, unlike Material, which first animates the bar out before removing
     * it.
     */
    public void dismiss() {
        view.removeCallbacks(hide);
        if (view.getParent() != null) {
            targetParent.removeView(view);
        }
    }

    public boolean isShown() {
        return view.getParent() != null;
    }
}
