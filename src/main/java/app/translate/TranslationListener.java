/*
 * Callback contract for translation results, carrying a success or failure code.
 */
package app.translate;

import com.ralvarel.english.translate.data.TransData;

public interface TranslationListener {
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAIL = 1;

    public void OnTranslationResult(int resultCode, String word, TransData transData);
}
