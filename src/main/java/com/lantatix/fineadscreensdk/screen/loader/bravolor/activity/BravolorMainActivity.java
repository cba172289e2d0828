/*
 * Shows the study-mode chooser fragment. A choice loads that mode's list from BravolorDataManager
 * into the static mStudyList and then starts BravolorStudyActivity. An empty list shows a toast
 * instead. It then posts to mStudyRefreshHandler, which makes the chooser's adapter clickable
 * again so the user can choose another mode.
 */
package com.lantatix.fineadscreensdk.screen.loader.bravolor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.util.RManager;

import java.util.ArrayList;

import app.studytype.StudyTypeFragment;
import bravolor.BravolorDataManager;

/**
 * The bravolor main screen: the study-mode chooser; a choice fills mStudyList and starts the quiz.
 */
public class BravolorMainActivity extends CommonMainActivity implements StudyTypeFragment.OnStudyListener {
    /**
     * Static, so the chosen list outlives this activity instance and is readable without one.
     */
    public static ArrayList<BravolorModel> mStudyList;
    public BravolorStudyTypeFragment studyTypeFragment;

    /**
     * The three extras are list_index, from and is_from_screen.
     */
    public static Intent getIntent(Context context, int listIndex, String from, boolean isFromScreen) {
        return new Intent(context, BravolorMainActivity.class).putExtra("list_index", listIndex)
                .putExtra("from", from).putExtra("is_from_screen", isFromScreen);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_bravolor_activity_main"));
        studyTypeFragment = new BravolorStudyTypeFragment();
        // commitNow attaches the fragment right away, so studyTypeFragment is in place before the
        // handler that uses it is created.
        getSupportFragmentManager().beginTransaction()
                .replace(RManager.getID(this, "fl_bravolor_main"), studyTypeFragment).commitNow();
        mStudyRefreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The adapter may not be set yet, so it is checked before clicks are turned back
                // on.
                if (studyTypeFragment.adapter != null) studyTypeFragment.adapter.setClickable(true);
                return true;
            }
        });
    }

    @Override
    public void onClickStudyType(int arrayPosition) {
        // arrayPosition is the chooser row, used as given to pick the mode's list.
        mStudyList = BravolorDataManager.getInstance(this).getStudyList(arrayPosition);
        if (mStudyList.isEmpty()) {
            Toast.makeText(this, RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
            // Re-enables the chooser through the handler, since no study screen opens for an empty
            // list.
            mStudyRefreshHandler.sendEmptyMessage(0);
            return;
        }
        BravolorStudyActivity.startActivity(this, "study");
    }

    /** The study modes: the whole list, the wrong answers, the bookmarks. */
    public static class BravolorStudyTypeFragment extends StudyTypeFragment {
        @Override
        public void setList(ArrayList<String> studyTypes) {
            // Each entry of the string array becomes one chooser row, appended in array order to
            // the list passed in.
            for (String type : getResources().getStringArray(RManager.r(getContext(), "array", "fassdk_bravolor_study_types"))) {
                studyTypes.add(type);
            }
        }
    }
}
