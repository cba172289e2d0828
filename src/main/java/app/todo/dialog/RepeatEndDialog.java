/*
 * Lets the user choose how a repeating to-do ends (never, after a count, or on a date) and passes
 * the result to an OnRepeatEndOptionListener. The constructor preselects an option from the
 * existing maxCount and endDate, and the radio listener keeps selectedOption in step with the
 * checked button. The next button either reports no end at once, hands the listener to a count
 * dialog, or opens a CalendarDialog in mode 2 and reports the picked date. On both paths that call
 * onResult here, the first argument is 0.
 */
package app.todo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantatix.util.LogUtil;

import java.util.Calendar;

import app.todo.listener.DatePickCallback;
import app.todo.listener.OnRepeatEndOptionListener;

public class RepeatEndDialog extends BaseTodoDialog {
    /**
     * Starts at optionNone; a positive maxCount wins over a positive endDate when both are set.
     */
    public int selectedOption = 0;
    public final int optionNone = 0;
    public final int optionCount = 1;
    public final int optionDate = 2;
    public OnRepeatEndOptionListener listener;

    public RepeatEndDialog(Context context, int repeatCycle, String repeatOption, int maxCount, long endDate) {
        super(context);

        View view = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_repeat_end");
        if(view != null) {
            RadioGroup radioGroup = (RadioGroup) resourceLoader.findViewById(view, "radio_group_repeat");
            // For example, maxCount 5 and endDate 0 select optionCount, which checks the group's
            // child at index 1.
            if(maxCount > 0) {
                selectedOption = optionCount;
            } else if(endDate > 0){
                selectedOption = optionDate;
            }
            if(radioGroup != null) {
                // The radio buttons are laid out in the same order as the option values
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(selectedOption);
                radioButton.setChecked(true);

                radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRepeatOptionChanged(group, checkedId));
            }

            setContentView(view);
            setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_next"), v -> onNextClicked(repeatCycle, repeatOption, maxCount, endDate, v), false);
        }
    }

    private void onRepeatOptionChanged(RadioGroup group, int checkedId){
        // Matches resource ids looked up by name, so this step does not depend on the order of the
        // children.
        if(checkedId == resourceLoader.id.get("rb_end_none")){
            selectedOption = optionNone;
        }else if(checkedId == resourceLoader.id.get("rb_end_count")){
            selectedOption = optionCount;
        } else if(checkedId == resourceLoader.id.get("rb_end_date")) {
            selectedOption = optionDate;
        }
    }

    private void onNextClicked(int repeatCycle, String repeatOption, int maxCount, long endDate, View v){
        if(selectedOption == optionNone){
            if(listener != null) {
                // All zeros mean there is no end condition.
                listener.onResult(0, 0, 0, 0);
            }
            dismiss();
        }else if(selectedOption == optionCount){
            RepeatEndCountDialog dialog = new RepeatEndCountDialog(themedContext, repeatCycle, repeatOption, maxCount);
            if(listener != null){
                dialog.setOnRepeatEndOptionListener(listener);
            }
            // Showing is guarded, so a failure only gets logged and this dialog still closes
            // below.
            try {
                dialog.show();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            // This dialog closes at once; the count dialog reports to the same listener.
            dismiss();
        }else if(selectedOption == optionDate){
            Calendar current = Calendar.getInstance();
            // With no end date stored yet, the calendar opens on today.
            if(endDate > 0){
                current.setTimeInMillis(endDate);
            }

            CalendarDialog dialog = new CalendarDialog(themedContext, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 2);
            dialog.setOnDialogActionListener(new DatePickCallback() {
                @Override
                public void onConfirm(int year, int month, int dayOfMonth) {
                    if(listener != null) {
                        // month is zero-based, exactly as the picker returns it.
                        listener.onResult(0, year, month, dayOfMonth);
                    }
                    dismiss();
                }

                @Override
                public void onCancel() {

                }
            });
            // Unlike the other two branches, this one does not dismiss after show, so this dialog
            // stays open behind the calendar while a date is picked, and the empty onCancel leaves
            // it open.
            try {
                dialog.show();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    public void setOnRepeatEndOptionListener(OnRepeatEndOptionListener listener){
        this.listener = listener;
    }
}
