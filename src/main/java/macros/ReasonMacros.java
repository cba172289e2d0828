/*
 * Supplies a fixed "-1" value for the [REASON] placeholder on every call.
 */
package macros;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.collections.Maps;

import java.util.Map;

public final class ReasonMacros {

    @NonNull
    public Map<String, String> getMacros() {
        return Maps.mapOf(
                Maps.entryOf("[REASON]", "-1"));
    }
}
