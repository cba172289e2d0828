package com.lantatix.fineadscreensdk.screen.loader.optimizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 겹쳐쌓이는 프로그래스바
 * 자식View로 구분짓는 것이 아니라 수평구분만 지정한 만큼 자동으로 Draw되는 프로그래스바
 */
public class StackedHorizontalProgressbar extends View {

    public float cornerRadius;

    /**
     * ratio is a fraction of the view width. Segments are laid left to right in the order they
     * were added, each starting where the previous one ended.
     */
    public static class Segment {
        /**
         * 채우기 색상(백그라운드색상)
         */
        @ColorInt
        public int bgColor;

        /**
         * 테두리두께
         */
        public int outlineWidth;

        /**
         * 테두리색상
         */
        @ColorInt
        public int outlineColor;

        /**
         * 프로그래스바 비율
         */
        public float ratio;
    }

    /**
     * 추가될 스택정보
     */
    public final List<Segment> segments = new ArrayList<>();

    /**
     * 프로그래스바 외곽Layout Drawable
     */
    public final GradientDrawable backgroundDrawable = new GradientDrawable();

    /** 
     * 프로그래스바 stack Drawable
     */
    public final GradientDrawable segmentDrawable = new GradientDrawable();

    public StackedHorizontalProgressbar(Context context) {
        this(context, null);
    }

    public StackedHorizontalProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackedHorizontalProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 초기화
     */
    public final void init() {
    }

    /**
     * 최상위부모 Drawable background 그림
     * @param canvas
     */
    public final void drawBackground(Canvas canvas) {
        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        backgroundDrawable.draw(canvas);
    }

    /**
     * 스택추가
     * @param segment
     */
    public void addStack(Segment segment) {
        if (segment != null) {
            segments.add(segment);
            invalidate();
        }
    }

    /**
     * 스택Drawable을 그린다
     * @param canvas
     */
    public final void drawSegments(Canvas canvas) {
        int x = 0;
        boolean isFirst = true; // 첫 Box인지 여부 - 첫번째 스택은 왼쪽 코너에 radius 적용을 위해 

        for (Segment segment : segments) {
            // Right edge of this segment, truncated per segment. With width 200 and ratios 0.25
            // then 0.5, the spans are 0–50 and 50–150. Ratios summing past 1 draw beyond the view.
            int w = (int)(getWidth() * (segment.ratio)) + x;

            // Only the first segment with a positive right edge gets rounded left corners, so a
            // zero-width leading segment does not use up the rounding. Radii run top-left,
            // top-right, bottom-right, bottom-left, giving x and y for each.
            if (w > 0 && isFirst) {
                float[] corner = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
                segmentDrawable.setCornerRadii(corner);
                isFirst = false;
            } else {
                // One drawable is shared by all segments, so radii must be reset here, or later
                // segments would keep the first one's rounding.
                segmentDrawable.setCornerRadius(0f);
            }

            segmentDrawable.setColor(segment.bgColor);
            segmentDrawable.setStroke(segment.outlineWidth, segment.outlineColor);
            segmentDrawable.setBounds(x, 0, w, getHeight());
            segmentDrawable.draw(canvas);

            x = w;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Background is drawn first so the segments paint over it.
        super.onDraw(canvas);

        // background 그림
        drawBackground(canvas);

        // segments 그림
        drawSegments(canvas);
    }

    // 단축 Layout, Stack Manager 함수

    /**
     * 프로그래스바 최상위 부모 채우기 색상(Backgorund Color)
     * @param bgColor
     */
    @Override
    public void setBackgroundColor(@ColorInt int bgColor) {
        // The color goes to the drawable drawn in onDraw, not to the View's own background.
        backgroundDrawable.setColor(bgColor);
        invalidate();
    }

    /**
     * 프로그래스바 최상위 부모 외곽선 (Backgorund Outline)
     * @param width 1dp 이처럼 설정. dip -> pixcel 변환 필요
     * @param color 색상바
     */
    public void setBackgroundOutline(int width, @ColorInt int color) {
        backgroundDrawable.setStroke(width, color);
        invalidate();
    }

    /**
     * 프로그래스바 최상위 부모 Corner 라운드 처리
     * @param radius
     */
    public void setBackgroundRadius(float radius) {
        // Kept so the first segment's left corners match the background's radius.
        cornerRadius = radius;
        backgroundDrawable.setCornerRadius(radius);
        invalidate();
    }
}
