/*
 * Horizontal list of weather news that reuses the video contents layout and the video news
 * adapter. setData requests fresh weather news when the stored update time says a refresh is due,
 * or otherwise reads the local database directly. showWeatherNews then wraps the list in a
 * VideoItem and sets an adapter with the given colors. An optional response listener is told
 * whether the list could be shown.
 */
package com.lantatix.finechubsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.finechubsdk.R;

import config.AppInitializer;

import app.chub.adapter.VideoNewsAdapter;

import model.NewsItem;
import model.VideoItem;

import listener.CHubResponseListener;

import java.util.ArrayList;

import hub.config.CategoryNewsRequester;

import app.news.NewsDatabaseHelper;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class WeatherNewsLayout extends FrameLayout
{
	public RecyclerView newsRecycler;

	/**
	 * Touch position at ACTION_DOWN, used to measure the drag on later moves.
	 */
	public float touchX, touchY;
	public CHubResponseListener listener;
	public ArrayList<NewsItem> weatherList;

	public WeatherNewsLayout(@NonNull Context context) {
		this(context, null);
	}

	public WeatherNewsLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WeatherNewsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public final void initView()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.chub_view_video_contents, (ViewGroup) getParent(), false);
		if(view != null)
		{
			// Posted, so the font is set on the inflated view after initialization has finished.
			view.post(()->applyFont(view));
		}

		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		newsRecycler = findViewById(R.id.rv_video);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		newsRecycler.setLayoutManager(linearLayoutManager);

		newsRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

				switch (motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// The parent is blocked from intercepting from the first touch, so a
						// horizontal swipe stays in the list.
						recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
						touchX = motionEvent.getX();
						touchY = motionEvent.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float diffX = touchX - motionEvent.getX();
						float diffY = touchY - motionEvent.getY();

						// A drag of more than 30 px vertically and under 15 px horizontally, such
						// as 40 down and 5 across, counts as vertical and lets the parent
						// intercept again.
						if(Math.abs(diffY) > 30)
						{
							if(Math.abs(diffX) < 15)
								recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
						}
						break;
				}

				// Returning false leaves every event to the list's own scrolling.
				return false;
			}

			@Override
			public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});
		// horizontal over-scroll
		OverScrollDecoratorHelper.setUpOverScroll(newsRecycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
	}

	/**
	 * Static, so it works only on the given view; with no app typeface set, nothing changes.
	 */
	public static void applyFont(View weatherNewsView)
	{
		if (AppInitializer.getTypeface() != null)
			GraphicsUtil.setFont(weatherNewsView, AppInitializer.getTypeface());
	}

	public void setData(int titleColor, int subColor, int dividerColor)
	{
		NewsDatabaseHelper newsManager = NewsDatabaseHelper.createInstance(getContext());
		// Both request outcomes read the database, so a failed refresh still shows the stored
		// weather news.
		if(newsManager.checkWeatherNewsUpdateTime()) {
			CategoryNewsRequester newsRequester = new CategoryNewsRequester(getContext());
			newsRequester.setOnCHubResponseListener(new CHubResponseListener() {
				@Override
				public void onSuccess() {
					weatherList = newsManager.getWeatherNewsList();
					showWeatherNews(titleColor, subColor, dividerColor);
				}

				@Override
				public void onFailure() {
					weatherList = newsManager.getWeatherNewsList();
					showWeatherNews(titleColor, subColor, dividerColor);
				}
			});
			newsRequester.requestWeatherNews("weatherNews");
		}
		else {
			weatherList = newsManager.getWeatherNewsList();
			showWeatherNews(titleColor, subColor, dividerColor);
		}
	}

	public final void showWeatherNews(final int titleColor, final int subColor, final int dividerColor)
	{
		// A missing list or recycler is reported as failure and nothing is shown; an empty list is
		// still shown and reported as success.
		if(weatherList == null || newsRecycler == null) {
			if(listener != null)
				listener.onFailure();
			return;
		}

		// Weather items are wrapped in a VideoItem so that the video adapter can render them with
		// the caller's titleColor, text size and height.
		VideoItem weatherNews = new VideoItem();
		// The VideoItem carries the weather list as its video array.
		weatherNews.setVideoArray(weatherList);
		VideoNewsAdapter videoNewsAdapter = new VideoNewsAdapter(getContext(), weatherNews, titleColor, subColor, dividerColor);
		newsRecycler.setAdapter(videoNewsAdapter);
		if(listener != null)
			listener.onSuccess();
	}

	/**
	 * Set this before setData to hear the first result, since setData may show the list
	 * synchronously when no refresh is due.
	 */
	public void setOnCHubResponseListener(CHubResponseListener listener)
	{
		this.listener = listener;
	}
}
