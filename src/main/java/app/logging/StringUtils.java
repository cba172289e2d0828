package app.logging;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Helper methods for working with strings.
 */
public class StringUtils {

    //==========================================================================================
    // 						Public Methods
    //==========================================================================================

    /**
     * Gets a 24-bit RGB representation of the colour (ignores alpha)
     *
     * @param colour an ARGB 32-bit colour value
     * @return colour as a String
     */
    public static String colorToHexString(int colour) {

        // Forcing the alpha byte keeps the hex string at 8 digits
        String result = Integer.toHexString(colour | 0xFF000000);
        // With alpha forced to FF the hex string is always 8 digits, so the last 6 are RRGGBB;
        // e.g. 0x12AB34 gives "ff12ab34" and then "#12ab34".
        return "#" + result.substring(result.length() - 6);
    }

    /**
     * Returns string if it's not empty, else returns empty string
     *
     * @param str a string object
     * @return a non-null String
     */
    public static String getSafeString(String str) {

        // Both null and "" map to "", so the result is never null.
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * Removes all non ASCII characters from a string
     *
     * @param str a string object
     * @return the string with all non ASCII characters removed
     */
    public static String removeNonAscii(String str) {

        try {
            // NFD splits accented letters into base letter plus combining mark, so removing
            // non-ASCII keeps the base letter: "é" becomes "e".
            String temp = Normalizer.normalize(str, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("[^\\x00-\\x7F]");
            return pattern.matcher(temp).replaceAll("");
        } catch (AssertionError ex) {
            // The returned text is not the input; callers get an error message string instead of a
            // filtered one.
            return "NormalizationAssertionError: " + ex.getLocalizedMessage();
        }
    }
}
