/*
 * Callback that receives one fetch result code when a managed fetch finishes.
 */
package app.widget;

import com.taboola.android.TBL_FETCH_CONTENT_RESULT;

public interface FetchResultListener {
    void onResult(@TBL_FETCH_CONTENT_RESULT int result);
}
