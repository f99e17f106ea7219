/*
 * Provides a screen where demo mode is switched on or off and where home-screen shortcuts are
 * built from a typed name, an optional feed name and an image picked from Google Photos.
 * DemoModeStorage keeps the demo flag, the saved icon files and the list of created DemoShortcut
 * entries. Picking an icon goes out to the gallery and comes back through onActivityResult, which
 * loads a 144 by 144 bitmap into iconBitmap. createShortcut needs that bitmap and a non-empty
 * name, stores the entry first and then pins it through the launcher with a launch intent that
 * carries the entry's uuid. Toggling demo mode restarts the app from the splash screen.
 */
package news.readerapp.view.setting.devOptions.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.cyratra.android.plus.core.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.base.MainThreadOnly;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.settings.country.ExifUtils;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.shortcuts.DemoShortcut;
import news.readerapp.shortcuts.ShortcutHelper;
import news.readerapp.nativeads.PlacementLabelUtils;
import news.readerapp.view.splash.view.SplashActivity;

public class DemoSettingsActivity extends AppCompatActivity  implements MainThreadOnly {

    private static final String TAG = DemoSettingsActivity.class.getSimpleName();

    @BindView( R.id.shortcut_name_et ) TextInputEditText shortcutNameEditText;
    @BindView( R.id.feed_name_et ) TextInputEditText feedNameEditText;
    @BindView( R.id.tv_title ) TextView tvTitle;
    @BindView( R.id.root ) LinearLayout root;
    @BindView( R.id.icon_iv ) AppCompatImageView iconImageView;
    @BindView( R.id.create_shortcut_btn ) AppCompatButton addShortcutBtn;
    @BindView( R.id.switch_demo_mode ) SwitchCompat allowDemoModeSwitch;

    /**
     * Bitmap of the picked icon, set only when Picasso delivers it; it stays null until then, and
     * createShortcut shows a snackbar instead of creating anything.
     */
    private Bitmap iconBitmap;
    // Picasso holds a Target only weakly; this keeps the pending one alive until it is called.
    private Target iconTarget;

