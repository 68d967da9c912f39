package com.syvobex.easyemicalculator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The picker's initial date comes from the "year", "month" and "day" ints read in setArguments(Bundle).
 * Missing keys read as 0.
 */
public class DatePickerFragment extends DialogFragment {

    DatePickerDialog.OnDateSetListener dateSetListener;
    private int year, month, day;

    /**
     * Must be called before the dialog is created, or the dialog gets a null listener.
     */
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener l) {
        dateSetListener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
    }

    // Reads the initial date shown by the picker from the bundle
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        this.year = bundle.getInt("year");
        this.month = bundle.getInt("month");
        this.day = bundle.getInt("day");
    }
}
