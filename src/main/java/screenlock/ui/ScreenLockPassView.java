/*
 * A four-digit keypad lock view with two modes that reports through ScreenLockListener. Digit
 * buttons fill a shared input buffer, and the fourth digit posts the entry to onComplete after a
 * short delay. In mode 0, onComplete asks for the PIN twice and reports it with onSuccessSetting
 * when both entries match. In the other mode it compares the entry with currentPassWord and
 * reports an unlock, or a settings request if the settings area was tapped first. refreshViews
 * resets the buffer and the first entry and rewires the title, settings area and left button for
 * the current mode; setMode and setCurrentPassWord both go through it.
 */
package screenlock.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.util.RManager;

/**
 * Lock-screen password (4-digit PIN) view, the keypad twin of ScreenLockPatternView: mode 0 sets a
 * new PIN by asking for it twice, mode 1 checks the PIN against currentPassWord and then unlocks
 * or, after a tap on the settings button, opens the settings.
 */
public class ScreenLockPassView extends BaseScreenLockView {
	/**
	 * Both the dot display and the completion check in onDigit use this length, and no digit is
	 * accepted beyond it.
	 */
	public static final int PASSWORD_LENGTH = 4;
	/**
	 * Milliseconds between the fourth digit and onComplete, which lets the filled fourth dot show
	 * before the buffer is cleared.
	 */
	public static final int PROGRESS_DELAY = 100;

	public TextView titleView;
	public TextView inputView;
	public TextView leftButton;
	public RelativeLayout settingLayout;
	/**
	 * 0 sets a new PIN and any other value checks it; refreshViews and onComplete both branch on
	 * it.
	 */
	public int mode = 0;
	/**
	 * Compared with each complete entry outside mode 0; setCurrentPassWord replaces it and
	 * switches to mode 1.
	 */
	public String currentPassWord = "0000";
	/**
	 * First entry while setting a PIN: null means the next complete entry counts as the first, and
	 * refreshViews or a mismatched second entry puts it back to null.
	 */
	public String firstPassWord;
	/**
	 * Set by a tap on the settings area; while it is true, a correct PIN reports
	 * onScreenLockSetting instead of onScreenUnlock.
	 */
	public boolean settingRequested = false;
	public ScreenLockListener screenLockListener;
	public Vibrator vibrator;
	/**
	 * Digits typed so far, never longer than PASSWORD_LENGTH; the digit, delete and completion
	 * handlers all share it.
	 */
	private final StringBuilder input = new StringBuilder();

	public ScreenLockPassView(Context context) {
		super(context);
		initLayout(context);
	}

	public ScreenLockPassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public ScreenLockPassView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}

	/**
	 * The layout must be inflated and the fields bound before refreshViews runs, because
	 * refreshViews dereferences settingLayout, titleView, inputView and leftButton.
	 */
	public final void initLayout(Context context) {
		LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_view_passlock"), this);
		initView();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Each button id is built from its digit, 0 to 9, and each listener captures its own digit
		// string, so button 7 appends "7".
		for (int i = 0; i <= 9; i++) {
			final String digit = String.valueOf(i);
			findViewById(RManager.getID(context, "btn_passlock_" + i)).setOnClickListener(v -> onDigit(digit));
		}
		findViewById(RManager.getID(context, "btn_passlock_delete")).setOnClickListener(v -> {
			// Delete on an empty buffer changes nothing and only redraws the dots.
			if (input.length() > 0) input.deleteCharAt(input.length() - 1);
			showInput();
		});
		refreshViews();
		setBlur();
	}

	@Override
	public void initView() {
		super.initView();
		settingLayout = findViewById(RManager.getID(getContext(), "rl_passlock_setting"));
		titleView = findViewById(RManager.getID(getContext(), "tv_passlock_title"));
		inputView = findViewById(RManager.getID(getContext(), "tv_passlock_input"));
		leftButton = findViewById(RManager.getID(getContext(), "btn_passlock_left"));
	}

	public void setMode(int mode) {
		this.mode = mode;
		refreshViews();
	}

	public void setCurrentPassWord(String passwd) {
		currentPassWord = passwd;
		// Giving a PIN switches to check mode, and refreshViews also drops any partial entry.
		setMode(1);
	}

	public void setScreenLockListener(ScreenLockListener listener) {
		screenLockListener = listener;
	}

	public void setVisibilityForSetting(int visibility) {
		settingLayout.setVisibility(visibility);
	}

	public final void refreshViews() {
		// Clearing the buffer and the first entry here means a mode switch restarts any half-typed
		// PIN or pending confirmation.
		input.setLength(0);
		firstPassWord = null;
		showInput();
		if (mode == 0) {
			settingLayout.setVisibility(View.GONE);
			setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_setting"));
			leftButton.setText(RManager.getText(getContext(), "fassdk_btn_cancel"));
			leftButton.setOnClickListener(v -> {
				if (screenLockListener != null) screenLockListener.onCancel();
			});
		} else {
			settingLayout.setVisibility(View.VISIBLE);
			settingLayout.setOnClickListener(v -> {
				setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_for_setting"));
				settingRequested = true;
			});
			setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password"));
			leftButton.setText(RManager.getText(getContext(), "fassdk_btn_find_password"));
			leftButton.setOnClickListener(v -> {
				if (screenLockListener != null) screenLockListener.onFindPassword(0);
			});
		}
	}

	private void showInput() {
		StringBuilder dots = new StringBuilder();
		// One filled circle per typed digit and hollow circles for the rest; with two digits typed
		// this shows two filled and two hollow.
		for (int i = 0; i < PASSWORD_LENGTH; i++) dots.append(i < input.length() ? '\u25CF' : '\u25CB');
		inputView.setText(dots);
	}

	private void onDigit(String digit) {
		// Taps after the fourth digit are dropped, including those made during the delay before
		// onComplete.
		if (input.length() >= PASSWORD_LENGTH) return;
		input.append(digit);
		showInput();
		if (input.length() < PASSWORD_LENGTH) return;
		// The entry is captured now, so a delete tapped during the delay does not change what gets
		// checked.
		final String entered = input.toString();
		new Handler().postDelayed(() -> onComplete(entered), PROGRESS_DELAY);
	}

	private void onComplete(String entered) {
		// The buffer is cleared before the entry is judged, so every outcome leaves an empty
		// display ready for the next try.
		input.setLength(0);
		showInput();
		if (mode == 0) {
			// The first complete entry is stored and the title asks for it again. A matching
			// second entry is reported, and a different one drops the first, so the user starts
			// over.
			if (firstPassWord == null) {
				firstPassWord = entered;
				setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_one_more"));
			} else if (firstPassWord.equals(entered)) {
				if (screenLockListener != null) screenLockListener.onSuccessSetting(entered);
			} else {
				firstPassWord = null;
				setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_wrong"));
				shake(inputView, vibrator);
			}
		} else if (currentPassWord.equals(entered)) {
			if (screenLockListener == null) return;
			if (settingRequested) {
				screenLockListener.onScreenLockSetting();
			} else {
				screenLockListener.onScreenUnlock();
			}
		} else {
			setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_wrong"));
			shake(inputView, vibrator);
		}
	}
}
