/*
 * Shows one idiom's details in a fragment inside fl_idiom_details, starting at the listIndex
 * passed in the intent (0 when absent); moveItem swaps in a fresh fragment for another index.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.util.RManager;

import idiom.IdiomDataManager;
import idiom.ui.IdiomDetailFragment;

/**
 * The idiom details: one idiom of the list at a time, moved with the page's arrows.
 */
public class IdiomDetailsActivity extends AppCompatActivity {
    public int mListSize;

    public static Intent getIntent(Context context, int listIndex) {
        return new Intent(context, IdiomDetailsActivity.class).putExtra("listIndex", listIndex);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_idiom_activity_details"));
        // Read before the saved-state check, so moveItem can still bound indexes after the
        // activity is recreated.
        mListSize = IdiomDataManager.getInstance(this).getListSize();
        // On recreation the fragment manager restores the shown fragment itself; replacing it here
        // would reset the screen to the intent's index.
        if (savedInstanceState != null) return;
        moveItem(getIntent().getIntExtra("listIndex", 0));
    }

    /** Indexes outside the list are ignored. */
    public void moveItem(int index) {
        // With 10 idioms, indexes 0 to 9 are shown, while 10 or -1 are dropped.
        if (index < 0 || index >= mListSize) return;
        show(IdiomDetailFragment.newInstance(null, mListSize, index, false));
    }

    private void show(IdiomDetailFragment fragment) {
        // commitNow applies the replace at once, and no back stack entry is added, so Back leaves
        // the activity rather than stepping through the idioms.
        getSupportFragmentManager().beginTransaction()
                .replace(RManager.getID(this, "fl_idiom_details"), fragment).commitNow();
    }
}
