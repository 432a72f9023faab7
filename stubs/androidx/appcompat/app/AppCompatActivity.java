// Stand-in for AndroidX AppCompat's AppCompatActivity, which is served only as an AAR:
// a plain Activity, nothing more.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Unlike AndroidX's class, this extends Activity directly, with no FragmentActivity or AppCompat
 * theming.
 */
public class AppCompatActivity extends Activity {
}
