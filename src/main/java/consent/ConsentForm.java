/*
 * Shows a form over an activity; the listener hears when it is dismissed, with a FormError or
 * null.
 */
package consent;

import android.app.Activity;

import androidx.annotation.Nullable;

public interface ConsentForm {

  interface DismissListener {
    void onConsentFormDismissed(@Nullable FormError formError);
  }

  void show(Activity activity, DismissListener listener);

}
