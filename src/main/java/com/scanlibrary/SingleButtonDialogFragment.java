/*
 * Builds an alert with a title, a message and one positive button from values stored in the
 * fragment arguments. This lets the values survive when the system recreates the fragment through
 * the empty constructor. Only the four-argument constructor fills those arguments.
 */
package com.scanlibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class SingleButtonDialogFragment extends DialogFragment {

    public SingleButtonDialogFragment() {
    }

    /**
     * positiveButtonTitle is a string resource id, because setPositiveButton(int, ...) looks up
     * its label by id.
     */
    public SingleButtonDialogFragment(int positiveButtonTitle, String message, String title, boolean isCancelable) {
        Bundle args = new Bundle();
        args.putInt("positiveButtonTitle", positiveButtonTitle);
        args.putString("message", message);
        args.putString("title", title);
        args.putBoolean("isCancelable", isCancelable);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        setCancelable(args.getBoolean("isCancelable"));
        // With a null listener, the button only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getInt("positiveButtonTitle"), null)
                .create();
    }
}
