/*
 * Base for the app's activities. In onCreate, if the application-wide reader component is null, it
 * starts SplashActivity and finishes without setting any layout. Otherwise it sets the subclass
 * layout, calls initData, then binds views with ButterKnife and calls initViews.
 */
package news.readerapp.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import news.readerapp.ReaderApplication;
import news.readerapp.view.splash.view.SplashActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initViews();

    protected void bindViews() {
        // Binding must follow setContentView so the views exist, and initViews runs after binding
        // so the bound fields are set.
        ButterKnife.bind(this);
        initViews();
    }

    protected void showSnackbar(@NonNull View root, @NonNull String s) {
        Snackbar.make(root, s, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ReaderApplication.getReaderComponent() == null) {
            // Application in inconsistent state
            SplashActivity.start(this);
            finish();
        } else {
            setContentView(getLayoutResId());
            initData();
            bindViews();
        }
    }
}
