package news.readerapp.view.setting.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.c_2;

import news.readerapp.R;

public class SettingCategoriesViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public SettingCategoriesViewHolder_ViewBinding(SettingCategoriesViewHolder target, View source) {
    target.root = c_2.b(source, R.id.ll_category_item_root, "field 'root'");
    target.cbAllowCategory = c_2.c(source, R.id.cb_allow, "field 'cbAllowCategory'", CheckBox.class);
    target.tvCategoryName = c_2.c(source, R.id.tv_main_category_label, "field 'tvCategoryName'", TextView.class);
  }
}
