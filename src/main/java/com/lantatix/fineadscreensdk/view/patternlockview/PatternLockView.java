/*
 * Draws a dotCount by dotCount grid, square and centred in the padded area, and turns one touch
 * stroke into an ordered list of dots. onTouchEvent hit-tests each point with hitDot and appends
 * hits through addDot, which also fills in skipped dots on a straight line. onDraw paints the
 * joining segments, a line from the last dot to the finger while drawing, and then the dots. The
 * pattern list, the drawing flag and viewMode are shared by touch handling, drawing and
 * clearPattern.
 */
package com.lantatix.fineadscreensdk.view.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.patternlock.PatternLockListener;

/**
 * A square grid of dots that the user joins with one stroke. Listeners hear the start, each dot
 * added, the finished pattern and a clear.
 */
public class PatternLockView extends View {
	/** View modes: how the drawn pattern is coloured. */
	public static final int VIEW_MODE_CORRECT = 0;
	/**
	 * onDraw tests only for VIEW_MODE_WRONG, so this mode is drawn in the correct colour.
	 */
	public static final int VIEW_MODE_AUTO_DRAW = 1;
	public static final int VIEW_MODE_WRONG = 2;

	/** Share of a cell, around its centre, that takes a touch. */
	private static final float HIT_FACTOR = 0.35f;

	private int mode;
	/**
	 * Every new stroke and every clearPattern reset this to VIEW_MODE_CORRECT, so the wrong colour
	 * lasts only until the next touch.
	 */
	private int viewMode = VIEW_MODE_CORRECT;
	private int dotCount = 3;
	/**
	 * Dot sizes are diameters in pixels; onDraw halves them to get the radius.
	 */
	private int dotNormalSize = 12;
	private int dotSelectedSize = 24;
	private int pathWidth = 6;
	private boolean aspectRatioEnabled;
	private int aspectRatio;
	/**
	 * normalStateColor paints unselected dots, and the correct or wrong colour paints the path and
	 * the selected dots.
	 */
	private int normalStateColor = 0xffffffff;
	private int correctStateColor = 0xffffffff;
	private int wrongStateColor = 0xfff4511e;
	private int dotAnimationDuration;
	private int pathEndAnimationDuration;
	private boolean enableHapticFeedback = true;
	private boolean tactileFeedbackEnabled = true;
	private boolean inputEnabled = true;

	/**
	 * Holds no null and no duplicate. Callbacks loop over a copy, so a listener may add or remove
	 * listeners while it is being called.
	 */
	private final List<PatternLockListener> listeners = new ArrayList<>();
	/**
	 * Dots in joining order, each at most once, because addDot returns early for a dot already
	 * present.
	 */
	private final ArrayList<Dot> pattern = new ArrayList<>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1;
	private float touchY = -1;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves and ups outside that span are
	 * ignored.
	 */
	private boolean drawing;

	public PatternLockView(Context context) {
		super(context);
	}

	public PatternLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** One dot of the grid; its id is row * dotCount + column. */
	public static class Dot {
		private final int row;
		private final int column;
		private final int id;

		public Dot(int row, int column, int dotCount) {
			this.row = row;
			this.column = column;
			// In a 3x3 grid, row 1, column 2 gets id 5. Equality and hash use the id alone, so
			// fresh Dot objects from hitDot or onDraw match those in the pattern.
			this.id = row * dotCount + column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public int getId() {
			return id;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Dot && ((Dot) o).id == id;
		}

		@Override
		public int hashCode() {
			return id;
		}
	}

	public void setMode(int mode) { this.mode = mode; }
	public int getMode() { return mode; }
	public void setViewMode(int viewMode) { this.viewMode = viewMode; invalidate(); }
	public void setDotCount(int dotCount) { this.dotCount = dotCount; clearPattern(); }
	public int getDotCount() { return dotCount; }
	public void setDotNormalSize(int size) { dotNormalSize = size; invalidate(); }
	public void setDotSelectedSize(int size) { dotSelectedSize = size; invalidate(); }
	public void setPathWidth(int width) { pathWidth = width; invalidate(); }
	public void setAspectRatioEnabled(boolean enabled) { aspectRatioEnabled = enabled; requestLayout(); }
	/** 0: square, 1: as wide as the view, 2: as high as the view. */
	public void setAspectRatio(int ratio) { aspectRatio = ratio; requestLayout(); }
	public void setNormalStateColor(int color) { normalStateColor = color; invalidate(); }
	public void setCorrectStateColor(int color) { correctStateColor = color; invalidate(); }
	public void setWrongStateColor(int color) { wrongStateColor = color; invalidate(); }
	public void setDotAnimationDuration(int duration) { dotAnimationDuration = duration; }
	public void setPathEndAnimationDuration(int duration) { pathEndAnimationDuration = duration; }
	public void setEnableHapticFeedback(boolean enable) { enableHapticFeedback = enable; }
	public void setTactileFeedbackEnabled(boolean enable) { tactileFeedbackEnabled = enable; }
	public void setInputEnabled(boolean enabled) { inputEnabled = enabled; }

