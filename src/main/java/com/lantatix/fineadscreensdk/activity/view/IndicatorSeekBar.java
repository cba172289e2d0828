/*
 * Progress doubles as the index. The constructor installs the bar's own change listener on super;
 * that listener forwards only user changes and records whether a drag is in progress. onDraw
 * paints the label after the bar itself, centred above the thumb. With mTextOnlyScroll set, the
 * label shows only during a drag; otherwise it follows mIndicatorVisible.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over indexes 0..max that can show a label above its thumb (the index, or the label
 * given for it), always or only while dragged. The user's changes are reported to
 * OnChangeMarkListener; setSelectIdx moves it without reporting.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {

    public interface OnChangeMarkListener {
        void onChanged(int value);
    }

    private OnChangeMarkListener mListener;
    /**
     * Labels by index; indexes beyond the end of the array fall back to the number itself.
     */
    private String[] mDatas;
    private boolean mIndicatorVisible = true;
    private boolean mTextOnlyScroll;
    private boolean mTracking;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels, so the label follows the user's font scale.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        // Registered through super. Calling setOnSeekBarChangeListener from outside later replaces
        // this listener, which ends both the mark reports and the drag tracking; callers should
        // use setOnChangeMarkListener instead.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made with setProgress arrive with fromUser false, so only drags and taps
                // reach the listener.
                if (fromUser && mListener != null) mListener.onChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                // invalidate makes the label appear or disappear as soon as a drag starts or
                // stops.
                invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                invalidate();
            }
        });
    }

    public void setOnChangeMarkListener(OnChangeMarkListener listener) {
        mListener = listener;
    }

    public void setSelectIdx(int idx) {
        // SeekBar clamps the value to its 0..max range.
        setProgress(idx);
    }

    public int getCurrentIdx() {
        return getProgress();
    }

    public void setSeekbarDatas(String[] datas) {
        mDatas = datas;
        invalidate();
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorVisible = visible;
        invalidate();
    }

    public void setMainColor(int color) {
        // The main color tints the filled track and the label text alike.
        setProgressTintList(ColorStateList.valueOf(color));
        mTextPaint.setColor(color);
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setDrawThumbTextOnlyScroll(boolean onlyScroll) {
        // No invalidate here, so the change shows at the next redraw.
        mTextOnlyScroll = onlyScroll;
    }

    /** Thumb diameter in dp. */
    public void setThumbSize(int dp) {
        // The size is converted from dp to pixels and truncated; for example, 20dp at density 2
        // gives 40px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(0xffffffff);
        thumb.setSize(px, px);
        setThumb(thumb);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dragging decides in only-scroll mode; mIndicatorVisible decides otherwise.
        boolean show = mTextOnlyScroll ? mTracking : mIndicatorVisible;
        if (show && getThumb() != null) {
            int idx = getProgress();
            // For example, with 3 labels and index 4 the text is "4". The index cannot be negative
            // while the minimum stays 0.
            String text = mDatas != null && idx < mDatas.length ? mDatas[idx] : String.valueOf(idx);
            // Thumb bounds are measured inside the padded track, so the left padding is added and
            // the thumb offset removed to get the canvas x.
            float x = getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset();
            // The baseline sits one text size below the top padding, so the label is drawn just
            // inside the top of the view.
            canvas.drawText(text, x, getPaddingTop() + mTextPaint.getTextSize(), mTextPaint);
        }
    }
}
