package app.todo.listener;

/**
 * Reports how a repeat ends: by a count or by a last day.
 */
public interface OnRepeatEndOptionListener {
    /** All zeros: the repeat has no end. month is 0-based. */
    void onResult(int count, int year, int month, int day);
}
