/*
 * Shows a developer screen with a country spinner and an entry to the demo settings screen. It
 * acts as the CountryView for the injected CountryPresenter: onCreate starts the presenter, which
 * fills the spinner through showCountries. A user pick goes back through presenter.onItemSelected,
 * and the presenter reports a save through onSelectionSaved, which forces the language, refreshes
 * configs and placements and shows a notice.
 */
package news.readerapp.view.setting.devOptions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyratra.android.plus.core.ConfigManager;

import java.util.List;

import javax.inject.Inject;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.settings.country.CountryPresenter;
import news.readerapp.settings.country.CountryView;
import news.readerapp.nativeads.PlacementLabelUtils;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;

public class DevelopersOptionsActivity extends AppCompatActivity implements CountryView {

    @BindView( R.id.country_spinner ) AppCompatSpinner countrySpinner;
    @BindView( R.id.root ) LinearLayout root;

    @Inject
    PreferencesStore countryRepository;
    @Inject
    ResourceProvider settingsRepository;
    @Inject
    CountryPresenter presenter;

    public static void start( Context context ) {
        Intent i = new Intent( context,  DevelopersOptionsActivity.class );
        context.startActivity( i );
    }

    private void initPresenter() {
        ReaderAppComponent
                .builder()
                .appComponent( ReaderApplication.getReaderComponent() )
                .appModule( new ComponentAccessor( this ) )
                    .build()
                        .inject( this );
    }

    @Override
    public void showCountries( List<String> countries, int selected ) {
        // The old listener is removed so that setting the adapter and selection does not report a
        // pick to the presenter.
        countrySpinner.setOnItemSelectedListener( null );
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>( this, R.layout.country_spinner, countries );
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        countrySpinner.setAdapter( adapter );
        countrySpinner.setSelection( selected, false );
        countrySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            // Spinner also calls onItemSelected for the initial position, and starting current at
            // selected makes that call a no-op. For example, with selected 2 the first call with 2
            // is ignored, and a later pick of 5 calls presenter.onItemSelected(5) and sets current
            // to 5.
            private int current = selected;

            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
                // current tracks the index that is shown now. Choosing that entry again is ignored.
                if ( current != position ) {
                    current = position;
                    presenter.onItemSelected( position );
                }
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) { }
        } );
    }

    @Override
    public void onSelectionSaved() {
        // Marks the language as forced, then clears cached configs and preloads placements, then
        // shows a dialog that can only be closed with its OK button.
        countryRepository.setLanguageForced( true );
        ConfigManager.clearCachedConfigs( this );
        PlacementLabelUtils.preloadPlacements( getApplicationContext() );
        AlertDialog forcedCountryDialog = new AlertDialog.Builder( this ).create();
        forcedCountryDialog.setCancelable( false );
        forcedCountryDialog.setTitle( getString( R.string.setting_force_sim_country_dialog_title ) );
        forcedCountryDialog.setMessage( getString( R.string.setting_force_sim_country_dialog_description ) );
        forcedCountryDialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                getString( R.string.ok ),
                ( dialog, which ) -> dialog.dismiss() );
        forcedCountryDialog.create();
        forcedCountryDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState ) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        setTheme( R.style.SettingStyleDark );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_dev_options );
        // Views are bound and fields injected before presenter.onStart, since the presenter may
        // call showCountries at once, which uses countrySpinner.
        ButterKnife.bind( this );
        initPresenter();
        //Presenter
        presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( presenter != null ) presenter.perform();
    }

    @OnClick
    public void returnBack() {
        onBackPressed();
    }

    @OnClick
    public void openDemoSettings() {
        startActivity( new Intent( this, DemoSettingsActivity.class ) );
    }
}
