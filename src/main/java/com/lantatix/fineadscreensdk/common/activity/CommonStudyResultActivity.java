/*
 * Base screen that subclasses finish off. onCreate inflates the layout, finds the toolbar, list
 * and buttons, and inflates the header separately, without adding it to the list. The finish
 * button closes the screen; the redo button calls onClickRedo, which does nothing here and is
 * meant to be overridden. Subclasses read the extras with getIntentData and then fill the header
 * with the setters; every setter needs onCreate to have run first.
 */
package com.lantatix.fineadscreensdk.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.RManager;

/**
 * Base of the quiz results: the score in a header over the list of the problems, and the "redo"
 * and "finish" buttons.
 */
public class CommonStudyResultActivity extends AppCompatActivity {
    public Toolbar tb_common;
    public View mHeader;
    public RecyclerView rv_common_result_list;
    public TextView titleText;
    public View redoButton;
    public View finishButton;
    /**
     * mCorrectCnt, mMaxProblem and mScore stay 0 until getIntentData runs.
     */
    public int mCorrectCnt;
    public int mMaxProblem;
    public int mScore;

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_study_result"));
        tb_common = findViewById(RManager.getID(this, "tb_common"));
        titleText = findViewById(RManager.getID(this, "tv_common_result_title"));
        rv_common_result_list = findViewById(RManager.getID(this, "rv_common_result_list"));
        // The results are listed vertically.
        rv_common_result_list.setLayoutManager(new LinearLayoutManager(this));
        // The header is not part of the layout, so setScore and setProblemText can write into it
        // before it is shown anywhere.
        mHeader = RManager.getLayout(this, "fassdk_common_view_study_result_header");
        redoButton = findViewById(RManager.getID(this, "btn_common_result_redo"));
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRedo();
            }
        });
        finishButton = findViewById(RManager.getID(this, "btn_common_result_finish"));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The score is the share of right answers, out of 100. */
    public void getIntentData() {
        mCorrectCnt = getIntent().getIntExtra("correct_count", 0);
        mMaxProblem = getIntent().getIntExtra("max_problem_num", 0);
        // Integer division rounds down: 7 of 10 gives 70, 2 of 3 gives 66. Zero problems gives 0
        // rather than a division by zero.
        mScore = mMaxProblem == 0 ? 0 : mCorrectCnt * 100 / mMaxProblem;
    }

    public void onClickRedo() {
    }

    public void setScore(int score) {
        ((TextView) mHeader.findViewById(RManager.getID(this, "tv_common_result_score"))).setText(String.valueOf(score));
    }

    /**
     * Reads mMaxProblem, so getIntentData must come first or the text ends in "/0"; for example, 7
     * of 10 shows "7/10".
     */
    public void setProblemText(int correctCnt) {
        ((TextView) mHeader.findViewById(RManager.getID(this, "tv_common_result_problem"))).setText(correctCnt + "/" + mMaxProblem);
    }

    public void setBackgroundColor(String colorName) {
        // The color is looked up by resource name; the header and the toolbar get the same color.
        mHeader.setBackgroundColor(ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
        tb_common.setBackgroundColor(ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
    }

    public void setRedoBackground(String drawableName) {
        redoButton.setBackgroundResource(RManager.getDrawableID(this, drawableName));
    }

    public void setFinishBackground(String colorName) {
        finishButton.setBackgroundColor(ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
    }

    /** The toolbar's title shows once the header has scrolled away. */
    public void handleAlphaOnTitle(float percentage) {
        // percentage becomes the alpha as it is: 0 hides the title and 1 shows it fully.
        titleText.setAlpha(percentage);
    }
}
