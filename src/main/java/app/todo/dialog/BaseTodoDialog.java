package app.todo.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import app.todo.listener.DatePickCallback;

import database.SettingsDatabase;

public class BaseTodoDialog extends AppCompatDialog {
    public TextView negativeButton;
    public LinearLayout positiveButton;
    public TextView positiveText;
    public ImageView iconView;
    public boolean darkTheme;
    public SettingsDatabase settingsStore ;
    public Context themedContext;
    public ResourceLoader resourceLoader;
    /**
     * Only its onCancel is invoked by this class.
     */
    public DatePickCallback cancelListener;

    public View bottomDivider;
    public LinearLayout buttonContainer;

    public BaseTodoDialog(Context context) {
        // The dialog style is looked up by name at runtime through RManager, not through a
        // compiled resource field.
        super(context, RManager.r(context,"style", "TodoTheme.DialogTheme"));

        settingsStore = SettingsDatabase.getDatabase(context);
        darkTheme = settingsStore.isDarkTheme();
        // Views inflated later use this wrapper, so their colours follow the dark or light setting
        // read once here. Changing the setting does not restyle a dialog that already exists.
        int theme = darkTheme?RManager.r(context, "style", "FirstScreenTheme.DarkMode"):RManager.r(context, "style", "FirstScreenTheme.LightMode");
        themedContext = new ContextThemeWrapper(context, theme);

        resourceLoader = ResourceLoader.createInstance(context);
    }

    /**
     * Called through post, so the font is applied after the inflated tree is attached. If the font
     * lookup fails, the error is logged and the default typeface stays.
     */
    private void applyTypeface(View layout){
        try {
            final Typeface typeface = FineFontManager.getInstance(themedContext).getCurrentTypface();
            if(typeface != null){
                GraphicsUtil.setTypepace(layout, typeface);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void onOutsideClick(View v){
        if (cancelListener != null) cancelListener.onCancel();
        dismiss();
    }

    /**
     * Default negative-button handler, used when setDialogView gets no cancel listener. It reports
     * cancel before dismissing, the same as a tap on the outside area.
     */
    private void onCancelClick(View v){
        if (cancelListener != null) cancelListener.onCancel();
        dismiss();
    }

    /**
     * Empty click target for the dialog body. It absorbs taps so they do not reach the outside
     * view underneath, which would cancel the dialog.
     */
    public static void consumeClick(View view){}

    /**
     * Default positive-button handler: it closes the dialog without notifying cancelListener.
     */
    private void onDismissClick(View v){
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // The callback runs first, then super cancels and closes the dialog, which is allowed
        // because onCreate makes it cancelable.
        if (cancelListener != null) cancelListener.onCancel();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Plain assignment sets the dim flag as the only starting flag. A dimAmount of 0.6 darkens
        // what lies behind partway between none (0) and full (1).
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;

        try{
            // The dialog is shown over the keyguard unless the settings say the system lock screen
            // comes first.
            if(!SettingsDatabase.getDatabase(getContext()).isSystemLockFirst()){
                lp.flags = lp.flags| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            }
            // When isLockEnable is set, the window type is replaced with the one CommonUtil
            // returns.
            if(SettingsDatabase.getDatabase(getContext()).isLockEnable())
                lp.type = CommonUtil.getSystemOverlayWindowType(getContext());

        }catch(Exception e){
            // If reading the settings fails, the error is logged and the dialog still opens with
            // the flags set before the failure.
            LogUtil.printStackTrace(e);
        }

        // A fresh LayoutParams defaults to full width and height, so the frame's outside view
        // covers the screen around the body.
        if(getWindow() != null)
            getWindow().setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(View view) {
        // The caller's view is never shown on its own: it is placed inside the shared frame. If
        // the frame fails to inflate, no content is set at all.
        View layout = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_base");
        if(layout != null){
            layout.post(() -> applyTypeface(layout));

            FrameLayout bodyContainer = (FrameLayout) resourceLoader.findViewById(layout,"fl_body_container");
            bottomDivider = resourceLoader.findViewById(layout,"div_bottom");
            buttonContainer = (LinearLayout) resourceLoader.findViewById(layout,"ll_button_container");
            negativeButton = (TextView) resourceLoader.findViewById(layout, "tv_negative_btn");
            positiveButton = (LinearLayout) resourceLoader.findViewById(layout, "ll_positive_btn");
            positiveText = (TextView) resourceLoader.findViewById(layout, "tv_positive");
            iconView = (ImageView) resourceLoader.findViewById(layout, "iv_icon");

            resourceLoader.findViewById(layout, "dialog_outside").setOnClickListener(this::onOutsideClick);
            resourceLoader.findViewById(layout, "dialog_body").setOnClickListener(BaseTodoDialog::consumeClick);

            // With a null view, the body container keeps whatever the frame layout already holds.
            if(view != null){
                bodyContainer.removeAllViews();
                bodyContainer.addView(view);
            }

            super.setContentView(layout);
        }
    }

    /**
     * Passing false for useCancelButton does not hide the negative button; it keeps the layout's
     * own visibility. The positive button is hidden only when both confirm text and confirm event
     * are missing. If the cancel button is also unused, the divider and the whole bar go too. For
     * example, (false, null, null, null, false) removes the button bar entirely.
     */
    public void setDialogView(boolean useCancelButton, View.OnClickListener cancelEvent, String confirmStrRes, View.OnClickListener confirmEvent, boolean isIconView){

        if(useCancelButton){
            negativeButton.setVisibility(View.VISIBLE);
            if(cancelEvent == null){
                negativeButton.setOnClickListener(this::onCancelClick);
            }else{
                negativeButton.setOnClickListener(cancelEvent);
            }
        }
        if(!TextUtils.isEmpty(confirmStrRes)){
            positiveText.setText(confirmStrRes);
        }else if(confirmEvent == null){
            positiveButton.setVisibility(View.GONE);
            if(!useCancelButton){
                bottomDivider.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }
        }
        // The positive button gets the plain dismiss handler when no event is given, even if it
        // was hidden above.
        if(confirmEvent == null){
            positiveButton.setOnClickListener(this::onDismissClick);
        }else{
            positiveButton.setOnClickListener(confirmEvent);
        }

        // The icon can only be made visible here; it is never hidden.
        if(isIconView)iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before setContentView has run or when the text is empty, so the layout's
     * default label stays.
     */
    public void setNegativeButtonText(String text){
        if(negativeButton != null && !TextUtils.isEmpty(text))
            negativeButton.setText(text);
    }

    public void setOnDialogActionListener(DatePickCallback cancelListener){
        this.cancelListener = cancelListener;
    }
}
