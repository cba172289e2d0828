/*
 * Receives the error describing why loading a consent form failed.
 */
package consent;

public interface ConsentFormLoadListener {

  void onConsentFormLoadFailure(FormError error);
}
