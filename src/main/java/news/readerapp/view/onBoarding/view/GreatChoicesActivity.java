/*
 * Shows a confirmation screen after topic selection, with one button that opens the main feed.
 * onCreate applies a theme, inflates the layout and binds views through ButterKnife. It then fills
 * four text views from the app's configuration-backed resource provider. Tapping the start button
 * launches the main activity and closes this one.
 */
package news.readerapp.view.onBoarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.view.main.view.MainActivity;

public class GreatChoicesActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_description_bottom)
    TextView tvDescriptionBottom;
    @BindView(R.id.tv_start_exploring)
    TextView tvStartExploring;

    /**
     * Reads the texts through the config repository instead of the activity's own resources. The
     * bottom line uses getText while the other three use getString. The views must already be
     * bound, or these fields are null.
     */
    private void bindTexts() {
        ResourceProvider resources = ReaderApplication.getAppComponent().getConfigRepository();
        tvTitle.setText(resources.getString(R.string.great_choices_welcome_to_newsdigger));
        tvDescription.setText(resources.getString(R.string.great_choices_description_));
        tvDescriptionBottom.setText(resources.getText(R.string.great_choices_bottom_title));
        tvStartExploring.setText(resources.getString(R.string.great_choices_start_button_title));
    }

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, GreatChoicesActivity.class));
    }

    @OnClick(R.id.tv_start_exploring)
    void goToMainFeed() {
        // Finishing after the launch keeps this screen out of the back stack, so pressing back
        // from the feed does not return here.
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout picks up this theme's attributes.
        setTheme(R.style.GreatChoicesStyle);
        setContentView(R.layout.activity_great_choices);
        ButterKnife.bind(this);

        bindTexts();
    }
}
