package news.readerapp.view.setting.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import news.readerapp.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    target.tvTitle = c_2.c(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.webView = c_2.c(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = c_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    // iv_back has no field. Only its click is wired, to onBackClick.
    view = c_2.b(source, R.id.iv_back, "method 'onBackClick'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onBackClick();
      }
    });
  }
}
