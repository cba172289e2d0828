/*
 * Builds the main menu screen. onCreateView inflates the layout through RManager lookups by name,
 * routes the buttons and rows to this fragment's onClick, and shows event info either from
 * CacheManager or from a fetch through EventManager. onResume shows the manual screen while its
 * stored flag is unset, then refreshes the user name and the score and word-count texts from
 * ScreenPreference, ScoreManager and SettingsDatabase. onClick dispatches on the view id to open
 * the login, ranking, achievement, word list or study screens, and ranking and achievement first
 * require a login. The public view fields are filled in onCreateView, so the refresh and event
 * methods rely on it having run.
 */
package app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.activity.AchievementActivity;
import com.lantatix.fineadscreensdk.activity.GameLoginActivity;
import com.lantatix.fineadscreensdk.activity.ManualActivity;
import com.lantatix.fineadscreensdk.activity.RankingActivity;
import com.lantatix.fineadscreensdk.activity.ScoreManualActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.activity.ScreenWordListActivity;
import com.lantatix.fineadscreensdk.activity.StudyActivity;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.EventData;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.util.CacheManager;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.view.DialogFactory;

import java.text.NumberFormat;
import java.util.List;

import dialog.InfoDialog;
import api.ApiResult;
import api.EventManager;
import api.ResultCallback;
import api.ScoreManager;
import database.SettingsDatabase;

/**
 * @brief   메인 메뉴 화면
 */
public class MainTabFragment extends Fragment implements View.OnClickListener{
    /**
     * The inflated layout from onCreateView. refreshScores looks up its score views here, so it
     * can't run before the view is created.
     */
    public View rootView;
    /**
     * Assigned in onCreateView. refreshUserName returns early while this is still null.
     */
    public TextView userNameView;
    /**
     * Banner container that showEvent makes visible and gives a click handler.
     */
    public LinearLayout eventLayout;
    public TextView eventText;

    public MainTabFragment() {
        // Required empty public constructor
    }

    /**
     * @brief 사용자 이름 갱신
     */
    public final void refreshUserName(){
        // Before onCreateView has run, the call does nothing.
        if(userNameView == null)
            return;

        // The name is read only after the login check, so getMyInfo() is not called when logged out.
        ScreenPreference prefs = ScreenPreference.getInstance(getActivity());
        // When logged out, the login prompt text is shown, and a tap on this view opens login
        // through onClick.
        if(prefs.isLogon())
            userNameView.setText(ScreenPreference.getInstance(getActivity()).getMyInfo().getPlayerName());
        else
            userNameView.setText(RManager.getText(getActivity(), "fassdk_str_login"));
    }

