/*
 * Supplies the values for the [TIMESTAMP] and [CACHEBUSTING] placeholders, taken from the injected
 * date and random helpers each time getMacros is called.
 */
package macros;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.video.utils.DateFormatUtils;
import com.smaato.sdk.video.utils.RandomUtils;

import java.util.Map;

public final class CacheBustingMacros {

    @NonNull
    public final DateFormatUtils dateFormatUtils;
    @NonNull
    public final RandomUtils randomUtils;

    public CacheBustingMacros(@NonNull DateFormatUtils dateFormatUtils,
                              @NonNull RandomUtils randomUtils) {
        this.dateFormatUtils = Objects.requireNonNull(dateFormatUtils);
        this.randomUtils = Objects.requireNonNull(randomUtils);
    }

    @NonNull
    public Map<String, String> getMacros() {
        // Both values are fetched anew on every call rather than stored in the instance.
        return Maps.mapOf(
                Maps.entryOf("[TIMESTAMP]", dateFormatUtils.currentTimestamp()),
                Maps.entryOf("[CACHEBUSTING]", randomUtils.random8DigitNumber()));
    }
}
