package app.todo.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import app.data.TodoDbHelper;
import app.todo.listener.OnConfirmListener;

public class TextSizeDialog extends BaseTodoDialog {
    /**
     * The size that save will write: it starts from the stored setting and then follows the radio
     * buttons.
     */
    public int textSize;
    public TodoDbHelper dbHelper;
    public OnConfirmListener confirmListener;

    public TextSizeDialog(Context context) {
        super(context);
        View view = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_text_size");
        if(view != null) {
            dbHelper = TodoDbHelper.getInstance(themedContext);
            Object obj = dbHelper.getSettingValue("textSize");
            textSize = 16;
            if(obj != null) {
                // Going through toString lets the stored object be either a number or its text
                // form.
                textSize = Integer.parseInt(obj.toString());
            }

            RadioButton radio1 = (RadioButton) resourceLoader.findViewById(view, "radio_todo_text_size_option1");
            RadioButton radio2 = (RadioButton) resourceLoader.findViewById(view, "radio_todo_text_size_option2");
            RadioButton radio3 = (RadioButton) resourceLoader.findViewById(view, "radio_todo_text_size_option3");
            RadioButton radio4 = (RadioButton) resourceLoader.findViewById(view, "radio_todo_text_size_option4");

            // A stored size outside the four values checks no button, but textSize keeps that
            // value, so saving without a change writes it back unchanged.
            switch (textSize){
                case 14:
                    if(radio1 != null) {
                        radio1.setChecked(true);
                    }
                    break;
                case 16:
                    if(radio2 != null) {
                        radio2.setChecked(true);
                    }
                    break;
                case 18:
                    if(radio3 != null) {
                        radio3.setChecked(true);
                    }
                    break;
                case 20:
                    if(radio4 != null){
                        radio4.setChecked(true);
                    }
            }

            // The listeners are attached after the initial check, so the preselection does not
            // call them; textSize already matches at that point.
            if(radio1 != null){
                radio1.setOnCheckedChangeListener((v, isChecked) -> onSize14Checked(v, isChecked));
            }
            if(radio2 != null){
                radio2.setOnCheckedChangeListener((v, isChecked) -> onSize16Checked(v, isChecked));
            }
            if(radio3 != null){
                radio3.setOnCheckedChangeListener((v, isChecked) -> onSize18Checked(v, isChecked));
            }
            if(radio4 != null){
                radio4.setOnCheckedChangeListener((v, isChecked) -> onSize20Checked(v, isChecked));
            }

            setContentView(view);
            setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_save"), v -> onSaveClicked(v), false);
        }
    }

    /**
     * Only the newly checked button updates the size; the unchecked callback from the previous
     * button is ignored.
     */
    private void onSize14Checked(CompoundButton v, boolean isChecked){
        if(isChecked){
            textSize = 14;
        }
    }

    private void onSize16Checked(CompoundButton v, boolean isChecked){
        if(isChecked){
            textSize = 16;
        }
    }

    private void onSize18Checked(CompoundButton v, boolean isChecked){
        if(isChecked){
            textSize = 18;
        }
    }

    private void onSize20Checked(CompoundButton v, boolean isChecked){
        if(isChecked){
            textSize = 20;
        }
    }

    private void onSaveClicked(View v){
        ContentValues values = new ContentValues();
        values.put("textSize", textSize);
        // Stored under the settings key "textSize", the same key the constructor reads.
        dbHelper.updateSetting(values);

        Toast.makeText(themedContext, RManager.getStringID(themedContext, "fassdk_todo_setting_toast_msg"), Toast.LENGTH_SHORT).show();

        // Logging failures are caught, so they cannot stop the listener call and dismiss below.
        try {
            // The four sizes map to the labels small, usually, big and veryBig; any other value
            // logs nothing.
            if(textSize == 14) {
                FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("SETTING_TEXT_SIZE", "small");
            }else if(textSize == 16){
                FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("SETTING_TEXT_SIZE", "usually");
            }else if(textSize == 18){
                FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("SETTING_TEXT_SIZE", "big");
            }else if(textSize == 20){
                FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("SETTING_TEXT_SIZE", "veryBig");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        if(confirmListener != null){
            confirmListener.onConfirm();
        }
        dismiss();
    }

    public void setOnDialogConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
    }
}
