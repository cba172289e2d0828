/*
 * A two-mode pattern lock screen: mode 0 registers a new pattern by having the user draw it twice,
 * and mode 1 checks a drawn pattern against currentPassWord to unlock or to open settings.
 * Construction inflates the layout and binds the child views, then refreshViews configures the
 * PatternLockView, title and buttons for the current mode. setMode and setCurrentPassWord re-run
 * that refresh, which swaps in a listener built for the new mode. Drawn patterns are compared as
 * strings from PatternUtil.patternToString. Outcomes go to the host through ScreenLockListener,
 * and wrong or too-short input shakes the view only when the vibration setting allows it.
 */
package screenlock.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.patternlock.PatternLockListener;
import database.SettingsDatabase;
import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import screenlock.util.PatternUtil;
import screenlock.util.ResourceUtil;

import java.util.List;

public class ScreenLockPatternView extends BaseScreenLockView {
    /**
     * Both modes reject shorter patterns before any comparison; for example, a three-dot stroke
     * shows the "more than" message, shakes and clears the grid.
     */
    public static final int MINIMUM_DOT = 4;
    /**
     * Milliseconds passed to postDelayed before an accepted pattern is acted on, so the finished
     * path stays visible briefly.
     */
    public static final int PROGRESS_DELAY = 100;

    public TextView titleView;
    public PatternLockView patternLockView;
    public TextView rightButton;
    public TextView leftButton;
    public RelativeLayout settingLayout;
    public int mode = 0;//0 = 설정 패턴, 1 = 비밀번호 해제 패턴
    /**
     * Compared with the drawn pattern in mode 1; setCurrentPassWord replaces it and also switches
     * the view to mode 1.
     */
    public String currentPassWord = "0123";
    /**
     * First of the two drawings in mode 0; null means the user is still on the first drawing, and
     * clearFirstPassWord resets it.
     */
    public String firstPassWord;
    public boolean settingRequested = false;    //설정으로 이동하려는지 확인

    public ScreenLockListener screenLockListener;
    /**
     * Kept so updatePatternListener can remove the previous listener before adding a new one;
     * without that, each refresh would stack another listener and every callback would run once
     * per registration.
     */
    public PatternLockListener patternListener;

    public Vibrator vibrator;
    /**
     * Overwritten from SettingsDatabase in setupPatternLockView; it stays true if that read throws
     * on the first refresh.
     */
    public boolean vibrateEnabled = true;

    public ScreenLockPatternView(Context context) {
        super(context);
        initLayout(context);
    }

    public ScreenLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ScreenLockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Order matters: initView must bind the child views before refreshViews dereferences them. The
     * vibrator is fetched afterwards, which works because the listeners use it only later, on user
     * input.
     */
    public final void initLayout(Context context){
        LogUtil.d("CommonTAG", "ScreenLockPatternView ::: init");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(RManager.getLayoutID(context,"fassdk_view_patternlock"), this);

        initView();
        refreshViews();
        initVibrator();
        setBlur();
    }

    @Override
    public void initView() {
        super.initView();
        // Child view IDs are resolved by resource name through RManager at runtime.
        settingLayout = findViewById(RManager.getID(getContext(),"rl_patternlock_setting"));
        titleView = findViewById(RManager.getID(getContext(),"tv_patternlock_title"));
        patternLockView = findViewById(RManager.getID(getContext(),"plv_patternlock"));
        leftButton = findViewById(RManager.getID(getContext(),"btn_patternlock_left"));
        rightButton = findViewById(RManager.getID(getContext(),"btn_patternlock_right"));
    }

