/*
 * Handles a WebView's full-screen content and pop-up windows for one Activity. onShowCustomView
 * covers the window with a black container holding the page's view, sets the full-screen flag and
 * records the orientation; onHideCustomView undoes these steps. customView doubles as the showing
 * flag, so show and hide must alternate. Pop-ups get a detached WebView whose links open in
 * outside apps.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class WebChromeClientImpl extends WebChromeClient {

	public Activity activity = null;

	public View customView;
	public FrameLayout fullscreenContainer;
	public WebChromeClient.CustomViewCallback customViewCallback;
	public static final FrameLayout.LayoutParams FULLSCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	public int originalOrientation;

	public WebChromeClientImpl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Consumes every touch, so taps in full screen never reach the page beneath.
	 */
	public static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context context) {
			super(context);
			this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// Same pop-up handling as UiUtils.settingWebView, but links launch from the activity and
		// any exception is logged, not only a missing handler.
		WebView newWebView = new WebView(activity);
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		newWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(url));
					WebChromeClientImpl.this.activity.startActivity(mIntent);
				} catch (Exception e) {
					ErrorLogger.printStackTrace(e);
				}
				return true;
			}
		});
		return true;
	}

	/**
	 * Toggles FLAG_FULLSCREEN and applies it with setAttributes. When leaving full screen it also
	 * resets the custom view's system UI, so customView must still be set at that point.
	 */
	public final void setFullscreenFlag(boolean enable){
		Window window = this.activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if(enable){
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}else{
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if(this.customView != null){
				this.customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		window.setAttributes(layoutParams);
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		// The requested orientation is ignored; this overload behaves like the two-argument one.
		this.onShowCustomView(view, callback);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {

		// Only one custom view at a time: a second request is dismissed at once through its own
		// callback.
		if (this.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		this.originalOrientation = this.activity.getRequestedOrientation();
		FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
		this.fullscreenContainer = new FullscreenContainer(this.activity);
		this.fullscreenContainer.addView(view, FULLSCREEN_LAYOUT_PARAMS);
		decor.addView(this.fullscreenContainer, FULLSCREEN_LAYOUT_PARAMS);
		this.customView = view;
		this.setFullscreenFlag(true);
		this.customViewCallback = callback;
		super.onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {

		// Ignored when nothing is shown. The flag is cleared before customView is nulled so its
		// system UI can still be reset; then the callback is told and the saved orientation is
		// restored.
		if (this.customView == null) return;
		this.setFullscreenFlag(false);
		FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
		decor.removeView(this.fullscreenContainer);
		this.fullscreenContainer = null;
		this.customView = null;
		this.customViewCallback.onCustomViewHidden();
		this.activity.setRequestedOrientation(this.originalOrientation);
	}
}