    /**
     * Storage for the demo flag and created shortcuts, filled by initPresenter; it must be set
     * before onCreate reads the switch state from it.
     */
    @Inject
    DemoModeStorage presenter;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_demo_options );
        // Without the application component nothing can be injected, so the app is restarted from
        // the splash screen and the return skips binding and injection.
        if ( ReaderApplication.getReaderComponent() == null ) {
            SplashActivity.start( this );
            finish();
            return;
        }
        // Injection runs before the switch is read, since isDemoModeEnabled needs the injected
        // storage; ButterKnife.bind must also run before any bound view is touched.
        initPresenter();
        /* Bind */
        ButterKnife.bind( this );
        /* Settings */
        allowDemoModeSwitch.setChecked( presenter.isDemoModeEnabled() );
        // The listener is attached only after setChecked, so restoring the stored state does not
        // fire onAllowDemoModeChanged and restart the app.
        allowDemoModeSwitch.setOnCheckedChangeListener( ( buttonView, isChecked ) -> onAllowDemoModeChanged() );
        // The form follows the switch: with demo mode off, both text fields, the icon and the
        // create button are disabled.
        setFormEnabled( allowDemoModeSwitch.isChecked() );
    }

    @OnClick
    public void pickShortcutIcon() {
        /* Pick an image */
        Intent i = new Intent( Intent.ACTION_PICK );
        i.setType( "image/*" );
        /* Use Google Photos as the gallery app */
        PackageManager packageManager = getPackageManager();
        // Lists every activity that can handle the image pick; the loop pins the intent to the
        // first one from the Google Photos package, so no chooser is shown.
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities( i, 0 );
        for ( ResolveInfo info : resolveInfo ) {
            if ( info.activityInfo.packageName.equals( "com.google.android.apps.photos" ) ) {
                ComponentName name =
                        new ComponentName(
                                "com.google.android.apps.photos", info.activityInfo.name );
                i.setComponent( name );
                // The result comes back to onActivityResult, which loads the chosen image as the
                // icon; if no Google Photos activity is found, a dialog offering the download is
                // shown instead.
                startActivityForResult( i, 2046 );
                return;
            }
        }
        /* Google Photos not available */
        showAlertDialog(
                getString( R.string.demo_settings_wrong_gallery_title ),
                getString( R.string.demo_settings_wrong_gallery_message ),
                getString( R.string.demo_settings_download_btn_text ),
                true );
    }

    @OnClick
    public void createShortcut() {
        // Checks run in order: an empty name shows its snackbar first, then a missing icon; the
        // feed name may be empty and is stored as typed.
        if ( !TextUtils.isEmpty( shortcutNameEditText.getText() ) ) {
            if ( iconBitmap != null ) {
                String shortcutName = shortcutNameEditText.getText().toString();
                String feedName = feedNameEditText.getText().toString();
                // A fresh uuid per request keys the saved icon file and the stored DemoShortcut,
                // and is sent in the launch intent.
                String shortcutUuid = UUID.randomUUID().toString();
                /* Pinned shortcut on Android 8+ */
                if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    // Duplicates are found by short label, and the pinned shortcut's id is the
                    // name itself, so a second shortcut with the same name gets the alert instead
                    // of a pin request.
                    if ( !hasShortcutNamed( shortcutName ) )
                        requestPinnedShortcut( shortcutUuid, shortcutName, feedName );
                    else {
                        String headline = getString( R.string.demo_settings_shortcut_already_exist );
                        String message = getString( R.string.demo_settings_remove_shortcut_message );
                        String positiveText = getString( R.string.ok );
                        showAlertDialog( headline, message, positiveText, false );
                    }
                } else {
                    /* To achieve similar behavior on previous android */
                    addLegacyShortcut( shortcutUuid, shortcutName, feedName );
                }
            } else showSnackbar( getString( R.string.demo_settings_app_icon_is_empty ) );
        } else showSnackbar( getString( R.string.demo_settings_shortcut_name_is_empty_message ) );
    }

    /**
     * Stores the entry, then asks the launcher to pin a shortcut whose id and both labels are the
     * typed name and whose icon is iconBitmap as an adaptive bitmap. The callback is null, so
     * nothing here learns whether the user accepts; the stored entry remains either way.
     */
    @RequiresApi( api = Build.VERSION_CODES.N_MR1 )
    private void requestPinnedShortcut(
            String shortcutUuid, String shortCutName, String feedName ) {
        saveShortcutToStore( shortcutUuid, shortCutName, feedName );
        /* Intent launched by the shortcut */
        Intent intent = new Intent( this, SplashActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.setAction( "com.android.launcher.action.INSTALL_SHORTCUT" );
        // The uuid ties the launch to the stored DemoShortcut, and the boolean extra marks the
        // start as a demo-mode start.
        intent.putExtra( "shortcut_uuid", shortcutUuid );
        intent.putExtra( "started_by_demo_mode", true );
        /* Shortcut */
        ShortcutManagerCompat.requestPinShortcut(
                this,
                new ShortcutInfoCompat.Builder( this, shortCutName )
                        .setShortLabel( shortCutName )
                        .setLongLabel( shortCutName )
                        .setIcon( IconCompat.createWithAdaptiveBitmap( iconBitmap ) )
                        .setIntent( intent )
                        .build(),
                null );
    }

    /**
     * Used below Android 8: stores the entry the same way, then broadcasts the launcher's
     * install-shortcut action with the launch intent, name and icon as extras, and shows the added
     * toast at once since no answer comes back.
     */
    @RequiresApi( api = Build.VERSION_CODES.M )
    private void addLegacyShortcut( String shortcutUuid, String shortCutName, String feedName ) {
        saveShortcutToStore( shortcutUuid, shortCutName, feedName );
        /* Intent launched by the shortcut */
        Intent launchIntent = new Intent( getApplicationContext(), SplashActivity.class );
        launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        launchIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        launchIntent.putExtra( "shortcut_uuid", shortcutUuid );
        launchIntent.putExtra( "started_by_demo_mode", true );
        /* Shortcut */
        Intent addIntent = new Intent();
        addIntent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, launchIntent );
        addIntent.putExtra( Intent.EXTRA_SHORTCUT_NAME, shortCutName );
        addIntent.putExtra( Intent.EXTRA_SHORTCUT_ICON, iconBitmap );
        addIntent.setAction( "com.android.launcher.action.INSTALL_SHORTCUT" );
        /* Broadcast */
        sendBroadcast( addIntent );
        Toast.makeText( this, getString( R.string.demo_settings_shortcut_added_message ), Toast.LENGTH_SHORT ).show();
    }

    /**
     * Returns true at the first existing shortcut from ShortcutHelper whose short label equals the
     * name; an empty list gives false.
     */
    @RequiresApi( api = Build.VERSION_CODES.N_MR1 )
    private boolean hasShortcutNamed( String shortcutName ) {
        /* Existing shortcuts */
        List<ShortcutInfo> shortcutInfoList = ShortcutHelper.getShortcuts( this );
        for ( ShortcutInfo info : shortcutInfoList ) {
            if ( info.getShortLabel().equals( shortcutName ) ) return true;
        }
        return false;
    }

    /**
     * Enables or disables all four inputs together and swaps the button background between the
     * normal and the gray rounded drawable.
     */
    private void setFormEnabled( boolean enabled ) {
        shortcutNameEditText.setEnabled( enabled );
        feedNameEditText.setEnabled( enabled );
        addShortcutBtn.setEnabled( enabled );
        iconImageView.setEnabled( enabled );
        if ( enabled ) {
            addShortcutBtn.setBackgroundDrawable( getDrawable( R.drawable.round_button_corners ) );
        } else {
            addShortcutBtn.setBackgroundDrawable( getDrawable( R.drawable.round_button_corners_gray ) );
        }
    }

    /**
     * Builds the component on top of the application-wide one and injects this activity's fields;
     * it needs ReaderApplication.getReaderComponent to be non-null, which onCreate checks first.
     */
    private void initPresenter() {
        ReaderAppComponent
                .builder()
                .appComponent( ReaderApplication.getReaderComponent() )
                .appModule( new ComponentAccessor( this ) )
                .build()
                    .inject( this );
    }

    /**
     * Shows a one-button dialog. With openGallery set, the button opens the Google Photos page in
     * the Play Store app and falls back to the web page when no app handles the market link;
     * otherwise the button only dismisses.
     */
    private void showAlertDialog(
            String headline, String message, String positiveBtnText, boolean openGallery ) {
        new MaterialAlertDialogBuilder( this, R.style.DemoModeAlertDialogStyle )
                .setTitle( headline )
                .setMessage( message )
                .setPositiveButton(
                        positiveBtnText,
                        ( dialog, which ) -> {
                            if ( openGallery ) {
                                try {
                                    startActivity( new Intent( Intent.ACTION_VIEW,
                                            Uri.parse( "market://details?id=com.google.android.apps.photos" ) ) );
                                } catch ( ActivityNotFoundException anfe ) {
                                    startActivity( new Intent( Intent.ACTION_VIEW,
                                            Uri.parse( "https://play.google.com/store/apps/details?id=com.google.android.apps.photos" ) ) );
                                }
                            }
                            dialog.dismiss();
                        } )
                .create()
                    .show();
    }

    private void showSnackbar( String message ) {
        Snackbar.make( root, message, Snackbar.LENGTH_LONG ).show();
    }

    /**
     * Reads the current list, writes iconBitmap to storage under the uuid and keeps the returned
     * path, appends one new entry and saves the whole list back, so earlier entries are kept.
     */
    private void saveShortcutToStore(
            String shortcutUuid, String shortcutName, String feedName ) {
        ArrayList<DemoShortcut> shortcuts =
                ShortcutHelper.getCreatedShortcuts( presenter );
        String iconPath = presenter.saveBitmap( iconBitmap, shortcutUuid );
        shortcuts.add(
                new DemoShortcut( shortcutUuid, shortcutName, iconPath, feedName ) );
        presenter.saveCreatedShortcuts( shortcuts );
    }

    @OnClick
    public void returnBack() {
        onBackPressed();
    }

    /**
     * Any OK result carrying data is treated as the picked image; a cancelled or empty result
     * shows the not-picked snackbar.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( resultCode == Activity.RESULT_OK && data != null ) {
            Uri imageUri = data.getData();
            // The target is also held in iconTarget so it survives while Picasso loads; on success
            // the bitmap becomes both the preview and iconBitmap, and on failure only a snackbar
            // appears.
            Target target = iconTarget = new Target() {
                @Override
                public void onBitmapLoaded( Bitmap bitmap, Picasso.LoadedFrom from ) {
                    iconImageView.setImageBitmap( bitmap );
                    iconBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed( Drawable errorDrawable ) {
                    showSnackbar( getString( R.string.demo_settings_failed_to_load_image_message ) );
                }

                @Override
                public void onPrepareLoad( Drawable placeHolderDrawable ) {
                }
            };
            RequestCreator requestCreator = Picasso.with( this ).load( imageUri );
            /* Resizing & orientation */
            requestCreator.resize( 144, 144 );
            // The value from ExifUtils is passed to Picasso's rotate, which takes degrees.
            int orientation =
                    ExifUtils.getImageRotation( imageUri, getApplicationContext() );
            requestCreator.rotate( orientation );
            requestCreator.centerCrop();
            requestCreator.into( target );
        } else showSnackbar( getString( R.string.demo_settings_image_not_picked_message ) );
    }

    /**
     * Saves the new switch state first, then clears cached configs and preloads placements, closes
     * every activity in the task, reruns the application's onCreate and starts the splash screen
     * flagged as a demo-mode start.
     */
    private void onAllowDemoModeChanged() {
        presenter.setDemoModeEnabled( allowDemoModeSwitch.isChecked() );
        ConfigManager.clearCachedConfigs( getApplicationContext() );
        PlacementLabelUtils.preloadPlacements( getApplicationContext() );
        Intent intent = new Intent( this, SplashActivity.class );
        intent.putExtra( "started_by_demo_mode", true );
        finishAffinity();
        getApplication().onCreate();
        startActivity( intent );
    }
}
