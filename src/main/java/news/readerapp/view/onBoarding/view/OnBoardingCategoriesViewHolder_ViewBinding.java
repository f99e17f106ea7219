/*
 * Fills OnBoardingCategoriesViewHolder's two text fields and root view from a row layout and sends
 * clicks on the root to onItemClick. A missing id fails at bind time with a message naming the
 * field.
 */
package news.readerapp.view.onBoarding.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import news.readerapp.R;

public class OnBoardingCategoriesViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public OnBoardingCategoriesViewHolder_ViewBinding(OnBoardingCategoriesViewHolder target, View source) {
        target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'tvCategoryName'", TextView.class);
        target.tvHashtag = Utils.findRequiredViewAsType(source, R.id.tv_hashtag, "field 'tvHashtag'", TextView.class);
        // The whole row root is the click target, so a tap anywhere on the row toggles the
        // category.
        View root = Utils.findRequiredView(source, R.id.item_on_boarding_root, "field 'root' and method 'onItemClick'");
        target.root = root;
        // Debouncing ignores a burst of taps, so a fast double tap does not toggle the category on
        // and straight back off.
        root.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
