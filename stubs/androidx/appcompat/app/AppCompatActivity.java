/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which Maven Central does not serve.
 * The screens use nothing beyond a plain Activity, so it is one.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Lacks getSupportActionBar and the other methods the real AppCompatActivity adds.
 */
public class AppCompatActivity extends Activity {
}
