/*
 * Callbacks for event codes (touch, no data), string result lists and data changes.
 */
package app.ui;

import java.util.ArrayList;

public interface ViewEventListener {
    public static int EVENT_TOUCH = 0;
    public static int EVENT_NO_DATA = 1;

    public void onViewChanged(int nEvent);

    public void onViewResult(ArrayList<String> arrResult);

    public void onDataChanged();

}
