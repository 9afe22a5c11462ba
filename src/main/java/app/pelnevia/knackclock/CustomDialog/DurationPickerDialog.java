/*
 * TimePickerDialog locked to 24-hour mode whose title reads as a duration, e.g. "Duration: 1:05".
 * The title is set once in either constructor and rewritten on every wheel change through
 * onTimeChanged.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class DurationPickerDialog extends TimePickerDialog {

    public DurationPickerDialog(Context context, int themeResId, TimePickerDialog.OnTimeSetListener listener,
                                int hourOfDay, int minute) {
        // The final true forces 24-hour mode, so hours run 0-23 with no AM/PM split.
        super(context, themeResId, listener, hourOfDay, minute, true);

        updateTitle(hourOfDay, minute);
    }


    public DurationPickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute) {
        super(context, listener, hourOfDay, minute, true);

        updateTitle(hourOfDay, minute);
    }


    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        updateTitle(hourOfDay, minute);
    }


    public void updateTitle(int hourOfDay, int minute) {

        setTitle("Duration: " +
                hourOfDay +
                ":" + formatNumber(minute));
    }

    private String formatNumber(int number) {
        // Pads single digits only: 5 becomes "05" and 12 stays "12"; hours are never padded.
        return (number < 10 ? "0" : "") + number;
    }

}
