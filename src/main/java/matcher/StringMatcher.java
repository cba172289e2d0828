/*
 * Finds a search string inside a value, where each search char matches either the same char or the
 * initial consonant of a Hangul syllable. matchString slides the search over every start position,
 * and matchChar compares one pair.
 */
package matcher;

/**
 * Korean initial-consonant search: "ㅅㅈ" finds "사자", and whole syllables match as they are.
 */
public class StringMatcher {
    private static final char HANGUL_BEGIN = 0xAC00;
    private static final char HANGUL_END = 0xD7A3;
    private static final char[] INITIALS = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    public static boolean matchString(String value, String search) {
        // Null input or an empty search never matches.
        if (value == null || search == null || search.isEmpty()) return false;
        for (int start = 0; start + search.length() <= value.length(); start++) {
            int i = 0;
            while (i < search.length() && matchChar(value.charAt(start + i), search.charAt(i))) i++;
            if (i == search.length()) return true;
        }
        return false;
    }

    private static boolean matchChar(char value, char search) {
        if (value == search) return true;
        if (value < HANGUL_BEGIN || value > HANGUL_END) return false;
        // Each initial consonant spans 21 vowels times 28 finals, which is 588 syllables. For 사
        // (0xC0AC): (0xC0AC - 0xAC00) / 588 = 5292 / 588 = 9, and INITIALS[9] is 'ㅅ'.
        return INITIALS[(value - HANGUL_BEGIN) / (21 * 28)] == search;
    }
}
