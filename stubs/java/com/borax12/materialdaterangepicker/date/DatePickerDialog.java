// Stand-in for com.borax12.materialdaterangepicker.date.DatePickerDialog (MaterialDateRangePicker),
// which no registry here serves. Written from this app's callers: a platform DialogFragment (the
// callers show it with the platform FragmentManager and find it again by tag) that asks for the
// start date, then for the end date (not before the start), and hands both to the listener with
// zero-based months.
package com.borax12.materialdaterangepicker.date;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private boolean autoHighlight;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /** Kept for the callers; the platform pickers used here have no range highlight. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    public boolean getAutoHighlight() {
        return autoHighlight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Bundle args = getArguments();
        android.app.DatePickerDialog from = new android.app.DatePickerDialog(activity, (v, year, month, day) -> {
            android.app.DatePickerDialog to = new android.app.DatePickerDialog(activity, (v2, yearEnd, monthEnd, dayEnd) -> {
                if (listener != null) {
                    listener.onDateSet(this, year, month, day, yearEnd, monthEnd, dayEnd);
                }
            }, year, month, day);
            Calendar start = Calendar.getInstance();
            start.set(year, month, day, 0, 0, 0);
            to.getDatePicker().setMinDate(start.getTimeInMillis());
            to.setTitle("To");
            to.show();
        }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
        from.setTitle("From");
        return from;
    }
}
