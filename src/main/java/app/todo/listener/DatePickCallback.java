package app.todo.listener;

public interface DatePickCallback {
    /**
     * The picker closed without a date.
     */
    void onCancel();

    /** month is 0-based, as in Calendar. */
    void onConfirm(int year, int month, int day);
}
