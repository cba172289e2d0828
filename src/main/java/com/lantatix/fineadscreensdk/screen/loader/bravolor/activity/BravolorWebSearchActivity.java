/*
 * Builds the intent for the web search screen, with the word in the "search_word" extra.
 */
package com.lantatix.fineadscreensdk.screen.loader.bravolor.activity;

import android.content.Context;
import android.content.Intent;

import com.lantatix.fineadscreensdk.common.activity.CommonWebSearchActivity;

/**
 * The web search for a bravolor item's title.
 */
public class BravolorWebSearchActivity extends CommonWebSearchActivity {
    public static Intent getIntent(Context context, String word) {
        return new Intent(context, BravolorWebSearchActivity.class).putExtra("search_word", word);
    }
}
