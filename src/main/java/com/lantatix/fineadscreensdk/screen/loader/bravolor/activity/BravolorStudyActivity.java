/*
 * Runs a multiple-choice quiz over a list of BravolorModel problems. onCreate builds the problem
 * list, prepares the first set of choices and binds the views. Each tap on a choice goes through
 * AnswerClickListener, which marks the answers, records the result with BravolorDataManager and
 * sends the tapped position to answerHandler. That handler shows a correct or wrong label and, one
 * second later, nextRunnable advances mProgressCnt, rebuilds choiceList and redraws the screen, or
 * opens BravolorStudyResultActivity once the last problem is done. The problem list, choice list,
 * RecyclerView, adapter and answerHandler are static so the static click listener can reach them.
 */
package com.lantatix.fineadscreensdk.screen.loader.bravolor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.common.activity.CommonStudyActivity;
import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.CharWrapTextView;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import u1.ChartDescription;

import bravolor.BravolorDataManager;
import bravolor.BravolorUtil;

public class BravolorStudyActivity extends CommonStudyActivity{
    // 상식 출제할 목록 리스트
    public static ArrayList<BravolorModel>mStudyList;
    public TextView progressText,answerText;
    public CharWrapTextView explainText;
    public ScrollView explainScroll;
    /**
     * Static, like the adapter, choice list and answerHandler below, because the static
     * AnswerClickListener has no activity reference and reads them directly.
     */
    public static RecyclerView studyRecyclerView;
    public static ChartDescription studyAdapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * The choices shown for the current problem: a copy of the correct problem plus up to two
     * distractors, in shuffled order, rebuilt by prepareChoices for each problem.
     */
    public static ArrayList<BravolorModel> choiceList;
    public static Handler answerHandler;
    /**
     * delayHandler schedules nextRunnable one second after an answer; onDestroy removes it so no
     * advance runs after the screen closes.
     */
    public Handler delayHandler;
    public Runnable nextRunnable;
    public ArrayList<BravolorModel> randomModels;

    /**
     * Needs mStudyList and choiceList already built, which is why onCreate calls loadStudyList
     * first; the progress label counts from 1, so index 0 of 10 problems shows "1/10".
     */
    private void bindViews(){
        progressText = findViewById(RManager.getID(this, "tv_common_study_progress"));
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(String.valueOf(mProgressCnt+1) + "/" + String.valueOf(getTotalProblemCount()));
        explainScroll = findViewById(RManager.getID(this,"sv_bravolor_study_explain"));
        explainText = findViewById(RManager.getID(this, "tv_bravolor_study_explain"));
        explainText.setText(getExplainText());
        answerText = findViewById(RManager.getID(this,"tv_bravolor_study_answer"));
        answerText.setVisibility(View.INVISIBLE);
        studyRecyclerView = findViewById(RManager.getID(this,"rv_bravolor_study"));
        studyRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        studyRecyclerView.setLayoutManager(layoutManager);
        studyAdapter = new ChartDescription(this,choiceList);
        studyRecyclerView.setAdapter(studyAdapter);
    }

    /**
     * The display string goes into the "display_mode" extra; passing "redo" makes loadStudyList
     * load only the wrongly answered problems.
     */
    public static void startActivity(Context context,@Nullable String display){
        Intent intent = new Intent(context,BravolorStudyActivity.class);
        intent.putExtra("display_mode",display);
        context.startActivity(intent);
    }

    @Override
    public void inflateView(){
        super.inflateView();
        vs_common.setLayoutResource(RManager.getLayoutID(this, "fassdk_bravolor_activity_study"));
        vs_common.inflate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance){
        super.onCreate(savedInstance);
        // Order matters: the display mode decides which list loadStudyList builds, bindViews reads
        // that list and the first choices, and the handlers must exist before any answer is
        // tapped.
        getDisplayMode();
        initValue();
        loadStudyList();
        bindViews();
        initHandlers();
    }

