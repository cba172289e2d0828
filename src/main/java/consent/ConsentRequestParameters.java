/*
 * Plain holder of request options: an under-age tag plus an optional debug identifier and debug
 * settings, set through public fields and read through getters.
 */
package consent;

import androidx.annotation.Nullable;

public class ConsentRequestParameters {

  public boolean tagForUnderAgeOfConsent;
  @Nullable
  public String debugIdentifier;

  @Nullable
  public ConsentDebugSettings consentDebugSettings;

  @Nullable
  public ConsentDebugSettings getConsentDebugSettings(){
    return consentDebugSettings;
  }

  public boolean isTagForUnderAgeOfConsent(){
    return tagForUnderAgeOfConsent;
  }

  @Nullable
  public final String getDebugIdentifier() {
    return debugIdentifier;
  }

}
