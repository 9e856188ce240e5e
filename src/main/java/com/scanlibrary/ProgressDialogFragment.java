/*
 * Shows a progress dialog that cannot be cancelled, with its message read from the fragment
 * arguments. Only the message constructor sets those arguments, and onCreateDialog needs them.
 * Keeping the message in arguments lets it survive when the system recreates the fragment through
 * the empty constructor.
 */
package com.scanlibrary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("message"));
        setCancelable(false);
        return dialog;
    }
}
