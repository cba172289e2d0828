package com.ralvarel.english.data;

/**
 * An English word to study with its first meaning (the English notification bar and widget).
 */
public class WordData {
    private final String word;
    private final String meanOne;

    /**
     * Both values are kept as given, null included; the object never changes.
     */
    public WordData(String word, String meanOne) {
        this.word = word;
        this.meanOne = meanOne;
    }

    public String getWord() {
        return word;
    }

    public String getMeanOne() {
        return meanOne;
    }
}
