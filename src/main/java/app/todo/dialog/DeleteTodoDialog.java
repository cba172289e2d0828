/*
 * Walks a list of to-do items and, for each item of view type 3, asks whether to delete only the
 * current occurrence or all of it, reusing one dialog for every question. processNext skips other
 * items and binds the next matching one, and the confirm button records the answer on that item
 * before calling processNext again. When the index passes the end, the confirm listener runs and
 * the dialog closes, and the marked items stay in the list that getDeleteData returns. A null or
 * empty list, or a layout that fails to inflate, cancels the dialog at once.
 */
package app.todo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.Date;

import app.todo.model.TodoListItem;
import app.todo.listener.OnConfirmListener;
import app.data.TodoCalendarUtil;

public class DeleteTodoDialog extends BaseTodoDialog {
    /**
     * 0 means today only and 1 means all; onDeleteOptionChanged sets it.
     */
    public int selectedOption;
    public TextView titleText;
    public AppCompatRadioButton todayRadio;
    public AppCompatRadioButton allRadio;

    public final ArrayList<TodoListItem> items;
    public OnConfirmListener confirmListener;
    /**
     * Position of the item currently being asked about; it only moves forward.
     */
    public int index = 0;

    public DeleteTodoDialog(Context context, ArrayList<TodoListItem> list) {
        super(context);
        this.items = list;

        View view = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_delete");
        if(view != null) {
            titleText = (TextView) resourceLoader.findViewById(view, "tv_todo_delete_dialog_title");
            todayRadio = (AppCompatRadioButton) resourceLoader.findViewById(view, "radio_todo_delete_today");
            allRadio = (AppCompatRadioButton) resourceLoader.findViewById(view, "radio_todo_delete_all");

            setContentView(view);
            setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), v -> onConfirmClicked(v), false);

            if(list != null && !list.isEmpty()){
                // Runs inside the constructor, so the first matching item is bound before show. If
                // no item is type 3, confirmListener is still null at this point and the dialog
                // simply dismisses.
                processNext();
            }else {
                cancel();
            }
        }else{
            cancel();
        }
    }

    private void onDeleteOptionChanged(CompoundButton v, boolean checked){
        if(checked){
            if(v.getId() == todayRadio.getId()){
                selectedOption = 0;
            }else if(v.getId() == allRadio.getId()){
                selectedOption = 1;
            }
        }
    }

    private void onConfirmClicked(View v){
        if(selectedOption == 0){
            // Choosing "all" leaves the item unchanged, so callers tell the two answers apart by
            // this flag alone.
            items.get(index).setRemoveTodayTodo(true);
        }

        index++;
        processNext();
    }

    public ArrayList<TodoListItem> getDeleteData(){
        return items;
    }

    /**
     * Reuses the same views for each item in turn. The listeners are attached before todayRadio is
     * checked, so when that check changes the button's state, onDeleteOptionChanged resets
     * selectedOption to 0 for the new question.
     */
    public final void bindItem(String title, long activeTime){
        titleText.setText(String.format(resourceLoader.getString("fassdk_todo_delete_dialog_title_text"), title));
        CompoundButton.OnCheckedChangeListener listener = (v, isChecked) -> onDeleteOptionChanged(v, isChecked);
        if(activeTime > 0) {
            // The item's date is shown in yy.MM.dd form inside the today option's label.
            String date = TodoCalendarUtil.getDatePatternText(new Date(activeTime), "yy.MM.dd");
            todayRadio.setText(String.format(resourceLoader.getString("fassdk_todo_repeat_delete_date"), date));
        }
        todayRadio.setOnCheckedChangeListener(listener);
        allRadio.setOnCheckedChangeListener(listener);
        todayRadio.setChecked(true);
    }

    // Asks for each item of view type 3 in turn; the others are skipped
    public final void processNext() {
        if(index < items.size()){
            TodoListItem item = items.get(index);
            if(item.getViewType() == 3){
                bindItem(item.getTitle(), item.getActiveTime());
            } else {
                // Skipped items are stepped over by recursion, one call for each item.
                index++;
                processNext();
            }
        }else {
            if(confirmListener != null){
                confirmListener.onConfirm();
            }
            dismiss();
        }
    }

    public void setOnDialogConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
    }

}
