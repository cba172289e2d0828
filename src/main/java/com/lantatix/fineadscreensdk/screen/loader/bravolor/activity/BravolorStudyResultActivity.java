/*
 * Shows the result of a Bravolor quiz: a list of the problems just studied under a parallax
 * header, together with the score and correct count. The list adapter takes
 * BravolorStudyActivity's static problem list, and a scroll listener fades the toolbar in and pads
 * the list bottom. The redo button restarts the quiz in "redo" mode when the data manager reports
 * at least one wrong answer.
 */
package com.lantatix.fineadscreensdk.screen.loader.bravolor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyResultActivity;
import com.lantatix.util.RManager;

import o2.ParallaxAdapter;

import u1.LifeColorManager;

import bravolor.BravolorDataManager;

public class BravolorStudyResultActivity extends CommonStudyResultActivity {

    /**
     * headerHeight holds the list's measured height, taken once at the first qualifying scroll;
     * headerHeightPending stays true until then.
     */
    public boolean headerHeightPending = true;
    public int headerHeight = 0;
    /**
     * Built from the static problem list that the quiz screen left behind, so that list must still
     * be set when this screen opens.
     */
    public LifeColorManager resultAdapter;

    private void bindViews(){
        resultAdapter = new LifeColorManager(getContext(),BravolorStudyActivity.mStudyList);
        resultAdapter.setParallaxHeader(mHeader,rv_common_result_list);
        resultAdapter.setOnClickEvent(new ParallaxAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                resultAdapter.onClick(position);
            }
        });
        resultAdapter.setOnParallaxScroll(new ParallaxAdapter.OnParallaxScrollListener() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                Drawable actionBarBackgroundDrawable = tb_common.getBackground();
                actionBarBackgroundDrawable.mutate();
                // Toolbar opacity follows the scroll percentage: 0.5 gives round(127.5) = 128 out
                // of 255.
                actionBarBackgroundDrawable.setAlpha(Math.round(255 * percentage));
                tb_common.setBackground(actionBarBackgroundDrawable);
                handleAlphaOnTitle(percentage);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenHeight = displayMetrics.heightPixels;
                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                // The action bar height comes from the theme attribute and the status bar height
                // from the system dimension; either stays 0 when it cannot be resolved.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // Nothing is padded before the list is measured or when it has five items or
                // fewer.
                if (rv_common_result_list.getMeasuredHeight() == 0 || resultAdapter.getList().size() <= 5) {
                } else {
                    if (headerHeightPending) {
                        headerHeight = rv_common_result_list.getMeasuredHeight();
                        headerHeightPending = false;
                    }
                    int additionalHeight = mHeader.getMeasuredHeight() + actionBarHeight;
                    // For example a 2000 px screen, 60 px status bar, 1800 px list, 400 px header
                    // and 150 px action bar give 2000 - 60 - 1800 + 550 = 690 px of bottom
                    // padding.
                    int remainingHeight = screenHeight - statusBarHeight - headerHeight + additionalHeight;
                    if (remainingHeight > 0) {
                        rv_common_result_list.setPadding(0, 0, 0, remainingHeight);
                    }
                }
            }
        });
        rv_common_result_list.setAdapter(resultAdapter);
        setBackgroundColor("fassdk_bravolor_bottom_navigation_bg");
        setRedoBackground("fassdk_outline_purple_bg");
        setFinishBackground("fassdk_bravolor_bottom_navigation_bg");
        setScore(mScore);
        setProblemText(mCorrectCnt);
    }

    /**
     * The counts travel as the "correct_count" and "max_problem_num" extras.
     */
    public static void startActivity(Context context,int correctCnt,int maxProblem){
        Intent intent = new Intent(context,BravolorStudyResultActivity.class);
        intent.putExtra("correct_count",correctCnt);
        intent.putExtra("max_problem_num",maxProblem);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance){
        super.onCreate(savedInstance);
        // Intent data must be read first, because bindViews uses mScore and mCorrectCnt.
        getIntentData();
        bindViews();
    }

    @Override
    public void onClickRedo(){
        super.onClickRedo();
        // Redo opens only when at least one problem in the result list is counted as incorrect;
        // otherwise a short toast is shown and this screen stays.
        if(BravolorDataManager.getInstance(this).getInCorrectSize(resultAdapter.getList())>0){
            BravolorStudyActivity.startActivity(BravolorStudyResultActivity.this,"redo");
            finish();
        }else{
            Toast.makeText(this,RManager.getText(this,"fassdk_common_no_list"),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the list each time the screen returns to the foreground.
        resultAdapter.refresh();
    }

}
