/*
 * Connects the GreatChoicesActivity layout to its fields and click handler. The constructor looks
 * up each view by id in the given root, casts it to TextView and assigns it to the activity. It
 * also hooks the start button to goToMainFeed. A required lookup fails at bind time if the layout
 * lacks that id.
 */
package news.readerapp.view.onBoarding.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import news.readerapp.R;

public class GreatChoicesActivity_ViewBinding implements Unbinder {

    @UiThread
    public GreatChoicesActivity_ViewBinding(GreatChoicesActivity target, View view) {
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(view, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvDescriptionBottom = Utils.findRequiredViewAsType(view, R.id.tv_description_bottom, "field 'tvDescriptionBottom'", TextView.class);
        // One lookup serves both the field and the listener, and the description string names
        // both, so a missing view reports what needed it.
        View view2 = Utils.findRequiredView(view, R.id.tv_start_exploring, "field 'tvStartExploring' and method 'goToMainFeed'");
        target.tvStartExploring = Utils.castView(view2, R.id.tv_start_exploring, "field 'tvStartExploring'", TextView.class);
        // The debouncing listener ignores rapid repeat taps, which keeps goToMainFeed from running
        // twice in one burst.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goToMainFeed();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
