/*
 * Receives a notification click and closes itself at once. It forwards the click's extras to
 * QuickOpenActivity and flags on the application that a push launch is pending.
 */
package news.readerapp.view.quickOpen;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import news.readerapp.ReaderApplication;

public class ClickHandlerActivity extends AppCompatActivity {
	private static final String TAG = ClickHandlerActivity.class.getSimpleName();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String message = "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]";
		finish();

		ReaderApplication.pendingPushLaunch = true;
		// Passing false leaves QuickOpenActivity's handled flag clear, so its onResume will
		// process the click.
		QuickOpenActivity.start(this, getIntent().getExtras(), false);
	}
}
