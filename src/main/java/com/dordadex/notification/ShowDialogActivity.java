/*
 * Shows a single alert built from the message and title intent extras, and closes the activity
 * when the alert's button is pressed.
 */
package com.dordadex.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dordadex.R;
import com.dordadex.utility.IWAUtil;

public class ShowDialogActivity extends Activity {

    /**
     * Extra keys that callers use to pass the message and the title.
     */
    public static final String SEND_DIALOG_MSG = "dialog_msg";
    public static final String SEND_DIALOG_TITLE = "dialog_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra(SEND_DIALOG_MSG);
        String title = getIntent().getStringExtra(SEND_DIALOG_TITLE);
        // A missing, empty or whitespace-only title falls back to the app's alert string.
        if (title == null || title.trim().isEmpty()) {
            title = getString(R.string.alert);
        }
        new IWAUtil(this).showAlertMessage(message, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}
