/*
 * Receives the consent form once it has loaded successfully.
 */
package consent;

public interface ConsentFormLoadCallback {

  void onConsentFormLoadSuccess(ConsentForm consentForm);
}
