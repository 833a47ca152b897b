/*
 * Stand-in for the JPush push SDK (not served here): the activity base class it offers.
 */
package cn.jpush.android.api;

import android.app.Activity;

/**
 * An Activity that the push service can follow; here a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
