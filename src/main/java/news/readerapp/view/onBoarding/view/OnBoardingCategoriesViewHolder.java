/*
 * Shows one topic row and lets the user toggle it. bind stores the Category, sets its name and
 * paints the row for its enabled state, and a tap on the row flips that state and repaints. The
 * Category object is shared with the adapter, so a toggle here is what the adapter later reports
 * as selected.
 */
package news.readerapp.view.onBoarding.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import news.readerapp.R;
import news.readerapp.data.config.model.Category;

public class OnBoardingCategoriesViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_category_name)
    TextView tvCategoryName;
    @BindView(R.id.tv_hashtag)
    TextView tvHashtag;
    @BindView(R.id.item_on_boarding_root)
    View root;
    /**
     * Null until bind runs; the click handler checks it.
     */
    private Category category;

    /**
     * Enabled rows get a blue background with white and light-blue text. Disabled rows get a white
     * background with dark and grey text. The hashtag view's text is never set here, only its
     * colour.
     */
    private void updateColors(boolean enabled) {
        if (enabled) {
            root.setBackgroundColor(itemView.getContext().getColor(R.color.royal_blue));
            tvCategoryName.setTextColor(itemView.getContext().getColor(R.color.white));
            tvHashtag.setTextColor(itemView.getContext().getColor(R.color.summer_sky));
        } else {
            root.setBackgroundColor(itemView.getContext().getColor(R.color.white));
            tvCategoryName.setTextColor(itemView.getContext().getColor(R.color.mine_shaft));
            tvHashtag.setTextColor(itemView.getContext().getColor(R.color.grey));
        }
    }

    public void bind(@NonNull final Category category) {
        this.category = category;
        tvCategoryName.setText(category.getName());

        updateColors(category.isEnabled());
    }

    @OnClick(R.id.item_on_boarding_root)
    void onItemClick() {
        // Categories marked always shown cannot be toggled, so they keep whatever state bind
        // found.
        if (category != null && !category.isAlwaysShown()) {
            category.setEnabled(!category.isEnabled());
            updateColors(category.isEnabled());
        }
    }

    public OnBoardingCategoriesViewHolder(View itemView) {
        super(itemView);
        // Binds the fields and the row click through ButterKnife. It must run in the constructor,
        // before bind touches the views.
        ButterKnife.bind(this, itemView);
    }
}
