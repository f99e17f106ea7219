/*
 * Backs the onboarding topic list: it holds a list of categories, inflates one row per entry and
 * asks each row to show its category. Rows flip the enabled flag on the Category objects
 * themselves. getSelectedCategories therefore reads the current picks straight from the held list.
 */
package news.readerapp.view.onBoarding.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.R;
import news.readerapp.data.config.model.Category;

public class OnBoardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns zero before the first setCategories.
     */
    private List<Category> categories = new ArrayList<>();

    @NonNull
    public List<Category> getSelectedCategories() {
        // Keeps list order. For enabled flags true, false, true it returns the first and third
        // entries, and an empty list gives an empty result.
        List<Category> selectedCategories = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).isEnabled()) {
                selectedCategories.add(categories.get(i));
            }
        }
        return selectedCategories;
    }

    public void setCategories(@NonNull List<Category> categories) {
        // Holds the caller's list object itself, so row toggles change the objects the caller
        // holds too. The full refresh redraws every row.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one row type is ever created, so this check always passes.
        if (holder instanceof OnBoardingCategoriesViewHolder) {
            ((OnBoardingCategoriesViewHolder) holder).bind(categories.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. attachToRoot is false because the RecyclerView attaches the row
        // itself.
        return new OnBoardingCategoriesViewHolder(
            LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_on_boarding_category, parent, false));
    }
}
