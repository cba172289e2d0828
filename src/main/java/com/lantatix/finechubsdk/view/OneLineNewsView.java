/*
 * Shows one line of news that rotates through a stored list, fading between two rows that each
 * hold an icon and a title. setNewsView binds the view to a host container and loads the line news
 * list, either after a refresh request or straight from the local database; showNews then starts
 * the rotation at a random index. Each displayed item re-posts flipNews on a Handler after that
 * item's own cycle time, so the items chain themselves. The hosting AppCompatActivity's lifecycle
 * re-posts, cancels and finally drops that callback on resume, pause and destroy.
 */
package com.lantatix.finechubsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.activity.CHubActivityV2;

import config.AppInitializer;

import listener.CHubClickListener;
import listener.CHubResponseListener;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;

import model.RollingLineItem;

import hub.config.CategoryNewsRequester;

import java.util.ArrayList;
import java.util.Random;

import app.news.ErrorLogger;
import app.news.ImageLoadCallback;
import app.news.ImageLoader;
import app.news.NewsDatabaseHelper;

public class OneLineNewsView extends FrameLayout implements LifecycleObserver
{
	public View newsView;
	public TextView newsTitle1, newsTitle2;
	public LinearLayout container1, container2;
	public ImageView newsIcon1, newsIcon2;
	public Handler handler;
	public Runnable rollingRunnable;
	public ArrayList<RollingLineItem> newsList;
	/**
	 * newsCount is the list size cached by showNews; currentIndex is the next item to show and
	 * wraps to 0 at newsCount; rollingCycleMillis is the delay read from the last item drawn.
	 */
	public int newsCount, currentIndex, rollingCycleMillis;
	/**
	 * Link of the last item drawn with a non-empty title; a click on the host opens it.
	 */
	public String linkUrl;
	public Animation fadeInAnimation, fadeOutAnimation;
	/**
	 * True while container1 holds the current item; flipNews toggles it and both animation
	 * listeners read it.
	 */
	public boolean showingFirst;
	public CHubClickListener clickListener;
	public NewsDatabaseHelper newsManager;
	public ViewGroup newsContainer;

	public OneLineNewsView(@NonNull Context context) {
		super(context);
		initViews();
	}

