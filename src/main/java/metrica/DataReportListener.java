/*
 * Single-method sink for a Bundle of report data, implemented by EventReporter.
 */
package metrica;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface DataReportListener {
    void reportData(@NonNull Bundle data);
}
