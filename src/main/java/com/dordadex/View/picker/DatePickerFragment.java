/*
 * Shows a date picker dialog that opens on today's date and can be limited by a minimum date
 * passed in the arguments. The chosen date goes to one registered listener, together with the
 * TextView that was registered with it. Call setOnDateChangeListener before the user picks a date;
 * if no listener is set, the choice is dropped.
 */
package com.dordadex.View.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private TextView view;
    private DateChangeListener listener;

    public interface DateChangeListener {
        void onDateSet(TextView view, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerFragment() {
    }

    public void ClearListener() {
        listener = null;
    }

    public void setOnDateChangeListener(TextView view, DateChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("min")) {
            // The "min" argument is read as a long in milliseconds since the epoch, and dates
            // before it cannot be picked.
            dialog.getDatePicker().setMinDate(bundle.getLong("min"));
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            // monthOfYear is passed on exactly as the dialog reports it, counting from 0 like
            // Calendar.MONTH.
            listener.onDateSet(view, datePicker, year, monthOfYear, dayOfMonth);
        }
    }
}
