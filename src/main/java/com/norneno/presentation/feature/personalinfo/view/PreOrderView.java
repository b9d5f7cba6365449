/*
 * Holds a pre-order date-time in one Calendar that the date and time dialogs edit and the two
 * buttons display. Every change goes through updatePickers, which reformats both buttons with the
 * device's date and time formats and enables them only while the switch is on. Callers read the
 * choice through isEnabled and getCurrentDateTime, and checkCorrectTimePreOrder validates it
 * against the current time and working hours.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norneno.R;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.Calendar;

/**
 * Pre-order switch with a date and a time button. The chosen date-time starts one hour from the
 * moment the view is inflated.
 */
public class PreOrderView extends LinearLayout {

    private SwitchCompat preOrderSwitch;
    private Button dateButton;
    private Button timeButton;

    /**
     * Set to the current time when the view is constructed. Both dialogs read and edit this one
     * instance, and the buttons show it.
     */
    private final Calendar currentDateTime = Calendar.getInstance();

    public PreOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preOrderSwitch = (SwitchCompat) findViewById(R.id.pre_order_switch);
        dateButton = (Button) findViewById(R.id.pre_order_date);
        timeButton = (Button) findViewById(R.id.pre_order_time);

        // Example: if the view was constructed at 14:37:52.120, the initial choice becomes
        // 15:37:00.000. Minutes are kept; only seconds and milliseconds are cleared.
        currentDateTime.add(Calendar.HOUR_OF_DAY, 1);
        currentDateTime.set(Calendar.SECOND, 0);
        currentDateTime.set(Calendar.MILLISECOND, 0);
        updatePickers();

        // The pickers can be used only while the switch is on.
        preOrderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updatePickers());
        dateButton.setOnClickListener(v -> showDatePicker());
        timeButton.setOnClickListener(v -> showTimePicker());
    }

    private void showDatePicker() {
        new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            // Only year, month and day change here, so the hour and minute picked earlier stay.
            currentDateTime.set(year, month, dayOfMonth);
            updatePickers();
        }, currentDateTime.get(Calendar.YEAR), currentDateTime.get(Calendar.MONTH),
                currentDateTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker() {
        new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
            // Seconds and milliseconds stay zero from inflation, so the chosen time is always a
            // whole minute.
            currentDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            currentDateTime.set(Calendar.MINUTE, minute);
            updatePickers();
        }, currentDateTime.get(Calendar.HOUR_OF_DAY), currentDateTime.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext())).show();
    }

    private void updatePickers() {
        dateButton.setText(DateFormat.getDateFormat(getContext()).format(currentDateTime.getTime()));
        timeButton.setText(DateFormat.getTimeFormat(getContext()).format(currentDateTime.getTime()));
        // Re-run on every switch toggle, so turning pre-order off greys the buttons but keeps the
        // chosen value for a later toggle.
        dateButton.setEnabled(preOrderSwitch.isChecked());
        timeButton.setEnabled(preOrderSwitch.isChecked());
    }

    /**
     * True while the pre-order switch is on (not the View's own enabled state). The framework may
     * ask before inflation has finished, when there is no switch yet.
     */
    @Override
    public boolean isEnabled() {
        return preOrderSwitch != null && preOrderSwitch.isChecked();
    }

    /**
     * A copy of the chosen date and time.
     */
    public Calendar getCurrentDateTime() {
        return (Calendar) currentDateTime.clone();
    }

    /**
     * True when the chosen time is in the future and within working hours; otherwise a snackbar
     * tells why and the result is false.
     */
    public boolean checkCorrectTimePreOrder() {
        int errorResId;
        // Compares against the moment of the check, so a time that was valid when picked fails
        // once it has passed while the form sat open. A time equal to now also fails.
        if (!currentDateTime.after(Calendar.getInstance())) {
            errorResId = R.string.pre_order_time_passed;
        } else if (new DeliveryManager().checkInNotWork(getContext(), getCurrentDateTime())) {
            errorResId = R.string.error_wrong_pre_order;
        } else {
            return true;
        }
        // Anchored on this view and shown through SnackBarManagers, which dismisses any earlier
        // snackbar first.
        ExtendedSnackBar snackBar = new ExtendedSnackBar(this, getContext().getString(errorResId), Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(snackBar.getSnackBar());
        return false;
    }
}
