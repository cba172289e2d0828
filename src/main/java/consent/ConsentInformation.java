/*
 * Exposes consent status and type as ints, whether a form is available, and a reset;
 * requestConsentInfoUpdate reports success or a FormError through its two listener callbacks.
 */
package consent;

import android.app.Activity;

public interface ConsentInformation {

  interface InfoSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  interface InfoFailureListener {
    void onConsentInfoUpdateFailure(FormError formError);
  }

  int getConsentType();

  boolean isConsentFormAvailable();

  void reset();

  int getConsentStatus();

  void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
    InfoSuccessListener successListener, InfoFailureListener failureListener);
}
