package com.lantatix.fineadscreensdk.util;

/**
 * An SQL condition that finds a search word in a column, where a Korean initial consonant of the
 * word ("ㅊㅈ") stands for any syllable that begins with it ("천자").
 */
public class ChoSearchQuery {
    private static final char HANGUL_BEGIN = 0xAC00;
    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    public static String makeQuery(String column, String search) {
        StringBuilder pattern = new StringBuilder("*");
        for (char c : search.toCharArray()) {
            int initial = INITIALS.indexOf(c);
            if (initial >= 0) {
                // Each initial covers 21 medials times 28 finals (588 syllables): ㄴ, index 2,
                // starts at 0xAC00 + 2 * 588 = 0xB098.
                char first = (char) (HANGUL_BEGIN + initial * 21 * 28);
                pattern.append('[').append(first).append('-').append((char) (first + 21 * 28 - 1)).append(']');
            } else if (c == '*' || c == '?' || c == '[') {
                pattern.append('[').append(c).append(']');
            } else {
                pattern.append(c);
            }
        }
        pattern.append('*');
        // Quotes are doubled for the SQL literal. The column is inserted as given.
        return column + " GLOB '" + pattern.toString().replace("'", "''") + "'";
    }
}
