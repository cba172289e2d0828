package app.todo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.data.TodoCalendarUtil;

import com.lantatix.util.LogUtil;

import java.util.Calendar;
import java.util.Locale;

import app.todo.listener.OnRepeatEndOptionListener;

public class RepeatEndCountDialog extends BaseTodoDialog {

    public int repeatType;
    public String repeatValue;
    public TextView countInfoView;
    public TextView dateInfoView;
    /**
     * Set to 0 when the field is empty, and to Integer.MAX_VALUE after input that cannot be parsed
     * as an int.
     */
    public int count;
    public int year;
    /**
     * Zero-based as read from Calendar.MONTH, so 0 is January.
     */
    public int month;
    public int day;
    public OnRepeatEndOptionListener repeatEndListener;

    public RepeatEndCountDialog(Context context, int repeatType, String repeatValue, int count) {
        super(context);

        View contentView = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_repeat_count");
        if (contentView == null) return;

        EditText countEditText = (EditText) resourceLoader.findViewById(contentView, "et_count");
        countInfoView = (TextView) resourceLoader.findViewById(contentView, "tv_count_info");
        dateInfoView = (TextView) resourceLoader.findViewById(contentView, "tv_date_info");
        this.repeatType = repeatType;
        this.repeatValue = repeatValue;

        if (countEditText != null) {
            if (count > 0) {
                countEditText.setText(String.valueOf(count));
            }
            // When count is 0 or less the field keeps its layout text, and that text is what gets
            // parsed here.
            this.count = Integer.parseInt(countEditText.getText().toString());
        }

        updateEndDateText();

        countEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    try {
                        // Example: "99999999999" overflows int, so count becomes
                        // Integer.MAX_VALUE. The field is rewritten with that value, which runs
                        // this watcher again with parseable text.
                        RepeatEndCountDialog.this.count = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                        RepeatEndCountDialog.this.count = Integer.MAX_VALUE;
                        countEditText.setText(String.valueOf(RepeatEndCountDialog.this.count));
                        LogUtil.printStackTrace(e);
                    }
                } else {
                    // A count of 0 makes updateEndDateText hide both info views.
                    RepeatEndCountDialog.this.count = 0;
                }

