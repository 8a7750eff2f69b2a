package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush Android SDK's InstrumentedActivity, which no registry serves: a plain
 * Activity. The push service itself is not rebuilt.
 */
public class InstrumentedActivity extends Activity {
}
