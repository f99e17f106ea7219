// Stand-in for androidx.appcompat: AppCompatActivity, a FragmentActivity with nothing added that the app calls.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
