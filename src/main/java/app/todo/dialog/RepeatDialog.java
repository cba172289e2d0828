package app.todo.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.news.ErrorLogger;

import app.todo.listener.DatePickCallback;
import app.todo.listener.RepeatOptionListener;

import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;

public class RepeatDialog extends BaseTodoDialog {
    /**
     * Weekly options are checkbox tags joined by ", ". Monthly options are day numbers such as "1,
     * 15". Cycle 4 stores a date padded to two-digit month and day.
     */
    public String repeatOption; // null : 선택안함

    /**
     * 0 makes confirm show a toast. 1 finishes on the radio page. 2 opens the weekday page, 3 the
     * month-day page and 4 the calendar picker. 5 is delete mode, set by the second constructor.
     */
    public int repeatCycle;

    public TextView titleView;

    public View radioLayout;
    public LinearLayout weeklyLayout;
    public View monthlyLayout;
    public View deleteLayout;
    /**
     * Assigned in showMonthlyOptions; until then it is null and the monthly collection loop is
     * skipped.
     */
    public LinearLayout monthlyContainer;

    /**
     * True while the weekday or month-day page replaces the radio list. It decides whether confirm
     * collects the choices or first opens the page, and whether back returns to the list or closes
     * the dialog.
     */
    public boolean expanded;

    public RepeatOptionListener optionListener;

    /**
     * When the constructor passes true, showPage opens the weekday or month-day page at once
     * instead of the radio list.
     */
    public boolean nextPending; // 다음 page로 이동 예약되었는지 여부

    /**
     * Days from today of the occurrence in delete mode. It is used to check completion and, when
     * there is no repeatDate, to delete one occurrence.
     */
    public int dayOffset;

    public long todoId;

    /**
     * Epoch milliseconds of the occurrence, read through new Date. A positive value is used
     * instead of dayOffset for single deletion.
     */
    public long repeatDate;

    public String todoTitle;

    //삭제 선택 옵션
    public int deleteOption;

    /**
     * Chooser mode: the cycle and option passed in are preselected when the pages are built.
     */
    public RepeatDialog(@NonNull Context context, boolean nextPending, int repeatCycle, String repeatOption) {
        super(context);
        this.nextPending = nextPending;
        this.repeatCycle = repeatCycle;
        this.repeatOption = repeatOption;
        // Builds the views inside the constructor, so they exist before onCreate runs.
        initView();
    }

    /**
     * Delete mode: cycle 5 makes showPage open the delete page and makes confirm carry out the
     * deletion.
     */
    public RepeatDialog(@NonNull Context context, long todoId, int dayOffset, long repeatDate, String title) {
        super(context);
        this.repeatCycle = 5;
        this.todoId = todoId;
        this.dayOffset = dayOffset;
        this.repeatDate = repeatDate;
        this.todoTitle = title;
        initView();
    }

