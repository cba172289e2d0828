/*
 * Horizontal scrolling list of video news, filled by setData with an adapter built from one
 * VideoItem. A touch listener keeps parent views from taking horizontal swipes, but hands a mostly
 * vertical drag back to the parent so the page can still scroll.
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

import com.lantatix.finechubsdk.R;

import app.chub.adapter.VideoNewsAdapter;

import model.VideoItem;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class VideoNewsLayout extends FrameLayout
{
	public RecyclerView videoList;

	/**
	 * Touch position at ACTION_DOWN, used to measure the drag on later moves.
	 */
	public float touchX, touchY;

	public VideoNewsLayout(@NonNull Context context) {
		super(context);
		initView();
	}

	public VideoNewsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VideoNewsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void initView()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.chub_view_video_contents, (ViewGroup) getParent(), false);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		videoList = findViewById(R.id.rv_video);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		videoList.setLayoutManager(linearLayoutManager);

		videoList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

				switch (motionEvent.getAction()) {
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
						if (Math.abs(diffY) > 30) {
							if (Math.abs(diffX) < 15) {
								recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
							}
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
		OverScrollDecoratorHelper.setUpOverScroll(videoList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
	}

	public void setData(VideoItem videoItem)
	{
		// Each call sets a new adapter; a null item leaves the current content in place.
		if(videoList != null && videoItem != null) {
			VideoNewsAdapter videoNewsAdapter = new VideoNewsAdapter(getContext(), videoItem);
			videoList.setAdapter(videoNewsAdapter);
		}
	}
}
