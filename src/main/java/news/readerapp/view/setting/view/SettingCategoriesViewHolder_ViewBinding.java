/*
 * Looks up the row root, checkbox and category label of SettingCategoriesViewHolder inside the row
 * view. Every lookup is required, so the item layout must contain all three ids.
 */
package news.readerapp.view.setting.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import news.readerapp.R;

public class SettingCategoriesViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public SettingCategoriesViewHolder_ViewBinding(SettingCategoriesViewHolder target, View source) {
    target.root = Utils.findRequiredView(source, R.id.ll_category_item_root, "field 'root'");
    target.cbAllowCategory = Utils.findRequiredViewAsType(source, R.id.cb_allow, "field 'cbAllowCategory'", CheckBox.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_main_category_label, "field 'tvCategoryName'", TextView.class);
  }

  /**
   * Nothing is cleared, as in the other bindings; the fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