    /**
     * Any value other than 0 gets the unlock behaviour, because every branch tests only mode == 0.
     */
    public void setMode(int mode){
        this.mode = mode;
        refreshViews();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Supplying the stored pattern implies unlock mode, so this triggers a full refresh of
     * listener, title and buttons.
     */
    public void setCurrentPassWord(String passwd){
        currentPassWord = passwd;
        setMode(1);
    }

    public String getCurrentPassWord(){
        return currentPassWord;
    }

    public void setScreenLockListener(ScreenLockListener listener){
        screenLockListener = listener;
    }

    public ScreenLockListener getScreenLockListener() {
        return screenLockListener;
    }

    /**
     * Runs from every constructor and from each setMode call.
     */
    public final void refreshViews(){
        setupPatternLockView();
        updateButtons();
    }

    /**
     * Mode 0 hides the settings link, stretches the left button (width 0, weight 1) as Cancel or
     * Retry, and shows a disabled Complete button; otherwise the settings link appears, the left
     * button shrinks to wrap content as a find-pattern link, and the right button is hidden.
     */
    public final void updateButtons(){
        if(mode == 0){
            settingLayout.setVisibility(View.GONE);

            //cancel
            leftButton.setText(RManager.getText(getContext(),"fassdk_btn_cancel"));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)leftButton.getLayoutParams();
            param.width = 0;
            param.weight = 1;
            leftButton.setLayoutParams(param);
            leftButton.requestLayout();
            leftButton.setTextColor(Color.WHITE);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label doubles as state: it reads Cancel until a first drawing is stored,
                    // after which the mode 0 listener relabels it Retry.
                    String text = leftButton.getText().toString();
                    if(text.equals(RManager.getText(getContext(),"fassdk_btn_cancel"))) {
                        if (screenLockListener != null)
                            screenLockListener.onCancel();
                    }else{
                        // Retry restarts the two-step flow: forget the first drawing, clear the
                        // dots, re-enable input (disabled after a matching second drawing),
                        // restore the title and disable Complete again.
                        leftButton.setText(RManager.getText(getContext(),"fassdk_btn_cancel"));
                        clearFirstPassWord();
                        patternLockView.clearPattern();
                        patternLockView.setInputEnabled(true);
                        setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_setting"));
                        disableRightButton();
                    }
                }
            });

            //right button
            rightButton.setText(RManager.getText(getContext(),"fassdk_str_complete"));
            // Complete stays inert until the mode 0 onComplete sees a second drawing that matches
            // the first.
            disableRightButton();
        }else{
            settingLayout.setVisibility(View.VISIBLE);

            // Tapping the settings link only sets the flag and title; navigation happens later, in
            // the mode 1 onComplete, after a correct pattern.
            settingLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setText(titleView, RManager.getText(getContext(),"fassdk_message_input_pattern_for_setting"));
                    settingRequested = true;
                }
            });
            setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern"));

            //find password button
            leftButton.setText(RManager.getText(getContext(),"fassdk_btn_find_pattern"));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)leftButton.getLayoutParams();
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.weight = 0;
            leftButton.setLayoutParams(param);
            leftButton.requestLayout();
            // ARGB white with alpha 0x8a, dimming the find-pattern link compared with the mode 0
            // white.
            leftButton.setTextColor(0x8affffff);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(screenLockListener!=null)
                        screenLockListener.onFindPassword(1);
                }
            });

            //emergency button
            rightButton.setText(RManager.getText(getContext(),"fassdk_btn_emergencies"));
            rightButton.setVisibility(View.GONE);
            enableRightButton();
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }

    }

    /**
     * Greys the text (white at alpha 0x66), turns off clicks, drops the ripple foreground where
     * the API level is at least 23, and removes the listener so an earlier success handler cannot
     * fire.
     */
    public final void disableRightButton(){
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(0x66ffffff);
        rightButton.setClickable(false);
        if(Build.VERSION.SDK_INT >= 23){
            rightButton.setForeground(null);
        }
        rightButton.setOnClickListener(null);
    }

    /**
     * Restores white text and the theme's selectableItemBackground as the ripple foreground; no
     * click listener is set here, so callers attach their own.
     */
    public final void enableRightButton(){
        rightButton.setTextColor(Color.WHITE);
        rightButton.setClickable(true);
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        if(Build.VERSION.SDK_INT >= 23){
            rightButton.setForeground(ContextCompat.getDrawable(getContext(),outValue.resourceId));
        }
    }

    /**
     * Sets a 3x3 grid with sizes, colours and animation durations from resources, reads the
     * vibration preference and finally swaps the listener for the current mode.
     */
    public final void setupPatternLockView() {
        patternLockView.setMode(mode);
        patternLockView.setViewMode(0);
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize( (int)ResourceUtil.getDimensionInPx(getContext(), RManager.getDimenID(getContext(),"fassdk_pattern_lock_dot_size")));
        patternLockView.setDotSelectedSize( (int)ResourceUtil.getDimensionInPx(getContext(), RManager.getDimenID(getContext(),"fassdk_pattern_lock_dot_selected_size")) );
        patternLockView.setPathWidth( (int)ResourceUtil.getDimensionInPx(getContext(), RManager.getDimenID(getContext(),"fassdk_pattern_lock_path_width")) );
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(0);
        patternLockView.setNormalStateColor(ResourceUtil.getColor(getContext(),RManager.getColorID(getContext(),"fassdk_patternlock_normal")));
        patternLockView.setCorrectStateColor(ResourceUtil.getColor(getContext(),RManager.getColorID(getContext(),"fassdk_patternlock_correct")));
        patternLockView.setWrongStateColor(ResourceUtil.getColor(getContext(), RManager.getColorID(getContext(),"fassdk_patternlock_wrong")));
        patternLockView.setDotAnimationDuration(200);
        patternLockView.setPathEndAnimationDuration(100);

        // Only the settings read is guarded; on failure the exception is logged and vibrateEnabled
        // keeps its previous value.
        try{
            vibrateEnabled = SettingsDatabase.getDatabase(getContext()).isLockMethodPatternVibe();
            patternLockView.setEnableHapticFeedback(vibrateEnabled);
            patternLockView.setTactileFeedbackEnabled(vibrateEnabled);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        updatePatternListener();
    }

    /**
     * Removes the listener made by the previous refresh so exactly one listener matches the
     * current mode.
     */
    public final void updatePatternListener(){
        patternLockView.removePatternLockListener(patternListener);
        if(mode == 0) {
            patternListener = new PatternLockListener() {
                @Override
                public void onCleared() {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern has been cleared");
                }

                @Override
                public void onStarted() {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern drawing started");
                    patternLockView.setViewMode(0);
                    // The title tells the user which of the two drawings they are making.
                    if(firstPassWord==null) {
                        setText(titleView, RManager.getText(getContext(),"fassdk_message_input_pattern_setting"));
                    }else{
                        setText(titleView, RManager.getText(getContext(),"fassdk_message_input_pattern_one_more"));
                    }
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern progress: " +
                            PatternUtil.patternToString(patternLockView, progressPattern));
                }

                @Override
                public void onComplete(final List<PatternLockView.Dot> pattern) {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern complete: " +
                            PatternUtil.patternToString(patternLockView, pattern));

                    // A short pattern leaves firstPassWord untouched, so a user on the second
                    // drawing stays on the second drawing.
                    if(pattern.size() < MINIMUM_DOT){
                        setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_more_than"));
                        shakeIfEnabled(patternLockView,vibrator);
                        patternLockView.clearPattern();
                        return;
                    }

                    // First accepted drawing: after PROGRESS_DELAY it is stored, the grid cleared
                    // and the user asked again; the left button becomes Retry, which changes what
                    // its click does.
                    if(firstPassWord == null){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternLockView.setViewMode(0);
                                firstPassWord = PatternUtil.patternToString(patternLockView, pattern);
                                patternLockView.clearPattern();
                                setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_one_more"));
                                leftButton.setText(RManager.getText(getContext(),"fassdk_btn_retry"));
                            }
                        },PROGRESS_DELAY);
                    }else{
                        // On a match, Complete is enabled and input is locked; on a mismatch,
                        // firstPassWord is kept, so only the second drawing is redone until Retry
                        // restarts the flow.
                        if(firstPassWord.equals(PatternUtil.patternToString(patternLockView,pattern))){
                            setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_if_use"));
                            enableRightButton();
                            rightButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(screenLockListener!=null) {
                                        // Reads the pattern still on the view at click time; this
                                        // matches the confirmed drawing because input was disabled
                                        // and the grid was not cleared.
                                        screenLockListener.onSuccessSetting(PatternUtil.patternToString(patternLockView, patternLockView.getPattern()));
                                    }
                                }
                            });
                            patternLockView.setInputEnabled(false);//finish drawing
                        }else{
                            setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_wrong"));
                            shakeIfEnabled(patternLockView,vibrator);
                            patternLockView.clearPattern();
                        }
                    }
                }
            };
        }else{
            patternListener = new PatternLockListener() {
                @Override
                public void onCleared() {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern has been cleared");
                }

                @Override
                public void onStarted() {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern drawing started");
                    patternLockView.setViewMode(0);
                    // The title reflects whether the settings link was tapped before drawing
                    // began.
                    if(settingRequested) {
                        setText(titleView, RManager.getText(getContext(),"fassdk_message_input_pattern_for_setting"));
                    }else{
                        setText(titleView, RManager.getText(getContext(),"fassdk_message_input_pattern"));
                    }
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern progress: " +
                            PatternUtil.patternToString(patternLockView, progressPattern));
                }

                @Override
                public void onComplete(final List<PatternLockView.Dot> pattern) {
                    LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern complete: " +
                            PatternUtil.patternToString(patternLockView, pattern));

                    // Same minimum-length check as in setting mode, applied before comparing with
                    // the stored pattern.
                    if(pattern.size() < MINIMUM_DOT){
                        setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_more_than"));
                        shakeIfEnabled(patternLockView,vibrator);
                        patternLockView.clearPattern();
                        return;
                    }

                    // The drawn pattern's string must equal currentPassWord exactly for the unlock
                    // or settings path to run.
                    if(currentPassWord.equals(PatternUtil.patternToString(patternLockView,pattern))) {
                        // After PROGRESS_DELAY, settingRequested decides between opening settings
                        // and unlocking; the flag is not cleared here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //if unlock password is correct, start setting with setting requested flag is true, unlocking if false
                                if(settingRequested) {
                                    screenLockListener.onScreenLockSetting();
                                }else{
                                    screenLockListener.onScreenUnlock();
                                }
                            }
                        },PROGRESS_DELAY);
                    }else{
                        // A wrong pattern keeps settingRequested, so a user who tapped the
                        // settings link can simply try again.
                        setText(titleView,RManager.getText(getContext(),"fassdk_message_input_pattern_wrong"));
                        shakeIfEnabled(patternLockView,vibrator);
                        patternLockView.clearPattern();
                    }
                }
            };
        }
        // Registered only after the mode-specific listener is built, so the removal above never
        // removes the new one.
        patternLockView.addPatternLockListener(patternListener);
    }

    /**
     * System vibrator, passed to shake through shakeIfEnabled for wrong or too-short patterns.
     */
    public final void initVibrator(){
        vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Every wrong or too-short feedback path goes through here, so the vibration setting governs
     * all shakes.
     */
    public final void shakeIfEnabled(View view,Vibrator vibrator){
        if(vibrateEnabled)
            shake(view,vibrator);
    }

    /**
     * Called by the Retry action to send the setting flow back to its first drawing.
     */
    public final void clearFirstPassWord(){
        firstPassWord = null;
    }

    /**
     * Lets the host show or hide the settings link; a later refresh sets the visibility again from
     * the mode.
     */
    public void setVisibilityForSetting(int visibility){
        settingLayout.setVisibility(visibility);
    }
}
