/*
 * Opens the shared web search screen for one word, passed in the search_word extra; this class
 * adds only the intent builder, and the screen itself is inherited from CommonWebSearchActivity.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;

import com.lantatix.fineadscreensdk.common.activity.CommonWebSearchActivity;

/**
 * The web search for an idiom's reading.
 */
public class IdiomWebSearchActivity extends CommonWebSearchActivity {
    public static Intent getIntent(Context context, String word) {
        return new Intent(context, IdiomWebSearchActivity.class).putExtra("search_word", word);
    }
}