    /**
     * 리소스 이름으로 색상 값 조회
     */
    public final int getColorByName(String colorName){
        // Context.getColor exists from API 23; older devices fall back to the Resources call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return getColor(RManager.getColorID(this, colorName));
        }else{
            return getResources().getColor(RManager.getColorID(this, colorName));
        }
    }

    /**
     * 오답을 배치 하기 위한 데이터 랜덤 추출
     */
    public final void loadRandomDatas(int categoryId,String category){
        // The list made here is replaced by the data manager's result, which may be null or
        // shorter than two; prepareChoices checks for both.
        randomModels = new ArrayList<>();
        randomModels = BravolorDataManager.getInstance(this).getRandomDatas(categoryId,category);
    }

    /**
     * 설명 텍스트 조회
     */
    public final String getExplainText(){
        // Returns an empty string when there is no list or the index is past its end, so the text
        // view is simply blanked.
        if(mStudyList != null && mStudyList.size() > mProgressCnt) {
            try {
                String title = BravolorUtil.getStudyExampleTitle(mStudyList.get(mProgressCnt));
                // The answer title inside the explanation is masked as "★★" so the hint does not
                // give the answer away.
                String explain = mStudyList.get(mProgressCnt).getExplain().replace(title,"★★");
                // Splits on '[' or ']' and keeps only the text before the first bracket; for
                // example "hint text [extra] more" yields "hint text ".
                String[] explainText = explain.split("[\\[\\]]");
                // Explanations in the "사자성어" category get two trailing line breaks.
                if(mStudyList.get(mProgressCnt).getCategory().contains("사자성어")) explainText[0] = explainText[0]+"\n\n";
                return explainText[0];
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return "";
            }
        } else{
            return "";
        }
    }

    /**
     * 총 문제 수 return
     */
    public final int getTotalProblemCount(){
        if(mStudyList!=null){
            // Caps the quiz at getMAX_PROBLEM_NUM(); for example 12 problems with a cap of 10
            // gives 10, and 7 problems gives 7.
            if(mStudyList.size() < getMAX_PROBLEM_NUM()){
                return mStudyList.size();
            } else{
                return getMAX_PROBLEM_NUM();
            }
        } else{
            return 0;
        }
    }

    /**
     * 다음 문제 있는지 체크
     */
    public final boolean hasNextProblem(){
       // mProgressCnt is a zero-based index, so with 10 problems the indexes 0 to 9 are playable
       // and 10 ends the quiz.
       return mProgressCnt < getTotalProblemCount();
    }

    /**
     * 선택지 배치
     */
    public final void prepareChoices() {
        if (hasNextProblem()) {
            // The list is cleared and refilled in place, so the static reference stays the same
            // object.
            choiceList.clear();
            BravolorModel currentProblem = mStudyList.get(mProgressCnt);
            loadRandomDatas(currentProblem.getId(), currentProblem.getCategory());
            choiceList.add(new BravolorModel(mStudyList.get(mProgressCnt)));
            // With fewer than two distractors from the data manager, only the correct answer is
            // offered.
            if(randomModels != null && randomModels.size() > 1) {
                choiceList.add(new BravolorModel(randomModels.get(0)));
                choiceList.add(new BravolorModel(randomModels.get(1)));
            }
            long seed = System.nanoTime();
            // A fresh nanoTime seed gives a different order on each problem, so the correct
            // answer's position varies.
            Collections.shuffle(choiceList, new Random(seed));
        }
    }

    /**
     * 다음 문제 진행
     */
    public final void showNextProblem(){
        // View updates are posted to the UI thread; a new adapter is set each time rather than
        // reusing the old one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hasNextProblem()){
                    String progress = String.valueOf(mProgressCnt+1)+"/"+String.valueOf(getTotalProblemCount());
                    progressText.setText(progress);
                    explainText.setText(getExplainText());
                    explainScroll.scrollTo(0,0);
                    answerText.setVisibility(View.INVISIBLE);
                    studyAdapter = new ChartDescription(BravolorStudyActivity.this,choiceList);
                    studyRecyclerView.setAdapter(studyAdapter);
                    studyAdapter.refresh();
                } else{
                    // Past the last problem, the result screen receives the correct count and
                    // total, and this activity closes.
                    BravolorStudyResultActivity.startActivity(BravolorStudyActivity.this,mCorrectCnt,getTotalProblemCount());
                    finish();
                }
            }
        });
    }

    /**
     * 학습 목록 추출
     */
    public final void loadStudyList(){
        try{
            // In redo mode the existing static mStudyList is passed to the data manager; otherwise
            // the main screen's list is rebuilt entry by entry through the BravolorModel
            // constructor.
            if(getDispalyMode().equals("redo")){
                BravolorDataManager.getInstance(this).getInCorrectList(mStudyList);
                FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_RETRY_STUDY");
            } else{
                mStudyList = new ArrayList<>();
                for(int i = 0;i<BravolorMainActivity.mStudyList.size();i++){
                    mStudyList.add(new BravolorModel(BravolorMainActivity.mStudyList.get(i)));
                }
                FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_STUDY");
            }
        } catch (Exception e){
            e.printStackTrace();
            finish();
        }
        // choiceList is created even when loading failed, so bindViews can still build the
        // adapter.
        choiceList = new ArrayList<>();
        if(mStudyList != null){
            prepareChoices();
        }
    }

    /**
     * 학습 문제 클릭 리스너 클래스
     */
    public static class AnswerClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The clickable flag blocks further taps until the next problem, so one problem cannot
            // be answered twice.
            if(!studyAdapter.isClickable()) return;
            studyAdapter.setClickable(false);
            try {
                int clickedPosition = studyRecyclerView.getChildAdapterPosition(v);
                choiceList = studyAdapter.getList();
                ChartDescription.ViewHolder viewHolder = (ChartDescription.ViewHolder)studyRecyclerView.getChildViewHolder(v);
                Bundle bundle = new Bundle();
                bundle.putInt("item_position",clickedPosition);
                Message message = new Message();
                message.setData(bundle);
                int childCount = studyRecyclerView.getChildCount();
                // Each visible child at index i is matched with choiceList entry i: the correct
                // one gets the answer icon and every other one gets the wrong background.
                for(int i = 0;i<childCount;i++){
                    ChartDescription.ViewHolder currentViewHolder = (ChartDescription.ViewHolder)studyRecyclerView.getChildViewHolder(studyRecyclerView.getChildAt(i));
                    if(choiceList.get(i).getId()== mStudyList.get(mProgressCnt).getId()){
                        currentViewHolder.iv_common_study.setImageDrawable(studyAdapter.getDrawarble("fassdk_btn_answer"));
                        currentViewHolder.iv_common_study.setVisibility(View.VISIBLE);
                    }else{
                        currentViewHolder.rl_common_study_example.setBackgroundColor(studyAdapter.getColor("fassdk_bravolor_wrong_bg"));
                    }
                }
                // A wrong tap also gets the wrong-answer icon and is stored as not learned; a
                // right tap raises mCorrectCnt and is stored as learned.
                if(choiceList.get(clickedPosition).getId() != mStudyList.get(mProgressCnt).getId()){
                    viewHolder.iv_common_study.setImageDrawable(studyAdapter.getDrawarble("fassdk_btn_w_answer"));
                    viewHolder.iv_common_study.setVisibility(View.VISIBLE);
                    BravolorDataManager.getInstance(getContext()).setStudy(mStudyList.get(mProgressCnt).getId(),false);
                } else{
                    mCorrectCnt++;
                    BravolorDataManager.getInstance(getContext()).setStudy(mStudyList.get(mProgressCnt).getId(),true);
                }
                // The label and the move to the next problem are left to answerHandler, which gets
                // the tapped position through the message bundle.
                answerHandler.sendMessage(message);
            } catch (IllegalArgumentException e){
                Log.e("CommonTAG",e.getLocalizedMessage());
            }
        }
    }

    /**
     * 핸들러 초기화
     */
    public final void initHandlers(){
        delayHandler = new Handler();
        // Advances one problem: increments the index, then rebuilds the choices, then redraws;
        // reversing the first two steps would rebuild the choices for the problem just answered.
        nextRunnable = new Runnable() {
            @Override
            public void run() {
                mProgressCnt++;
                prepareChoices();
                showNextProblem();
            }
        };
        answerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Compares ids again to choose the label text and color, using the position the
                // click listener put in the bundle.
                final int clickPosition = (int)msg.getData().get("item_position");
                if(choiceList.get(clickPosition).getId() == mStudyList.get(mProgressCnt).getId()){
                    answerText.setText(RManager.getText(BravolorStudyActivity.this,"fassdk_common_correct_answer"));
                    answerText.setTextColor(getColorByName("fassdk_bravolor_correct_answer"));
                }else{
                    answerText.setText(RManager.getText(BravolorStudyActivity.this,"fassdk_common_wrong_answer"));
                    answerText.setTextColor(getColorByName("fassdk_bravolor_wrong_answer"));
                }
                answerText.setVisibility(View.VISIBLE);
                // The label stays visible for 1000 ms before nextRunnable moves on.
                delayHandler.postDelayed(nextRunnable,1000);
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        delayHandler.removeCallbacks(nextRunnable);
        super.onDestroy();
        // Sends empty message 0 to the main screen's refresh handler, if one is registered, when
        // this screen is destroyed.
        if(CommonMainActivity.mStudyRefreshHandler!=null){
            CommonMainActivity.mStudyRefreshHandler.sendEmptyMessage(0);
        }
    }


}
