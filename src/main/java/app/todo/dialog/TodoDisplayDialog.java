/*
 * Shows one to-do item read-only, with a badge, title, memo and edit, delete and complete actions,
 * and reports the chosen action through ActionListener. The badge shows a D-day count when the
 * item has a D-day date, a repeat description when it repeats, and a plain to-do label otherwise;
 * position shifts the reference day for that count. Items of view type 4 are shown as completed:
 * their badge, title and memo ignore taps, the edit button's parent is hidden, and there is no
 * complete button. Each action notifies the listener and then dismisses the dialog.
 */
package app.todo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.data.TodoCalendarUtil;
import app.todo.model.TodoItem;
import app.weather.ColorResolver;

public class TodoDisplayDialog extends BaseTodoDialog {
    /**
     * May be null; every handler checks it before calling.
     */
    public ActionListener listener;

    /**
     * onEdited covers taps on the badge, title, memo and edit button; onComplete covers the
     * complete button; onDelete covers the delete button.
     */
    public interface ActionListener {
        void onEdited();
        void onComplete();
        void onDelete();
    }

    /**
     * position is the number of days added to today before counting the D-day; a negative value on
     * a repeating item also removes the complete button.
     */
    public TodoDisplayDialog(Context context, TodoItem info, int position) {
        super(context);
        View view = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_display");
        if(view != null && info != null) {
            TextView tvBadge = (TextView) resourceLoader.findViewById(view, "tv_badge");
            TextView tvDdayDate = (TextView) resourceLoader.findViewById(view, "tv_dday_date");
            int viewType = info.getViewType();

            if(tvBadge != null) {
                if(!TextUtils.isEmpty(info.getDdayDate())){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    try {
                        Calendar current = Calendar.getInstance();
                        // For example, position 2 counts from two days ahead, so a D-day five days
                        // from today gives 3 and the badge shows "-3".
                        current.add(Calendar.DATE, position);
                        // Formatting and then parsing back drops the time of day. Both dates are
                        // then at local midnight, and rounding absorbs any daylight-saving hour.
                        String strCurrent = sdf.format(current.getTime());
                        Date currentDate = sdf.parse(strCurrent);
                        // The D-day date must be in yyyy-MM-dd form; if parsing fails, the badge
                        // text and date line are skipped and the error is logged.
                        Date dateDday = sdf.parse(info.getDdayDate());

                        if(currentDate != null && dateDday != null){
                            long range = Math.round((dateDday.getTime() - currentDate.getTime()) / (1000.0 * 60 * 60 * 24));

                            String text;
                            if(range > 0){
                                text = String.format(resourceLoader.getString("fassdk_todo_badge_text_dday"), ("-" + range));
                            }else if(range == 0){
                                text = String.format(resourceLoader.getString("fassdk_todo_badge_text_dday"), "-Day");
                            }else {
                                text = String.format(resourceLoader.getString("fassdk_todo_badge_text_dday"), ("+" + Math.abs(range)));
                            }

                            tvBadge.setText(text);
                        }

                        if(tvDdayDate != null){
                            tvDdayDate.setVisibility(View.VISIBLE);
                            // The yyMMddEE pattern adds the short weekday name after the date
                            // digits.
                            String ddayDate = TodoCalendarUtil.getDatePatternText(dateDday, "yyMMddEE");
                            tvDdayDate.setText(ddayDate);
                        }
                    } catch (ParseException e) {
                        LogUtil.printStackTrace(e);
                    }
                }else if(info.getRepeatCycle() != 0){
                    String repeatText = null;
                    try {
                        // The repeat icon is placed at the start edge before the text; if loading
                        // it fails, the error is logged and the text is still set.
                        tvBadge.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceLoader.getDrawable("fassdk_todo_repeat"), null, null, null);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    switch(info.getRepeatCycle()){
                        case 1:
                            repeatText = resourceLoader.getString("fassdk_todo_repeat_daily");
                            break;
                        case 2:
                            // Replace the day-of-week numbers with the localized short day names
                            String repeatOption = info.getRepeatOption();
                            Calendar tempCal = Calendar.getInstance();
                            try {
                                for (int i = 1; i < 8; i++) {
                                    // The weekly option holds day numbers 1 to 7, which are
                                    // Calendar's SUNDAY to SATURDAY, so the digits 2 and 4 become
                                    // the default locale's short names for Monday and Wednesday.
                                    tempCal.set(Calendar.DAY_OF_WEEK, i);
                                    String day = tempCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                                    if(day != null) {
                                        repeatOption = repeatOption.replace(String.valueOf(i), day);
                                    }
                                }
                            }catch (Exception e){
                                LogUtil.printStackTrace(e);
                            }
                            repeatText = String.format(resourceLoader.getString("fassdk_todo_tag_pattern"), resourceLoader.getString("fassdk_todo_repeat_weekly"), repeatOption);
                            break;
                        case 3:
                            // Monthly and yearly options are shown as stored, inside the same tag
                            // pattern as the weekly text.
                            repeatText = String.format(resourceLoader.getString("fassdk_todo_tag_pattern"), resourceLoader.getString("fassdk_todo_repeat_monthly"), info.getRepeatOption());
                            break;
                        case 4:
                            repeatText = String.format(resourceLoader.getString("fassdk_todo_tag_pattern"), resourceLoader.getString("fassdk_todo_repeat_yearly"), info.getRepeatOption());
                            break;
                    }
                    tvBadge.setText(repeatText);
                }else{
                    tvBadge.setText(resourceLoader.getString("fassdk_todo_badge_text_todo"));
                }

                // A completed item overrides the badge background and the date line text, even
                // when a D-day date was written there above.
                if(viewType == 4) {
                    tvBadge.setBackgroundColor(ColorResolver.getInstance(themedContext).getModeColor("fassdk_menu_bg_3", "_dark"));
                    if(tvDdayDate != null){
                        tvDdayDate.setVisibility(View.VISIBLE);
                        tvDdayDate.setText(resourceLoader.getString("fassdk_todo_badge_text_complete"));
                    }
                }else {
                    tvBadge.setOnClickListener(v -> onBadgeClicked(v));
                }
            }

            TextView tvTitle = (TextView) resourceLoader.findViewById(view, "tv_title");
            if(tvTitle != null){
                // Each known text color is mapped through ColorResolver.getModeColor, with its
                // light variant passed first and the stored color second; a color not in this list
                // keeps the layout's title color.
                if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_white")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_white_light"), info.getTextColor()));
                }else if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_pink")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_pink_light"), info.getTextColor()));
                }else if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_orange")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_orange_light"), info.getTextColor()));
                }else if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_yellow")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_yellow_light"), info.getTextColor()));
                }else if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_green")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_green_light"), info.getTextColor()));
                }else if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_blue")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_blue_light"), info.getTextColor()));
                }else if(info.getTextColor() == resourceLoader.getColor("fassdk_todo_text_color_purple")){
                    tvTitle.setTextColor(ColorResolver.getInstance(themedContext).getModeColor(resourceLoader.getColor("fassdk_todo_text_color_purple_light"), info.getTextColor()));
                }
                tvTitle.setText(info.getTitle());
                // Completed items get no title tap, so they cannot be opened for editing from
                // here.
                if(viewType != 4) {
                    tvTitle.setOnClickListener(v -> onTitleClicked(v));
                }
            }

            TextView tvMemo = (TextView) resourceLoader.findViewById(view, "tv_memo");
            if(tvMemo != null){
                if(!TextUtils.isEmpty(info.getMemo())){
                    tvMemo.setText(info.getMemo());
                    if(viewType != 4) {
                        tvMemo.setOnClickListener(v -> onMemoClicked(v));
                    }
                }else {
                    // An empty memo hides the memo view entirely instead of showing a blank line.
                    tvMemo.setVisibility(View.GONE);
                }
            }

            ImageView ivEdit = (ImageView) resourceLoader.findViewById(view, "iv_edit_btn");
            if(ivEdit != null){
                if(viewType == 4){
                    ((View) ivEdit.getParent()).setVisibility(View.GONE);
                }else {
                    // darkTheme comes from the base class; the edit and delete icons are dimmed to
                    // half opacity in that theme.
                    if(darkTheme){
                        ivEdit.setAlpha(0.5f);
                    }

                    ivEdit.setOnClickListener(v -> onEditClicked(v));
                }
            }

            ImageView ivDelete = (ImageView) resourceLoader.findViewById(view, "iv_delete_btn");
            if(ivDelete != null){
                if(darkTheme){
                    ivDelete.setAlpha(0.5f);
                }
                // Delete stays available for completed items too, unlike edit.
                ivDelete.setOnClickListener(v -> onDeleteClicked(v));
            }

            setContentView(view);

            // There is no complete button for completed items, or for repeating items with a
            // negative position; in both cases only the close button is shown.
            if((position < 0 && info.getRepeatCycle() != 0) || viewType == 4) {
                setDialogView(true, null, null, null, false);
            }else {
                setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"), v -> onCompleteClicked(v), true);
            }
            // Applied after either setDialogView call, so the close label is the same in both
            // branches.
            setNegativeButtonText(resourceLoader.getString("fassdk_todo_dialog_btn_text_close"));
        }
    }

    /**
     * Each handler notifies the listener first and then dismisses, so the listener runs while the
     * dialog is still showing.
     */
    private void onBadgeClicked(View v){
        if(listener != null){
            listener.onEdited();
        }
        dismiss();
    }

    private void onTitleClicked(View v){
        if(listener != null){
            listener.onEdited();
        }
        dismiss();
    }

    private void onMemoClicked(View v){
        if(listener != null){
            listener.onEdited();
        }
        dismiss();
    }

    private void onEditClicked(View v){
        if(listener != null){
            listener.onEdited();
        }
        dismiss();
    }

    private void onDeleteClicked(View v){
        if(listener != null){
            listener.onDelete();
        }
        dismiss();
    }

    /**
     * Reachable only when the complete button was set up above, which means never for completed
     * items.
     */
    private void onCompleteClicked(View v){
        if(listener != null){
            listener.onComplete();
        }
        dismiss();
    }

    public void setOnDialogButtonClickListener(ActionListener listener){
        this.listener = listener;
    }
}