	public OneLineNewsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OneLineNewsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Initialize UI Components
	 * */
	public final void initViews()
	{
		newsManager = NewsDatabaseHelper.createInstance(getContext());
		removeAllViews();
		// Inflated without attaching, then added below with full-size layout params.
		newsView = LayoutInflater.from(getContext()).inflate(R.layout.chub_layout_one_line, (ViewGroup) getParent(), false);
		if(newsView != null)
		{
			// Posted, so the font is set on the inflated tree after initialization has finished.
			newsView.post(this::applyFont);
		}
		addView(newsView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		container1 = findViewById(R.id.ll_container1);
		container2 = findViewById(R.id.ll_container2);
		newsIcon1 = findViewById(R.id.iv_news_icon1);
		newsIcon2 = findViewById(R.id.iv_news_icon2);
		newsTitle1 = findViewById(R.id.tv_news_title1);
		newsTitle2 = findViewById(R.id.tv_news_title2);
		((AppCompatActivity)getContext()).getLifecycle().addObserver(this);
	}

	/**
	 * Display news on the view
	 */
	public final void showNews()
	{
		// With no items, the host is emptied and hidden and any pending flip is cancelled, so no
		// stale line stays on screen.
		if(newsList == null || newsList.isEmpty())
		{
			newsContainer.removeAllViews();
			newsContainer.setVisibility(GONE);
			if(rollingRunnable != null)
				handler.removeCallbacks(rollingRunnable);
			return;
		}

		newsCount = newsList.size();
		Random random = new Random();
		// With 5 items, nextInt(5) gives 0 to 4, so each call starts the rotation at a random
		// item.
		currentIndex = random.nextInt(newsCount);	// first display item

		handler = new Handler();
		rollingRunnable = this::flipNews;

		container1.setVisibility(VISIBLE);
		// Fills row one and posts the first flip after that item's cycle time.
		showNewsItem(newsIcon1, newsTitle1);
		showingFirst = true;
		// The view adds itself only to an empty host, so repeated calls keep a single child; the
		// click listener is set on the host, not on this view.
		if(newsContainer != null && newsContainer.getChildCount() == 0)
		{
			newsContainer.removeAllViews();
			newsContainer.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			newsContainer.setOnClickListener(this::onNewsClick);
		}
		if(newsContainer != null)
			newsContainer.setVisibility(VISIBLE);
	}

	/**
	 * Flip news
	 */
	private void flipNews() {
		// The hidden row is filled with the next item first, and only then do the animations swap
		// the rows.
		if(showingFirst) {
			showNewsItem(newsIcon2, newsTitle2);
			showingFirst = false;
		}
		else {
			showNewsItem(newsIcon1, newsTitle1);
			showingFirst = true;
		}
		// The row that just got the item fades in and the other fades out; the fade-out listener
		// hides the old row when it ends.
		if(showingFirst) {
			container1.startAnimation(fadeInAnimation);
			container2.startAnimation(fadeOutAnimation);
		}
		else {
			container1.startAnimation(fadeOutAnimation);
			container2.startAnimation(fadeInAnimation);
		}
	}

	/**
	 * When user clicks news.
	 * @param v	news view
	 */
	private void onNewsClick(View v) {
		// With no listener the link opens in the hub activity; with one, it gets the parsed Uri
		// instead. An empty link opens nothing, but the click is still logged.
		if(!TextUtils.isEmpty(linkUrl)) {
			if(clickListener == null)
			{
				CHubActivityV2.startActivity(getContext(), linkUrl);
			}
			else
			{
				Uri uri = Uri.parse(linkUrl);
				clickListener.onClick(uri);
			}
		}

		try {
			FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("ONE_LINE_NEWS_CLICK");
		}
		catch(Exception e) {
			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * Apply user defined fonts
	 */
	private void applyFont()
	{
		// A font failure is logged and ignored, leaving the default font.
		try {
			if (AppInitializer.getTypeface() != null) {
				GraphicsUtil.setFont(newsView, AppInitializer.getTypeface());
			}
		}catch (Exception e){
			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * Set Target news View
	 * @param targetView target news view
	 */
	public void setNewsView(ViewGroup targetView, CHubClickListener clickListener)
	{
		// A null target leaves the view unbound and nothing is loaded.
		if(targetView == null)
			return;

		this.clickListener = clickListener;
		// Old children are cleared so showNews can add this view as the host's only child.
		targetView.removeAllViews();
		newsContainer = targetView;
		initAnimations();
		// When a refresh is due the list is requested first; success and failure both read the
		// database, so a failed request still shows the cached news.
		if(newsManager.checkLineNewsUpdateTime()) {
			CategoryNewsRequester newsRequester = new CategoryNewsRequester(getContext());
			newsRequester.setOnCHubResponseListener(new CHubResponseListener() {
				@Override
				public void onSuccess() {
					newsList = newsManager.getLineNewsList();
					showNews();
				}

				@Override
				public void onFailure() {
					newsList = newsManager.getLineNewsList();
					showNews();
				}
			});
			newsRequester.requestLineNews("lineNews");
		}
		else {
			newsList = newsManager.getLineNewsList();
			showNews();
		}
	}

	/**
	 * Loads both fades; their listeners use showingFirst to make the incoming row visible when
	 * fade-in starts and to hide the outgoing row when fade-out ends. setNewsView calls this
	 * before showNews, since flipNews starts these animations.
	 */
	public final void initAnimations()
	{
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.chub_fade_in_animation);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (showingFirst)
					container1.setVisibility(VISIBLE);
				else
					container2.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.chub_fade_out_animation);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// showingFirst was already toggled by flipNews, so the row that is no longer
				// current is the one hidden.
				if (showingFirst)
					container2.setVisibility(GONE);
				else
					container1.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public void setTextColor(@ColorInt int color)
	{
		if(newsTitle1 != null)
			newsTitle1.setTextColor(color);

		if(newsTitle2 != null)
			newsTitle2.setTextColor(color);
	}

	/**
	 * Re-posts the flip after the last cycle time. From API 29 hasCallbacks skips the post if one
	 * is pending; below that, removing first gives the same single pending post.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void resume()
	{
		if(handler != null && rollingRunnable != null) {
			try {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					if(!handler.hasCallbacks(rollingRunnable))
						handler.postDelayed(rollingRunnable, rollingCycleMillis);
				}
				else {
					handler.removeCallbacks(rollingRunnable);
					handler.postDelayed(rollingRunnable, rollingCycleMillis);
				}
			}catch(Exception e) {
				ErrorLogger.printStackTrace(e);
			}
		}
	}

	/**
	 * Cancels the pending flip so the rotation stops while paused.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void pause()
	{
		try {
			if(handler != null)
				handler.removeCallbacks(rollingRunnable);
		}catch(Exception e) {
			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * With handler and runnable cleared, a later resume does nothing until showNews builds new
	 * ones.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void destroy()
	{
		try {
			if (rollingRunnable != null) {
				if(handler != null) {
					handler.removeCallbacks(rollingRunnable);
					handler = null;
				}
				rollingRunnable = null;
			}
		}catch(Exception e){
			ErrorLogger.printStackTrace(e);
		}
	}

	/**
	 * make rounded image
	 * @param srcBitmap	source bitmap
	 * @param imageView	image view
	 */
	public final void setRoundedImage(Bitmap srcBitmap, ImageView imageView) {
		RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), srcBitmap);
		drawable.setCircular(true);
		drawable.setAntiAlias(true);
		imageView.setImageDrawable(drawable);
	}

	/**
	 * Draws the item at currentIndex into the given row, advances the index with wraparound and
	 * schedules the next flip. With 3 items, index 2 is shown, currentIndex becomes 3 and resets
	 * to 0.
	 */
	public final void showNewsItem(ImageView imageView, TextView textView) {
		RollingLineItem item = newsList.get(currentIndex);
		// Read before the title check, so every item sets the delay that resume also uses.
		rollingCycleMillis = item.getRollingCycleMillis();
		final String newsTitle = item.getTitle();
		// An item with an empty title is skipped by flipping again at once, without a delay. The
		// index is advanced first on this path, so the next item is read.
		if(TextUtils.isEmpty(newsTitle)) {
			if(++currentIndex >= newsCount)
				currentIndex = 0;
			if(handler != null && rollingRunnable != null) {
				handler.post(rollingRunnable);
			}
		}
		else {
			linkUrl = item.getLinkUrl();
			String imageUrl = item.getImageUrl();
			if(!TextUtils.isEmpty(imageUrl)) {
				imageView.setVisibility(VISIBLE);
				try {
					ImageLoader.getPicasso(getContext())
							.load(imageUrl)
							.into(imageView, new ImageLoadCallback() {
								@Override
								public void onSuccess() {
									try {
										// The loaded image is read back from the view and replaced
										// by a circular version; a drawable that is not a
										// BitmapDrawable fails the cast and the icon is hidden.
										Bitmap srcBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
										if (srcBitmap != null)
											setRoundedImage(srcBitmap, imageView);
									}
									catch(Exception e) {
										ErrorLogger.printStackTrace(e);
										imageView.setVisibility(GONE);
									}
								}

								@Override
								public void onError(Exception e) {
									ErrorLogger.printStackTrace(e);
									imageView.setVisibility(GONE);
								}
							});
				}
				catch(Exception e) {
					ErrorLogger.printStackTrace(e);
					imageView.setVisibility(GONE);
				}
			}
			else
				imageView.setVisibility(GONE);

			textView.setText(newsTitle);
			// Selection is what lets a title set to marquee ellipsizing scroll.
			textView.setSelected(true);

			if(++currentIndex >= newsCount)
				currentIndex = 0;

			// This post keeps the rotation going; each flip schedules the next one.
			handler.postDelayed(rollingRunnable, rollingCycleMillis);
		}
	}
}
