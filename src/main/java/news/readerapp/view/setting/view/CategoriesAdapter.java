package news.readerapp.view.setting.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.R;
import news.readerapp.data.config.model.Category;

/**
 * Shows every category with a checkbox. Rows share one selected list and edit it in place.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Listener for categories selection changes.
   */

  public interface CategoriesListener {
    void onCategoriesEmpty();

    void onCategoriesChanged(@NonNull List<Category> categories);
  }


  @NonNull
  private SettingCategoriesViewHolder.SelectionListener selectionListener = new SettingCategoriesViewHolder.SelectionListener() {
    // Forwards every row change. Emptiness is reported only from updateCategories, not from here.
    @Override
    public void onSelectionChanged(@NonNull List<Category> selectedCategories) {
      categoriesListener.onCategoriesChanged(selectedCategories);
    }
  };

  @NonNull
  private CategoriesListener categoriesListener;
  private List<Category> categories;
  /**
   * Null until the first updateCategories. No row is bound before then, because the item count is
   * 0.
   */
  private List<Category> selectedCategories;

  /**
   * Constructor.
   */

  public CategoriesAdapter(@NonNull CategoriesListener categoriesListener) {
    categories = new ArrayList<>();
    this.categoriesListener = categoriesListener;
  }

  /**
   * Updates categories to display.
   *
   * @param feeds categories
   */

  public void updateCategories(@NonNull final List<Category> feeds, @NonNull final List<Category> selected) {
    // Feeds are copied into this adapter's own list. The selected list is kept by reference and
    // edited by the rows.
    categories.clear();
    categories.addAll(feeds);
    // Rows are rebound on a later layout pass, so they see the selected list assigned just below.
    notifyDataSetChanged();
    selectedCategories = selected;
    // Reported on every update whose selection is empty, not only when it first becomes empty.
    if (selected.isEmpty()) {
      categoriesListener.onCategoriesEmpty();
    }
  }

  /**
   * Returns categories count.
   *
   * @return categories count
   */

  @Override
  public int getItemCount() {
    return categories.size();
  }

  /**
   * Binds category with displayed element.
   *
   * @param holder   category containing holder
   * @param position position in list.
   */

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof SettingCategoriesViewHolder) {
      ((SettingCategoriesViewHolder) holder).bind(categories.get(position), selectedCategories);
    }
  }

  /**
   * Returns an appropriate holder.
   *
   * @param parent   parent viewgroup
   * @param viewType  category type.
   * @return  view holder for category.
   */

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row view itself.
    View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
    return new SettingCategoriesViewHolder(child, selectionListener);
  }
}
