// Stand-in for the Android support library's FragmentActivity: Glide 3's signatures name it, so
// javac needs the class to resolve Glide.with(..). AppCompatActivity does not extend it, so Glide
// takes its with(Activity).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
