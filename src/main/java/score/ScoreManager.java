package score;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * The user's lock-screen score, kept per week (key "week_yyyy-ww") in its own preferences file.
 */
public class ScoreManager {
    /**
     * One per process, built on the application context so it keeps no activity alive.
     */
    private static ScoreManager instance;
    private final SharedPreferences prefs;

    private ScoreManager(Context context) {
        // A file of its own, because getWeeklyRanking scans every key in it.
        prefs = context.getApplicationContext().getSharedPreferences("fassdk_score", Context.MODE_PRIVATE);
    }

    public static synchronized ScoreManager getInstance(Context context) {
        // Only the first caller's context is used.
        if (instance == null) instance = new ScoreManager(context);
        return instance;
    }

    private static String weekKey(Calendar day) {
        // "YYYY" is the week-based year, which agrees with "ww" at the turn of the year, so one
        // week's days never split over two keys. Locale.US fixes the week rules and the digits.
        return "week_" + new SimpleDateFormat("YYYY-ww", Locale.US).format(day.getTime());
    }

    /** The score of the current week. */
    public long getWeeklyScore() {
        // 0 for a week with no points yet.
        return prefs.getLong(weekKey(Calendar.getInstance()), 0);
    }

    /** Adds points to the current week, e.g. when the lock screen closes with "ACTION_SAVE_SCORE_AND_CLOSE". */
    public void addScore(int points) {
        String key = weekKey(Calendar.getInstance());
        // apply writes to disk in the background, but the in-memory value changes at once. A
        // following getWeeklyScore already sees the new value. Negative points lower the score.
        prefs.edit().putLong(key, prefs.getLong(key, 0) + points).apply();
    }

    /** Every week with a score as {"yyyy-ww", score}, best first. */
    public ArrayList<Object[]> getWeeklyRanking() {
        ArrayList<Object[]> weeks = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Any other key or value type in the file is skipped.
            if (entry.getKey().startsWith("week_") && entry.getValue() instanceof Long) {
                // substring(5) drops the five-character "week_" prefix.
                weeks.add(new Object[]{entry.getKey().substring(5), entry.getValue()});
            }
        }
        Collections.sort(weeks, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                // Comparing b to a gives descending order. Equal scores keep the order getAll
                // returned, which is unspecified.
                return Long.compare((Long) b[1], (Long) a[1]);
            }
        });
        return weeks;
    }
}
