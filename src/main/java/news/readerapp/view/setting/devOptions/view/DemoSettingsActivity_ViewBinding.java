/*
 * Binds DemoSettingsActivity's views from the source view and wires its clicks: the icon image
 * calls pickShortcutIcon, the create button calls createShortcut and the back icon calls
 * returnBack. Each lookup fails with an exception naming the field or method when the id is
 * missing from the layout.
 */
package news.readerapp.view.setting.devOptions.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import news.readerapp.R;

public class DemoSettingsActivity_ViewBinding implements Unbinder {

    @UiThread
    public DemoSettingsActivity_ViewBinding(DemoSettingsActivity target, View source ) {

        // Fields are filled by id and cast to the declared type; a view of another type also ends
        // in an exception.
        target.allowDemoModeSwitch = Utils.findRequiredViewAsType( source,
                R.id.switch_demo_mode,
                "field 'allowDemoModeSwitch'",
                SwitchCompat.class );
        target.shortcutNameEditText =
                Utils.findRequiredViewAsType( source, R.id.shortcut_name_et, "field 'shortcutNameEditText'", TextInputEditText.class );
        target.feedNameEditText =
                Utils.findRequiredViewAsType( source, R.id.feed_name_et, "field 'feedNameEditText'", TextInputEditText.class );
        target.tvTitle = Utils.findRequiredViewAsType( source, R.id.tv_title, "field 'tvTitle'", TextView.class );
        target.root = Utils.findRequiredViewAsType( source, R.id.root, "field 'root'", LinearLayout.class );
        View icon_iv = Utils.findRequiredView( source, R.id.icon_iv, "field 'iconImageView' and method 'pickShortcutIcon'" );
        target.iconImageView = Utils.castView( icon_iv, R.id.icon_iv, "field 'iconImageView'", AppCompatImageView.class );
        // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread has
        // finished with the first, so a fast double tap opens the picker once.
        icon_iv.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View v ) {
                target.pickShortcutIcon();
            }
        } );
        // The button view is looked up once and used both for the field and for the listener that
        // calls createShortcut.
        View createShortcutView = Utils.findRequiredView( source, R.id.create_shortcut_btn, "field 'addShortcutBtn' and method 'createShortcut'" );
        target.addShortcutBtn = Utils.castView( createShortcutView, R.id.create_shortcut_btn, "field 'addShortcutBtn'", AppCompatButton.class );
        createShortcutView.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View v ) {
                target.createShortcut();
            }
        } );
        Utils.findRequiredView( source, R.id.iv_back, "method 'returnBack'" ).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick( View v ) {
                        target.returnBack();
                    }
                } );
    }

    /**
     * Nothing is released here; views and listeners stay attached to the activity.
     */
    @Override
    public void unbind() {

    }
}
