/*
 * Shows a TBLClassicUnit in a full-screen dialog that starts with a loading indicator. onCreate
 * inflates the layout and finds the content frame and progress bar. cancelLoading must come after
 * onCreate, because before it both fields are null and the call does nothing. show can lock the
 * host activity to portrait, and dismiss drops the context and back-key listener.
 */
package app.stories;

import app.logging.Logger2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.taboola.android.R;
import com.taboola.android.TBLClassicUnit;

public class StoriesDialog extends AlertDialog {
	
	public static final String logTag = StoriesDialog.class.getSimpleName();
	public Context context;
	public TBLClassicUnit classicUnit;
	public FrameLayout contentView;
	public ProgressBar loadingProgressBar;
	/**
	 * When set, the back key goes to this listener instead of the dialog's default back handling.
	 */
	@Nullable
	public OnBackKeyPressedListener backKeyListener;
	
	public StoriesDialog(Context context, TBLClassicUnit classicUnit) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.classicUnit = classicUnit;
		this.context = context;
	}
	
	// Hides the progress bar and shows the classic unit in the full screen content view.
	public void cancelLoading(){
		if (loadingProgressBar != null)
			loadingProgressBar.setVisibility(View.GONE);
		if (contentView != null){
			// Fills the frame in both directions, so the unit takes the whole content area once
			// the bar is hidden.
			contentView.addView(classicUnit, new FrameLayout.LayoutParams(FrameLayout
					.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Cleared after dismissal, so a later show(true) casts a null context and skips the
		// orientation change.
		context = null;
		backKeyListener = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_stories);
		contentView = findViewById(R.id.dialog_content_view);
		loadingProgressBar = findViewById(R.id.loading_progress_bar);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backKeyListener != null) {
			backKeyListener.onBackKeyPressed();
			Logger2.d(logTag, "Physical back button was pressed");
			// Returning true consumes the event, so super never handles this back press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
		backKeyListener = listener;
	}
	
	public void show(boolean forceOrientationToPortrait) {
		try {
			// A context that is not an Activity throws here, and the catch logs it and still shows
			// the dialog.
			Activity currentActivity = (Activity) context;
			if (forceOrientationToPortrait && currentActivity != null)
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
			Logger2.e(logTag, e.getMessage());
		}
		super.show();
	}
	
	public interface OnBackKeyPressedListener {
		
		void onBackKeyPressed();
	}
}