    /**
     * @brief 이벤트 정보 표시
     */
    public final void showEvent(final EventData data){
        // Null data leaves the banner and its click handler exactly as they were.
        if(data != null ){
            eventLayout.setVisibility(View.VISIBLE);
            // Title and detail are joined by spaces into one line. setSelected(true) is what lets
            // a TextView scroll its text when its layout uses marquee ellipsizing.
            eventText.setText(data.title + "    " + data.detail);
            eventText.setSelected(true);

            eventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this call's data, so the dialog shows the event from
                    // the latest non-null showEvent call.
                    DialogFactory.showEventInfoDialog(getActivity() , data);
                }
            });
        }
    }

    /**
     * @brief 점수 및 단어 개수 갱신
     */
    public final void refreshScores(){
        // Both score texts open the score manual on tap. Their listeners are set again on every
        // refresh, and setOnClickListener replaces the previous listener.
        final TextView totalScore = rootView.findViewById(RManager.getID(getActivity(), "tv_total_score"));
        totalScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreManualActivity.startActivity(getActivity());
            }
        });
        TextView knownCount = rootView.findViewById(RManager.getID(getActivity(), "tv_known_score"));
        TextView unknownCount = rootView.findViewById(RManager.getID(getActivity(), "tv_dont_know_score"));
        TextView memorizedCount = rootView.findViewById(RManager.getID(getActivity(), "tv_memorized_score"));

        SettingsDatabase database = SettingsDatabase.getDatabase(getActivity());

        String strFormat = RManager.getText(getActivity(), "fassdk_str_total_score_format");
        // The score is grouped by the default locale before it is put into the format string from
        // resources. For example, 12345 becomes "12,345" in an English locale.
        String strScore = NumberFormat.getNumberInstance().format(ScoreManager.getInstance(getActivity()).getScore());
        totalScore.setText(String.format(strFormat, strScore));

        final TextView weeklyScore = rootView.findViewById(RManager.getID(getActivity(), "tv_weekly_score"));
        strFormat = RManager.getText(getActivity(), "fassdk_str_weekly_score_format");
        strScore = NumberFormat.getNumberInstance().format(ScoreManager.getInstance(getActivity()).getWeeklyScore());
        weeklyScore.setText(String.format(strFormat, strScore));

        weeklyScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreManualActivity.startActivity(getActivity());
            }
        });

        strFormat = RManager.getText(getActivity(), "fassdk_str_default_count_format");
        // Counts come from SettingsDatabase by status code: 4 for the known row, 0 for the
        // don't-know row and 1 for the memorized row. These are the same codes onClick passes to
        // the word list and study screens.
        knownCount.setText(String.format(strFormat, Integer.toString(database.getWordDataListCount(4))));
        unknownCount.setText(String.format(strFormat, Integer.toString(database.getWordDataListCount(0))));
        memorizedCount.setText(String.format(strFormat, Integer.toString(database.getWordDataListCount(1))));
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked id with a resource id looked up by name at click time.
        // The user name view opens login whether or not the user is logged in.
        if(view.getId() == RManager.getID(getActivity(), "tv_user_name")){
            GameLoginActivity.startGameLogin(getActivity());
        }else if(view.getId() == RManager.getID(getActivity(), "bt_leaderboard")){
            // Logged-out users are sent to the login screen instead of the ranking.
            if(!ScreenPreference.getInstance(getActivity()).isLogon()){
                GameLoginActivity.startGameLogin(getActivity());
            }else{
                RankingActivity.startActivity(getActivity());
            }
        }else if(view.getId() == RManager.getID(getActivity(), "bt_achievement")){
            if(!ScreenPreference.getInstance(getActivity()).isLogon()){
                GameLoginActivity.startGameLogin(getActivity());
            }else{
                PlayerData info = ScreenPreference.getInstance(getActivity()).getMyInfo();
                // If no player info is stored, the tap does nothing.
                if(info != null){
                    AchievementActivity.startActivityForAchievement(getActivity(), info.player_id);
                }
            }
        }else if(view.getId() == RManager.getID(getActivity(), "bt_dic") ||
                view.getId() == RManager.getID(getActivity(), "bt_dic_word_cnt") ||
                view.getId() == RManager.getID(getActivity(), "bt_firstscreen_setting")){

            // Three different buttons all open the same info dialog.
            InfoDialog dialog = new InfoDialog(getActivity());
            dialog.show();

        }else if(view.getId() == RManager.getID(getActivity(), "ll_known") ||
                view.getId() == RManager.getID(getActivity(), "ll_dont_know") ||
                view.getId() == RManager.getID(getActivity(), "ll_memorized")){

            // The default of 4 is overwritten by the matching id. For example, ll_dont_know gives
            // 0, and the word list opens for that status.
            int status = 4;
            if(view.getId() == RManager.getID(getActivity(), "ll_known")){
                status = 4;
            }else if(view.getId() == RManager.getID(getActivity(), "ll_dont_know")){
                status = 0;
            }else if(view.getId() == RManager.getID(getActivity(), "ll_memorized")){
                status = 1;
            }

            ScreenWordListActivity.startActivity(getActivity(), status);

        }else if(
                view.getId() == RManager.getID(getActivity(), "bt_known") ||
                        view.getId() == RManager.getID(getActivity(), "bt_dont_know") ||
                        view.getId() == RManager.getID(getActivity(), "bt_memorized")){

            int status = 4;
            if(view.getId() == RManager.getID(getActivity(), "bt_known")){
                status = 4;
            }else if(view.getId() == RManager.getID(getActivity(), "bt_dont_know")){
                status = 0;
            }else if(view.getId() == RManager.getID(getActivity(), "bt_memorized")){
                status = 1;
            }

            SettingsDatabase database = SettingsDatabase.getDatabase(getActivity());
            // Loads the words of the chosen status and starts study only if at least one word has
            // correct other than 1. An empty list, or one where every word has correct == 1, shows
            // the no-study-word toast and returns.
            List<WordData> list = database.getWordDataList(status, 0);

            boolean bExistStudyWord = false;
            for( WordData data : list){
                if(data.correct != 1){
                    bExistStudyWord = true;
                    break;
                }
            }

            if(!bExistStudyWord){
                Toast.makeText(getActivity(), RManager.getStringID(getActivity(), "fassdk_str_no_study_word"), Toast.LENGTH_LONG).show();
                return;
            }

            // Study starts before logging, so an analytics exception caught below can't stop the
            // navigation.
            StudyActivity.startActivity(getActivity(), status, 0);

            try{
                // Maps the status back to an event label: 0 gives DONTKNOW, 1 gives MEMORIZED, and
                // any other value gives KNOW.
                String event = "KNOW";
                if(status == 0){
                    event = "DONTKNOW";
                }else if(status == 1){
                    event  = "MEMORIZED";
                }
                FirebaseAnalyticsHelper.getInstance(getActivity()).writeLog(
                        "EVENT_ENG_STUDY",
                        event
                );
            }catch(Exception e){
                LogUtil.printStackTrace(e);
            }

        }else if(view.getId() == RManager.getID(getActivity(), "bt_rank_score_info")){
            ScoreManualActivity.startActivity(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu, so only this tab's menu resource is
        // shown.
        menu.clear();
        inflater.inflate(RManager.r(getActivity(), "menu", "fassdk_main_tab_menu"), menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        rootView = inflater.inflate(RManager.r(getActivity(), "layout", "fassdk_tab_main"), container, false);
        userNameView = rootView.findViewById(RManager.getID(getActivity(), "tv_user_name"));
        userNameView.setOnClickListener(this);

        ((TextView) rootView.findViewById(RManager.getID(getActivity(), "bt_firstscreen_setting"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "bt_leaderboard"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "bt_achievement"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "ll_known"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "bt_known"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "ll_dont_know"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "bt_dont_know"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "ll_memorized"))).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(RManager.getID(getActivity(), "bt_memorized"))).setOnClickListener(this);
        ((ImageView) rootView.findViewById(RManager.getID(getActivity(), "bt_rank_score_info"))).setOnClickListener(this);

        eventLayout = rootView.findViewById(RManager.getID(getActivity(), "ll_event"));
        eventText = rootView.findViewById(RManager.getID(getActivity(), "tv_event"));

        // Reads the cached value under KEY_EVENT, passing 5. A missing value, or one that isn't
        // EventData, triggers a fetch.
        Object data = CacheManager.getInstance(getActivity()).getCacheData("KEY_EVENT", 5);
        if(data == null || !(data instanceof EventData)){
            EventManager.getInstance(getActivity()).doGetEventInfo(new ResultCallback(){
                @Override
                public void onResult(ApiResult result) {
                    super.onResult(result);
                    // On success, the fetched event is shown and stored through setEventData. On
                    // failure, the banner is left unchanged.
                    if(result.isOK()){
                        EventData data = (EventData)result.getResultData();
                        showEvent(data);
                        CacheManager.getInstance(getActivity()).setEventData(data);
                    }

                }
            });
        }else{
            showEvent((EventData)data);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens the screen settings, whichever item it is.
        ScreenSettingActivity.startActivityViaMain(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The manual opens only while the stored flag is false, and the flag is set right away, so
        // it opens once.
        if(!ScreenPreference.getInstance(getActivity()).isShowManualMain()){
            ManualActivity.startActivity(getActivity(), 1);
            ScreenPreference.getInstance(getActivity()).setShowManualMain(true);
        }

        refreshUserName();
        refreshScores();
        // The event text is reselected on each resume so that it keeps its selected state.
        eventText.setSelected(true);
        super.onResume();
    }
}