	public void addPatternLockListener(PatternLockListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void removePatternLockListener(PatternLockListener listener) {
		listeners.remove(listener);
	}

	public List<Dot> getPattern() {
		return new ArrayList<>(pattern);
	}

	public void clearPattern() {
		pattern.clear();
		drawing = false;
		viewMode = VIEW_MODE_CORRECT;
		invalidate();
		for (PatternLockListener l : new ArrayList<>(listeners)) l.onCleared();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!aspectRatioEnabled) return;
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// For a measured size of 1080 x 800, ratio 1 gives 1080 x 1080, ratio 2 gives 800 x 800,
		// and 0 or any other value gives the square 800 x 800.
		if (aspectRatio == 1) h = w;
		else if (aspectRatio == 2) w = h;
		else w = h = Math.min(w, h);
		setMeasuredDimension(w, h);
	}

	private float cellSize() {
		// The grid is square, so the cell size follows the shorter inner side; an inner size of
		// 900 x 1200 with three dots gives 300.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
	}

	private float centerX(int column) {
		float side = cellSize() * dotCount;
		// Centres the grid square horizontally. With an inner width of 1000 from x 0 and a side of
		// 900, left is 50 and column 0 is centred at 200.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2f;
		return left + (column + 0.5f) * cellSize();
	}

	private float centerY(int row) {
		float side = cellSize() * dotCount;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2f;
		return top + (row + 0.5f) * cellSize();
	}

	private Dot hitDot(float x, float y) {
		float radius = cellSize() * HIT_FACTOR;
		for (int r = 0; r < dotCount; r++) {
			for (int c = 0; c < dotCount; c++) {
				// A hit needs both axes within 0.35 of a cell, so the test area is a square. With
				// 300 px cells that is ±105 px, leaving a 90 px gap between neighbours where no
				// dot is taken.
				if (Math.abs(x - centerX(c)) <= radius && Math.abs(y - centerY(r)) <= radius) {
					return new Dot(r, c, dotCount);
				}
			}
		}
		return null;
	}

	/** Adds the dot, and first any unused dot that lies straight between it and the last one. */
	private void addDot(Dot dot) {
		// A dot already in the pattern brings no feedback and no onProgress.
		if (pattern.contains(dot)) return;
		if (!pattern.isEmpty()) {
			Dot last = pattern.get(pattern.size() - 1);
			int dr = dot.getRow() - last.getRow();
			int dc = dot.getColumn() - last.getColumn();
			// The gcd splits the jump into equal grid steps. (0,0) to (2,2) gives 2 steps and
			// inserts (1,1), and (0,0) to (0,2) inserts (0,1). (0,0) to (2,1) gives 1 step and
			// inserts nothing.
			int steps = gcd(Math.abs(dr), Math.abs(dc));
			for (int i = 1; i < steps; i++) {
				Dot middle = new Dot(last.getRow() + dr / steps * i, last.getColumn() + dc / steps * i, dotCount);
				if (!pattern.contains(middle)) pattern.add(middle);
			}
		}
		pattern.add(dot);
		if (enableHapticFeedback && tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		for (PatternLockListener l : new ArrayList<>(listeners)) l.onProgress(getPattern());
	}

	private static int gcd(int a, int b) {
		// Returning at least 1 keeps steps above zero, so the divisions by steps never divide by
		// zero.
		return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new stroke clears the old pattern without sending onCleared; listeners hear
				// onStarted instead.
				pattern.clear();
				viewMode = VIEW_MODE_CORRECT;
				drawing = true;
				for (PatternLockListener l : new ArrayList<>(listeners)) l.onStarted();
				Dot first = hitDot(x, y);
				if (first != null) addDot(first);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!drawing) return true;
				Dot dot = hitDot(x, y);
				if (dot != null) addDot(dot);
				break;
			case MotionEvent.ACTION_UP:
				if (!drawing) return true;
				drawing = false;
				// The pattern stays on screen after the stroke ends, and onComplete is skipped
				// when no dot was touched.
				if (!pattern.isEmpty()) {
					for (PatternLockListener l : new ArrayList<>(listeners)) l.onComplete(getPattern());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				clearPattern();
				break;
			default:
				return false;
		}
		touchX = x;
		touchY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int stateColor = viewMode == VIEW_MODE_WRONG ? wrongStateColor : correctStateColor;
		pathPaint.setColor(stateColor);
		pathPaint.setStrokeWidth(pathWidth);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		for (int i = 1; i < pattern.size(); i++) {
			Dot a = pattern.get(i - 1);
			Dot b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
		}
		if (drawing && !pattern.isEmpty()) {
			Dot last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
		}
		// Dots are drawn after the lines so they cover the line ends; a selected dot uses the
		// state colour and dotSelectedSize.
		for (int r = 0; r < dotCount; r++) {
			for (int c = 0; c < dotCount; c++) {
				boolean selected = pattern.contains(new Dot(r, c, dotCount));
				dotPaint.setColor(selected ? stateColor : normalStateColor);
				canvas.drawCircle(centerX(c), centerY(r), (selected ? dotSelectedSize : dotNormalSize) / 2f, dotPaint);
			}
		}
	}
}
