/*
 * Defines the conversion of a GdprRequest into non-null SomaGdprData.
 */
package gdpr;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.gdpr.SomaGdprData;

public interface GdprDataFactory {

    @NonNull
    SomaGdprData createSomaGdprData(@NonNull GdprRequest gdprRequest);
}
