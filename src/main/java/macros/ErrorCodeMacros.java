/*
 * Builds the replacement map for the [ERRORCODE] placeholder from an optional player error code.
 */
package macros;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.collections.Maps;

import java.util.Map;

public final class ErrorCodeMacros {

    @NonNull
    public Map<String, String> getMacros(@Nullable Integer vastPlayerErrorCode) {
        // A null code becomes "-2"; otherwise the number's decimal text is used, e.g. 405 becomes
        // "405".
        return Maps.mapOf(
                Maps.entryOf("[ERRORCODE]", vastPlayerErrorCode == null ? "-2" : String.valueOf(vastPlayerErrorCode)));
    }
}