                updateEndDateText();
            }
        });


        setContentView(contentView);

        setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_confirm"), v -> onConfirmClick(v), false);
    }

    private void onConfirmClick(View view) {
        // The listener is called only for a positive count, but the dialog closes either way.
        if (count > 0 && repeatEndListener != null) {
            repeatEndListener.onResult(count, year, month, day);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Starts from today's date and time. If no summary text is produced, the info views and the
     * stored date keep their previous values. This happens for an unknown type, an empty weekly
     * value, a yearly value without three parts, or an exception before the format. If an
     * exception comes after the summary is formatted, the shown date is wherever the calendar had
     * reached.
     */
    public final void updateEndDateText() {
        if (count > 0) {
            Calendar calendar = Calendar.getInstance();
            String repeatInfoString = null;

            try {
                switch (repeatType) {
                    // daily
                    case 1: {
                        repeatInfoString = String.format(resourceLoader.getString("fassdk_todo_repeat_end_count_daily_format"), count);
                        // Today counts as the first occurrence, so a count of 5 ends four days
                        // from now.
                        calendar.add(Calendar.DATE, (count - 1));
                        break;
                    }

                    // weekly
                    case 2: {
                        if (!TextUtils.isEmpty(repeatValue)) {
                            String dateString = repeatValue;

                            try {
                                Calendar locale = Calendar.getInstance();
                                // The weekday numbers follow Calendar.DAY_OF_WEEK, where 1 is
                                // Sunday and 7 is Saturday. Each digit in the summary is swapped
                                // for its short localized name.
                                for (int day = 1; day < 8; day++) {
                                    locale.set(Calendar.DAY_OF_WEEK, day);
                                    String repeatDay = locale.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                                    if (repeatDay == null) continue;

                                    dateString = dateString.replace(String.valueOf(day), repeatDay);
                                }
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                            repeatInfoString = String.format(resourceLoader.getString("fassdk_todo_repeat_end_count_weekly_format"), dateString, count);

                            // The end date counts every listed weekday, starting from today.
                            int weekDay = 0;
                            boolean[] repeatOn = new boolean[8];
                            int daysPerWeek = 0;
                            for (String repeatDay : repeatValue.split(",")) {
                                weekDay = Integer.parseInt(repeatDay.trim());
                                // Duplicates and numbers outside 1–7 are skipped, so "2,2,9" gives
                                // one day per week. A non-numeric entry throws, and the outer
                                // catch handles it.
                                if (weekDay > 0 && weekDay < 8 && !repeatOn[weekDay]) {
                                    repeatOn[weekDay] = true;
                                    daysPerWeek++;
                                }
                            }

                            if (daysPerWeek > 0) {
                                // Steps day by day to the occurrence within the first week, then
                                // adds whole weeks for the rest.
                                int remaining = (count - 1) % daysPerWeek + 1;
                                // The && means remaining drops only on listed weekdays, and today
                                // counts when it is one of them.
                                while (!(repeatOn[calendar.get(Calendar.DAY_OF_WEEK)] && --remaining == 0)) {
                                    calendar.add(Calendar.DATE, 1);
                                }
                                calendar.add(Calendar.WEEK_OF_MONTH, (count - 1) / daysPerWeek);
                            }
                        }
                        break;
                    }

                    // monthly
                    case 3: {
                        repeatInfoString = String.format(resourceLoader.getString("fassdk_todo_repeat_end_count_monthly_format"), repeatValue, count);

                        int monthDay = 0;
                        // Only the last comma-separated entry is used as the day of the month.
                        String[] repeatDays = repeatValue.split(",");
                        String lastDay = repeatDays[repeatDays.length - 1];
                        monthDay = Integer.parseInt(lastDay.trim());

                        if (monthDay > 0) {
                            // Example: entry 25, today the 28th, count 3. The calendar moves to
                            // the 25th of next month, then two more months are added.
                            if (calendar.get(Calendar.DATE) > monthDay) {
                                calendar.add(Calendar.MONTH, 1);
                            }
                            // Calendar is lenient by default, so a day past the month's length
                            // rolls into the following month.
                            calendar.set(Calendar.DATE, monthDay);
                            calendar.add(Calendar.MONTH, count - 1);
                        }
                        break;
                    }

                    // yearly
                    case 4: {
                        String[] repeatTypes = repeatValue.split("-");
                        // Expects year-month-day with a one-based month. The start date's own year
                        // is used, not today's, and the time of day stays as now.
                        if (repeatTypes.length != 3) break;

                        calendar.set(Integer.parseInt(repeatTypes[0]), Integer.parseInt(repeatTypes[1]) - 1, Integer.parseInt(repeatTypes[2]));
                        String dateText = TodoCalendarUtil.getDatePatternText(calendar.getTime(), "Md");
                        repeatInfoString = String.format(resourceLoader.getString("fassdk_todo_repeat_end_count_yearly_format"),
                                dateText, count);
                        // The last occurrence falls count − 1 years after the given date.
                        calendar.add(Calendar.YEAR, count - 1);
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            if (!TextUtils.isEmpty(repeatInfoString)) {
                countInfoView.setVisibility(View.VISIBLE);
                dateInfoView.setVisibility(View.VISIBLE);
                countInfoView.setText(repeatInfoString);

                year = calendar.get(Calendar.YEAR);
                // Stored zero-based, as Calendar returns it, for the listener's onResult.
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                String dateText = TodoCalendarUtil.getDatePatternText(calendar.getTime(), "yyyyMd");

                dateText = String.format(resourceLoader.getString("fassdk_todo_repeat_end_count_dialog_date"), dateText);
                dateInfoView.setText(dateText);
            }

        } else {
            countInfoView.setVisibility(View.GONE);
            dateInfoView.setVisibility(View.GONE);
        }
    }

    public void setOnRepeatEndOptionListener(OnRepeatEndOptionListener l) {
        this.repeatEndListener = l;
    }
}
