/*
 * Receives pattern-lock events: a start, progress and completion each carrying a list of dots, and
 * a clear.
 */
package app.patternlock;

import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
