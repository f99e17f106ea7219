/*
 * Looks up the spinner and root layout by id and wires the back icon to returnBack and the demo
 * settings view to openDemoSettings, each through a debouncing listener. A missing id or a view of
 * the wrong type ends in an exception naming the field or method.
 */
package news.readerapp.view.setting.devOptions.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import news.readerapp.R;

public class DevelopersOptionsActivity_ViewBinding implements Unbinder {

    @UiThread
    public DevelopersOptionsActivity_ViewBinding(DevelopersOptionsActivity target, View source ) {

        target.countrySpinner =
                Utils.findRequiredViewAsType( source, R.id.country_spinner, "field 'countrySpinner'", AppCompatSpinner.class );
        target.root = Utils.findRequiredViewAsType( source, R.id.root, "field 'root'", LinearLayout.class );
        Utils.findRequiredView( source, R.id.iv_back, "method 'returnBack'" ).setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v ) {
                target.returnBack();
            }
        });
        Utils.findRequiredView( source, R.id.demo_settings, "method 'openDemoSettings'" ).setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v ) {
                target.openDemoSettings();
            }
        });
    }

    /**
     * Nothing is released; the bindings live as long as the activity.
     */
    @Override
    public void unbind() {

    }
}
