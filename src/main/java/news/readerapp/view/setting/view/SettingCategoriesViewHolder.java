/*
 * One row of the category list: the label shows "#" plus the category name with all whitespace
 * removed, so "Top News" becomes "#TopNews". The checkbox is checked when any selected category
 * has the same id. Toggling it changes the selected list passed in by the adapter, so every row
 * shares that list, and the list is then reported to the SelectionListener. Always-shown
 * categories get a disabled, grey-tinted checkbox with no listener.
 */
package news.readerapp.view.setting.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import news.readerapp.R;
import news.readerapp.data.config.model.Category;

public class SettingCategoriesViewHolder extends RecyclerView.ViewHolder {

  @Nullable
  private Category category;

  @Nullable
  private List<Category> selectedCategories;

  @BindView(R.id.tv_main_category_label)
  TextView tvCategoryName;

  @BindView(R.id.cb_allow)
  CheckBox cbAllowCategory;

  @BindView(R.id.ll_category_item_root)
  View root;

  @NonNull
  private SelectionListener selectionListener;

  /**
   * Captured in the constructor so that rows recycled from an always-shown category get their
   * normal tint back.
   */
  @Nullable
  private ColorStateList defaultButtonTint;

  /**
   * Listener for category changes.
   */

  public interface SelectionListener {
    void onSelectionChanged(@NonNull List<Category> categories);
  }


  private void bindCheckListener() {
    cbAllowCategory.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // Not a copy: adding and removing change the list shared with the adapter and with the other
      // rows.
      List<Category> updatedList = selectedCategories;
      if (!isChecked) {
        // Only the first entry with a matching id is removed.
        for (int i = 0; i < updatedList.size(); i++) {
          if (updatedList.get(i).getId().equals(category.getId())) {
            updatedList.remove(i);
            break;
          }
        }
      } else {
        updatedList.add(category);
      }
      selectionListener.onSelectionChanged(updatedList);
    });
  }


  private void updateCheckState() {
    // With no selected list the checkbox keeps its current state.
    if (selectedCategories != null) {
      for (int i = 0; i < selectedCategories.size(); i++) {
        if (selectedCategories.get(i).getId().equals(category.getId())) {
          cbAllowCategory.setChecked(true);
          return;
        }
      }
      cbAllowCategory.setChecked(false);
    }
  }

  /**
   * Constructor.
   *
   * @param itemView view to bind on.
   */

  public SettingCategoriesViewHolder(View itemView, @NonNull SelectionListener selectionListener) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    this.selectionListener = selectionListener;
    this.defaultButtonTint = cbAllowCategory.getButtonTintList();
  }

  /**
   * Binds category.
   *
   * @param category category to bind
   */

  public void bind(@NonNull final Category category, @NonNull final List<Category> selectedCategories) {
    this.category = category;
    this.selectedCategories = selectedCategories;
    // Cleared before updateCheckState so that setting the state of a recycled row does not fire
    // the listener of the category it showed before.
    cbAllowCategory.setOnCheckedChangeListener(null);
    String categoryLabel = category.getName().replaceAll("\\s+", "");
    tvCategoryName.setText("#" + categoryLabel);
    updateCheckState();

    // The listener stays null from the reset above, so this row cannot change the selection.
    if (this.category.isAlwaysShown()) {
      cbAllowCategory.setEnabled(false);
      cbAllowCategory.setButtonTintList(ContextCompat.getColorStateList(itemView.getContext(), R.color.grey));
    } else {
      cbAllowCategory.setEnabled(true);
      cbAllowCategory.setButtonTintList(defaultButtonTint);
      bindCheckListener();
    }

  }

}
