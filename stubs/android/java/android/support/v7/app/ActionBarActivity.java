/*
 * Stand-in for android.support.v7.app.ActionBarActivity of the appcompat-v7 library.
 * The support action bar wraps the platform action bar of the activity's theme.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    /** Never null; hiding does nothing when the theme has no action bar. */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
