// Stand-in for SlideDateTimePicker: a dialog with a DatePicker, a TimePicker and an OK button that hands the chosen Date to the listener.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

/**
 * Builder writes the listener and 24-hour flag straight into one picker, and show copies them into
 * a new PickerDialog fragment. OK reads both pickers into a GregorianCalendar in the default time
 * zone with seconds at zero, since DatePicker's zero-based month matches Calendar's, and passes
 * its Date on; Cancel tells the listener nothing.
 */
public class SlideDateTimePicker {
    private final FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private boolean mIs24HourTime;

    public SlideDateTimePicker(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.mListener = mListener;
        dialog.mIs24HourTime = mIs24HourTime;
        dialog.show(mFragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        private final SlideDateTimePicker mPicker;

        public Builder(FragmentManager fragmentManager) {
            mPicker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            mPicker.mIs24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return mPicker;
        }
    }

    public static class PickerDialog extends DialogFragment {
        SlideDateTimeListener mListener;
        boolean mIs24HourTime;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DatePicker datePicker = new DatePicker(getActivity());
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(mIs24HourTime);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(layout);
            return new AlertDialog.Builder(getActivity()).setView(scrollView)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.onDateTimeSet(new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute()).getTime());
                        }
                    }).create();
        }
    }
}
