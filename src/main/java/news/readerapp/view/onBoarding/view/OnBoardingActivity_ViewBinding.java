/*
 * Wires the onboarding layout to OnBoardingActivity. The constructor finds the root, the list, the
 * done button and two text views by id, and assigns them to the activity's fields. It also routes
 * done-button taps to doneClick. Each required lookup fails with an error naming the field if the
 * layout lacks that id.
 */
package news.readerapp.view.onBoarding.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import news.readerapp.R;

public class OnBoardingActivity_ViewBinding implements Unbinder {

    @UiThread
    public OnBoardingActivity_ViewBinding(OnBoardingActivity target, View source) {
        // The root is kept as a plain View because it only serves as the anchor for snackbars.
        target.root = Utils.findRequiredView(source, R.id.on_boarding_root, "field 'root'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec_view, "field 'recyclerView'", RecyclerView.class);
        View tvDone = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'doneClick'");
        target.tvDone = Utils.castView(tvDone, R.id.tv_done, "field 'tvDone'", TextView.class);
        // Debounced, so a quick double tap on done does not submit the selection and dismiss
        // twice.
        tvDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.doneClick();
            }
        });
        target.tvChooseFavoriteTopics = Utils.findRequiredViewAsType(source, R.id.tv_choose_favorite_topics, "field 'tvChooseFavoriteTopics'", TextView.class);
        // The field named tvDescription is bound to the tv_description_bottom id, matching the
        // annotation in the activity.
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description_bottom, "field 'tvDescription'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