    /**
     * Positive-button handler whose action depends on repeatCycle. Cycles 2 and 3 take two
     * presses: the first opens the options page, the second collects the choices. Every path that
     * reports to optionListener also dismisses the dialog.
     */
    private void onConfirmClick(View v) {
        switch (repeatCycle){
            case 0:{
                Toast.makeText(themedContext, resourceLoader.getString("fassdk_todo_insert_dialog_toast_text2"), Toast.LENGTH_SHORT).show();
                break;
            }
            case 1:{
                Intent intent = new Intent();
                intent.putExtra("RepeatCycle", repeatCycle);

                if (optionListener != null) optionListener.onResult(repeatCycle, null);
                dismiss();
                break;
            }
            case 2 :{
                // When not yet expanded, the first press swaps to the weekday page and relabels
                // the button to "complete".
                if(expanded) {
                    StringBuilder sb = new StringBuilder();

                    if(weeklyLayout != null){
                        int childCount = weeklyLayout.getChildCount();
                        for(int i=0; i<childCount; i++){
                            // Each token is taken from the box's tag, not its label, so the labels
                            // can follow the locale while the stored values stay fixed.
                            CheckBox checkBox = (AppCompatCheckBox) weeklyLayout.getChildAt(i);
                            if (checkBox.isChecked()) {
                                if (sb.length() > 0) sb.append(", ");
                                sb.append(checkBox.getTag());
                            }
                        }
                    }

                    // If nothing is checked, a toast appears and the dialog stays open on the
                    // page.
                    if(sb.length() > 0) {
                        repeatOption = sb.toString();

                        Intent intent = new Intent();
                        intent.putExtra("RepeatCycle", repeatCycle);
                        if (!TextUtils.isEmpty(repeatOption))
                            intent.putExtra("RepeatOption", repeatOption.trim());

                        if (optionListener != null) optionListener.onResult(repeatCycle, repeatOption.trim());
                        dismiss();
                    }else{
                        Toast.makeText(themedContext, resourceLoader.getString("fassdk_todo_insert_dialog_toast_text3"), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    expanded = true;
                    nextPending = true;
                    showPage();
                    positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"));
                }
                break;
            }
            case 3:{
                if(expanded){
                    StringBuilder sb = new StringBuilder();

                    if(monthlyContainer != null){
                        int childCount = monthlyContainer.getChildCount();
                        for(int i=0; i<childCount; i++){
                            View child = monthlyContainer.getChildAt(i);
                            CheckBox checkBox = (AppCompatCheckBox) child;
                            if(checkBox.isChecked()){
                                if(sb.length() > 0) sb.append(", ");
                                // The labels are the day numbers set in showMonthlyOptions, so
                                // checking days 1 and 15 gives "1, 15".
                                sb.append(checkBox.getText());
                            }
                        }
                    }
                    if(sb.length() > 0) {
                        repeatOption = sb.toString();

                        Intent intent = new Intent();
                        intent.putExtra("RepeatCycle", repeatCycle);
                        if (!TextUtils.isEmpty(repeatOption))
                            intent.putExtra("RepeatOption", repeatOption.trim());

                        if (optionListener != null) optionListener.onResult(repeatCycle, repeatOption.trim());
                        dismiss();
                    }else{
                        Toast.makeText(themedContext, resourceLoader.getString("fassdk_todo_insert_dialog_toast_text3"), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    expanded = true;
                    nextPending = true;
                    showPage();
                    positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"));
                }
                break;
            }
            case 4:{
                // The button is relabelled before the picker opens; a cancel in the picker puts
                // "next" back.
                positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"));
                showCalendarDialog();
                break;
            }
            case 5:{
                TodoDbHelper dbHelper = TodoDbHelper.getInstance(themedContext);

                switch (deleteOption){
                    case 0:{
                        if(repeatDate > 0){
                            // repeatDate is a long and dayOffset an int, so these two calls go to
                            // different deleteRepeatTodo overloads.
                            boolean ret = dbHelper.deleteRepeatTodo(todoId, repeatDate);
                            if (ret) {
                                Toast.makeText(themedContext, resourceLoader.getString("fassdk_todo_toast_text6"), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            boolean ret = dbHelper.deleteRepeatTodo(todoId, dayOffset);
                            if (ret) {
                                Toast.makeText(themedContext, resourceLoader.getString("fassdk_todo_toast_text6"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    }
                    case 1 :{
                        dbHelper.deleteRepeatTodo(todoId);
                        Toast.makeText(themedContext, resourceLoader.getString("fassdk_todo_toast_text7"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Runs after either delete option, before the listener is told and the dialog
                // closes.
                TNotificationManager.updateNotification(themedContext);

                // Delete mode reports cycle 5 with a null option.
                if (optionListener != null) optionListener.onResult(repeatCycle, null);
                dismiss();
                break;
            }
        }
    }

    /**
     * Passes the current option to the picker. A confirmed date becomes the new option, is
     * reported, and closes this dialog.
     */
    public final void showCalendarDialog(){
        TodoCalendarUtil.showRepeatCalendar(themedContext, repeatOption, new DatePickCallback() {
            @Override
            public void onCancel() {
                positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_next"));
            }

            @Override
            public void onConfirm(int year, int month, int day) {
                // The month gets +1 and both parts get two-digit padding, so month 2 and day 7
                // become "-03-07" after the year.
                String date = year+"-"+(String.format(Locale.getDefault(), "%02d", (month+1)))+"-"+(String.format(Locale.getDefault(), "%02d", day));
                repeatOption = date;
                if (optionListener != null) optionListener.onResult(repeatCycle, repeatOption.trim());
                dismiss();
            }
        });
    }

    /**
     * Reacts only to the button that became checked. A real change clears repeatOption, so tokens
     * from the old cycle are not loaded into the new page. The label becomes "complete" for cycle
     * 1, which has no further page, and "next" for cycles 2 to 4. Checking the current cycle
     * again, as bindCycleRadios does, keeps the option.
     */
    private void onCycleChecked(AppCompatRadioButton radioButton1, AppCompatRadioButton radioButton2, AppCompatRadioButton radioButton3, AppCompatRadioButton radioButton4, CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            if(buttonView.getId() == radioButton1.getId()){
                if(repeatCycle != 1) {
                    positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"));
                    repeatCycle = 1;
                    repeatOption = null;
                }
            }else if(buttonView.getId() == radioButton2.getId()){
                if(repeatCycle != 2) {
                    positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_next"));
                    repeatCycle = 2;
                    repeatOption = null;
                }
            }else if(buttonView.getId() == radioButton3.getId()){
                if(repeatCycle != 3) {
                    positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_next"));
                    repeatCycle = 3;
                    repeatOption = null;
                }
            }else if(buttonView.getId() == radioButton4.getId()){
                if(repeatCycle != 4) {
                    positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_next"));
                    repeatCycle = 4;
                    repeatOption = null;
                }
            }
        }
    }

    /**
     * Maps the checked delete choice to deleteOption; the uncheck events are ignored.
     */
    private void onDeleteOptionChecked(AppCompatRadioButton radioButton1, AppCompatRadioButton radioButton2, CompoundButton buttonView, boolean isChecked){
        if(isChecked){
            if(buttonView.getId() == radioButton1.getId()){
                deleteOption = 0;
            }else if(buttonView.getId() == radioButton2.getId()){
                deleteOption = 1;
            }
        }
    }

    public void setOnRepeatOptionListener(RepeatOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    private void onBackClick(View v) {
        goBack();
    }

    /**
     * From a secondary page, it restores the radio list and the matching label and clears both
     * page flags. Otherwise it closes without calling the base cancelListener, because this class
     * overrides back handling.
     */
    public final void goBack(){
        if(expanded) {
            radioLayout.setVisibility(View.VISIBLE);
            weeklyLayout.setVisibility(View.GONE);
            monthlyLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            bindCycleRadios();
            // Cycles with no further page (anything but 2, 3 or 4) get "complete".
            if(repeatCycle != 2 && repeatCycle != 3 && repeatCycle != 4){
                positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"));
            }else{
                positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_next"));
            }
            expanded = false;
            nextPending = false;
        }else{
            dismiss();
        }
    }

    /**
     * The nextPending branch is taken when the constructor asks for it or when confirm opens a
     * page. The other branch picks the delete page for cycle 5 and the radio list for everything
     * else.
     */
    public final void showPage(){
        if(nextPending){
            switch (repeatCycle){
                case 2 :{
                    radioLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.VISIBLE);
                    monthlyLayout.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.GONE);
                    expanded = true;

                    showWeeklyOptions();
                    break;
                }
                case 3:{
                    radioLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    expanded = true;

                    showMonthlyOptions();
                    break;
                }
                case 4:{
                    // Cycle 4 has no page of its own, so it stays on the radio list with expanded
                    // left false; the next confirm opens the calendar.
                    radioLayout.setVisibility(View.VISIBLE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.GONE);
                    bindCycleRadios();
                    break;
                }
            }
            // Set for every nextPending case, including cycle 4 and any cycle without a branch
            // above.
            positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"));
        }else{
            if(repeatCycle == 5){
                radioLayout.setVisibility(View.GONE);
                weeklyLayout.setVisibility(View.GONE);
                monthlyLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                positiveText.setText(resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"));
                showDeleteOptions();
            }else {
                radioLayout.setVisibility(View.VISIBLE);
                weeklyLayout.setVisibility(View.GONE);
                monthlyLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                bindCycleRadios();
            }
        }
    }

    /**
     * Listeners are attached before setChecked, so the preselection fires onCycleChecked. The
     * guard there sees an unchanged cycle and leaves repeatOption as it is. Cycles 0 and 5 check
     * no button.
     */
    public final void bindCycleRadios(){
        titleView.setText(resourceLoader.getString("fassdk_todo_repeat_cycle_selection_title"));
        AppCompatRadioButton radioButton1 = (AppCompatRadioButton) resourceLoader.findViewById(radioLayout, "include_todo_repeat_radio_1");
        AppCompatRadioButton radioButton2 = (AppCompatRadioButton) resourceLoader.findViewById(radioLayout, "include_todo_repeat_radio_2");
        AppCompatRadioButton radioButton3 = (AppCompatRadioButton) resourceLoader.findViewById(radioLayout, "include_todo_repeat_radio_3");
        AppCompatRadioButton radioButton4 = (AppCompatRadioButton) resourceLoader.findViewById(radioLayout, "include_todo_repeat_radio_4");

        CompoundButton.OnCheckedChangeListener changeListener = (buttonView, isChecked) -> onCycleChecked(radioButton1, radioButton2, radioButton3, radioButton4, buttonView, isChecked);

        radioButton1.setOnCheckedChangeListener(changeListener);
        radioButton2.setOnCheckedChangeListener(changeListener);
        radioButton3.setOnCheckedChangeListener(changeListener);
        radioButton4.setOnCheckedChangeListener(changeListener);

        switch (repeatCycle){
            case 1:{
                radioButton1.setChecked(true);
                break;
            }
            case 2:{
                radioButton2.setChecked(true);
                break;
            }
            case 3:{
                radioButton3.setChecked(true);
                break;
            }
            case 4:{
                radioButton4.setChecked(true);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public final void showWeeklyOptions(){
        titleView.setText(RManager.getStringID(themedContext, "fassdk_todo_repeat_weekly_title"));
        CheckBox mon = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_mon);
        CheckBox tue = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_tue);
        CheckBox wed = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_wed);
        CheckBox thu = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_thu);
        CheckBox fri = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_fri);
        CheckBox sat = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_sat);
        CheckBox sun = (AppCompatCheckBox) weeklyLayout.findViewById(R.id.checkbox_todo_repeat_sun);

        // Setting DAY_OF_WEEK moves within the current week; only the short name for the default
        // locale is read from it.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        sun.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mon.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        tue.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        wed.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        thu.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        fri.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        sat.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));

        if(!TextUtils.isEmpty(repeatOption)){
            repeatOption.replaceAll(" ", ", ");
            // Splits on commas and trims each piece, so "2, 4" gives 2 and 4.
            String[] tokenArray = repeatOption.split(",");

            for (String token : tokenArray) {
                try {
                    int day = Integer.parseInt(token.trim());

                    // Token 1 maps to child 6 and token n to child n-2, so "2, 4" checks the first
                    // and third children. Values out of range are skipped, and tokens that are not
                    // numbers are logged.
                    if(day == 1) day = 6; // sunday
                    else day -= 2;

                    if(day >= 0 && day < weeklyLayout.getChildCount()){
                        View child = weeklyLayout.getChildAt(day);
                        if(child instanceof AppCompatCheckBox){
                            AppCompatCheckBox checkBox = (AppCompatCheckBox) child;
                            checkBox.setChecked(true);
                        }
                    }
                }catch(Exception e){
                    ErrorLogger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Rebuilds the list on every call, clearing old children first, so returning to the page does
     * not add another 31 boxes.
     */
    public final void showMonthlyOptions(){
        titleView.setText(resourceLoader.getString("fassdk_todo_repeat_monthly_title"));
        monthlyContainer = (LinearLayout) resourceLoader.findViewById(monthlyLayout, "ll_repeat_monthly_container");
        monthlyContainer.removeAllViews();
        int day = 0;

        // Each day row is 55dp tall and full width.
        int height = GraphicsUtil.dpToPixel(themedContext, 55.0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        while(day < 31){
            day++;
            View root = resourceLoader.inflateLayout(themedContext, "fassdk_todo_repeat_check_button");
            AppCompatCheckBox checkBox = (AppCompatCheckBox) root;
            checkBox.setText(String.valueOf(day));
            monthlyContainer.addView(checkBox, layoutParams);
        }
        if(!TextUtils.isEmpty(repeatOption)){
            String[] tokenArray = repeatOption.split(",");

            for(String token : tokenArray){
                // Day token d checks child d-1, so "1, 15" checks the first and fifteenth boxes.
                // Values outside 1 to 31 are skipped.
                int index = Integer.parseInt(token.trim())-1;
                if(index >= 0 && index < monthlyContainer.getChildCount()){
                    View child = monthlyContainer.getChildAt(index);
                    if(child instanceof AppCompatCheckBox){
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) child;
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Sets the title, wires the delete radios and picks the default choice from the occurrence's
     * completion state.
     */
    public final void showDeleteOptions(){
        if(TextUtils.isEmpty(todoTitle)){
            titleView.setText(resourceLoader.getString("fassdk_todo_repeat_delete_title"));
        }else{
            titleView.setText(String.format(resourceLoader.getString("fassdk_todo_delete_dialog_title_text"), todoTitle));
        }
        AppCompatRadioButton deleteTodayButton = (AppCompatRadioButton) resourceLoader.findViewById(deleteLayout, "include_todo_repeat_radio_delete_today");
        AppCompatRadioButton deleteAllButton = (AppCompatRadioButton) resourceLoader.findViewById(deleteLayout, "include_todo_repeat_radio_delete_all");
        CompoundButton.OnCheckedChangeListener onRepeatDeleteCheckedListener = (buttonView, isChecked) -> onDeleteOptionChecked(deleteTodayButton, deleteAllButton, buttonView, isChecked);

        deleteTodayButton.setOnCheckedChangeListener(onRepeatDeleteCheckedListener);
        deleteAllButton.setOnCheckedChangeListener(onRepeatDeleteCheckedListener);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The occurrence date is today plus dayOffset; whether it is completed decides which
        // choices are offered.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        TodoDbHelper dbHelper = TodoDbHelper.getInstance(themedContext);
        boolean isCompleted = dbHelper.checkRepeatComplete(todoId, calendar);

        // With a repeatDate, the single-delete choice is relabelled with that date in yy.MM.dd
        // form and preselected.
        if(isCompleted){//완료된 할일은 날짜가 없으면 전체 삭제만 가능
            if(repeatDate > 0){
                Date date = new Date(repeatDate);
                String dateString = TodoCalendarUtil.getDatePatternText(date, "yy.MM.dd");
                deleteTodayButton.setText(String.format(resourceLoader.getString("fassdk_todo_repeat_delete_date"), dateString));
                deleteTodayButton.setChecked(true);
            }else {
                // Hiding the single-delete choice forces deleteOption to 1, so confirm deletes
                // every occurrence.
                deleteTodayButton.setVisibility(View.GONE);
                deleteAllButton.setChecked(true);
                deleteOption = 1;
            }
        }else{
            deleteTodayButton.setChecked(true);
        }
    }

    /**
     * The page views are assigned only here. If the content layout fails to inflate, no content or
     * buttons are set up.
     */
    public final void initView(){
        View contentView = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_repeat");
        if(contentView != null) {
            titleView = (TextView) resourceLoader.findViewById(contentView, "tv_todo_repeat_dialog_title");
            radioLayout = resourceLoader.findViewById(contentView, "todo_repeat_layout1");
            weeklyLayout = (LinearLayout) resourceLoader.findViewById(contentView, "todo_repeat_layout2");
            monthlyLayout = resourceLoader.findViewById(contentView, "todo_repeat_layout3");
            deleteLayout = resourceLoader.findViewById(contentView, "todo_repeat_delete_layout");

            // Goes through the base override, which wraps contentView in the shared frame and sets
            // the button fields that setDialogView needs next.
            setContentView(contentView);

            // The negative button acts as back, leaving a page before it closes the dialog; the
            // positive button starts labelled "next".
            setDialogView(true, (v) -> onBackClick(v), resourceLoader.getString("fassdk_todo_dialog_btn_text_next"), (v) -> onConfirmClick(v), false);

            // Runs after setDialogView because showPage may replace the default "next" label.
            showPage();
        }
    }
}
