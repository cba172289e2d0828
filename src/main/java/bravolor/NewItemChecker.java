package bravolor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An item is new for a week from its date (yyyy-MM-dd).
 */
public class NewItemChecker {
    private static final long NEW_DAYS = 7;

    public static boolean isUpdateNew(String date) {
        if (date == null) return false;
        try {
            Date updated = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return System.currentTimeMillis() - updated.getTime() < NEW_DAYS * 24 * 60 * 60 * 1000;
        } catch (ParseException e) {
            return false;
        }
    }
}
