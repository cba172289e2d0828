/*
 * Shows a date picker whose info line is refreshed on each date change, in a way chosen by mode,
 * and reports the picked year, month and day when the user confirms. The constructor inflates the
 * layout, seeds the picker with the given date and registers updateInfoText as its change
 * callback. The confirm button passes the picker's current values to the listener held in the base
 * class field cancelListener and then closes the dialog. Month values follow Calendar's zero-based
 * numbering, because they go straight into DatePicker and Calendar.set.
 */
package app.todo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Calendar;

import app.data.TodoCalendarUtil;

public class CalendarDialog extends BaseTodoDialog {
    public DatePicker datePicker;
    public TextView infoText;
    /**
     * Selects the kind of info text; any value other than 0, 1 or 2 leaves infoText untouched.
     */
    public final int mode;

    public CalendarDialog(@NonNull Context context, int year, int month, int day, int mode) {
        super(context);
        this.mode = mode;

        View view = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_calendar");
        if(view != null) {
            datePicker = (DatePicker) resourceLoader.findViewById(view,"date_picker_todo_dialog");
            infoText = (TextView) resourceLoader.findViewById(view, "tv_info");
            if(datePicker != null){
                // init only registers the change callback and does not call it, so the info line
                // is first filled when the user moves the picker.
                datePicker.init(year, month, day, (d, y, m, dd) -> updateInfoText(d, y, m, dd));
            }

            setContentView(view);
            setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_confirm"), v -> onConfirmClicked(v), false);
        }
    }

    // mode 0 shows a D-day badge, 1 the yearly date, 2 the repeat end date
    private void updateInfoText(DatePicker d, int year, int month, int day){
        Calendar current = Calendar.getInstance();
        Calendar tempCal = Calendar.getInstance();
        // set changes only the date fields, so tempCal keeps the current time of day and the
        // difference below is a nearly whole number of days.
        tempCal.set(year, month, day);

        if(mode == 0) {
            // Whole days between the picked date and now, rounded to the nearest day. Today
            // gives 0 ("-Day").
            long range = Math.round((tempCal.getTimeInMillis() - current.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
            String text;
            // A future date shows "-N" (three days ahead gives 3, so "-3"); a past date shows "+N"
            // (two days back gives -2, so "+2").
            if(range > 0){
                text = String.format(resourceLoader.getString("fassdk_todo_badge_text_dday"), ("-" + range));
            }else if(range == 0){
                text = String.format(resourceLoader.getString("fassdk_todo_badge_text_dday"), "-Day");
            }else {
                text = String.format(resourceLoader.getString("fassdk_todo_badge_text_dday"), ("+" + Math.abs(range)));
            }
            infoText.setText(text);
        }else if(mode == 1){
            // Mode 1 shows only month and day, for a yearly date; mode 2 also adds a two-digit
            // year.
            String date = TodoCalendarUtil.getDatePatternText(tempCal.getTime(), "MMdd");
            String text = String.format(resourceLoader.getString("fassdk_todo_calendar_yearly_info"), date);
            infoText.setText(text);
        }else if(mode == 2){
            String date = TodoCalendarUtil.getDatePatternText(tempCal.getTime(), "yyMMdd");
            String text = String.format(resourceLoader.getString("fassdk_todo_calendar_repeat_end_info"), date);
            infoText.setText(text);
        }
    }

    /**
     * Reads the date from the picker at click time rather than from the last callback, so the
     * confirmed date is correct even if the user never moved the picker.
     */
    private void onConfirmClicked(View v){
        if(cancelListener != null){
            cancelListener.onConfirm(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        // The dialog closes whether or not a listener was set.
        dismiss();
    }
}
