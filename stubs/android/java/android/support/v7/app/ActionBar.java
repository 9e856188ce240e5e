/*
 * Stand-in for android.support.v7.app.ActionBar of the appcompat-v7 library: only hide(),
 * passed on to the platform action bar when there is one.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void hide() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
