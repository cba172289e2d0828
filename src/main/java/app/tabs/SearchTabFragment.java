/*
 * Provides a web search tab. A submitted query is turned into a URL by SearchManager for the
 * engine index stored in ScreenPreference, then opened through CommonUtil.goLandingURL from a
 * Runnable posted to handler. The engine can be picked from option views built by addSearchOptions
 * or from action views in the options menu, and both paths save the choice to ScreenPreference and
 * restyle the box in updateSearchBox. onCreate sets context and handler, which the later methods
 * use. onCreateView searches any stored clip text at once and clears it, and searchOption decides
 * whether the collapsing app bar with engine choices is built.
 */
package app.tabs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.data.SearchManager;
import com.ralvarel.english.util.ScreenPreference;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import database.SettingsDatabase;

/**
 * 뉴스 화면
 *
 */
public class SearchTabFragment extends Fragment {
    /**
     * Container that attachSearchView adds searchView to.
     */
    public LinearLayout newsContainer;
    public EditText searchInput;
    public View searchView;
    public Handler handler;
    public Context context;
    /**
     * One view per locale engine, built by addSearchOptions and tagged with its engine id.
     * selectSearchEngine reads the tags back.
     */
    public View[] optionViews;
    /**
     * The last searched text. updateSearchBox puts it back into the box when it isn't empty.
     */
    public String query = null;
    /**
     * Compared with SEARCH_NEWS_V1 in onCreateView, where any other value shows the app bar with
     * the engine options.
     */
    public int searchOption = 0;

    public static final int SEARCH_NEWS_V1 = 0;


    public final void submitSearch(){
        try {
            // Reads the box, opens the search for that text, then hides the keyboard after a
            // delay. Exceptions are printed, not thrown.
            query = searchInput.getText().toString();
            updateSearch();
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When searchView is null, a search runs for the current query. Otherwise only the box is
     * restyled.
     */
    public final void refreshSearchView(){
        if(searchView == null){
            updateSearch();
        }else{
            updateSearchBox();
        }
    }

    public final void selectSearchEngine(int engine){
        for(int i=0; i<optionViews.length; i++){
            View parent = optionViews[i];
            // The tag holds the engine id set in addSearchOptions, and only the view whose tag
            // equals engine is marked selected. For example, with engines {0,1,2} and engine 1,
            // only the second title is selected.
            int searchIndex = (int)optionViews[i].getTag();
            TextView tv = parent.findViewById(RManager.getID(getActivity(), "tv_title"));

            if(searchIndex == engine){
                tv.setSelected(true);
            }else{
                tv.setSelected(false);
            }
        }

        ScreenPreference.getInstance(context).setSearch(engine);
        updateSearchBox();
    }

    public final void hideKeyboard(){
        // Runs after 500 ms on a Handler bound to the calling thread's looper, then clears focus
        // and hides the soft keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.clearFocus();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }, 500);
    }

    /**
     * Same selection logic as selectSearchEngine, but over menu items, whose item ids
     * onCreateOptionsMenu set to the engine ids.
     */
    public final void selectMenuEngine(Menu menu, int engine){
        for(int i=0; i<menu.size(); i++){
            View customview = menu.getItem(i).getActionView();
            int id = menu.getItem(i).getItemId();
            TextView tv = customview.findViewById(RManager.getID(getActivity(), "tv_title"));
            if(id == engine){
                tv.setSelected(true);
            }else{
                tv.setSelected(false);
            }
        }

        ScreenPreference.getInstance(context).setSearch(engine);
        updateSearchBox();
    }

    public final void addSearchOptions(ViewGroup parent){
        // If the saved engine isn't among the locale's engines, the first locale engine is saved
        // instead and no title is highlighted. For example, a saved 2 with engines {0,1} stores 0.
        int selectSearch = ScreenPreference.getInstance(context).getSearch();
        SearchManager sm = SearchManager.getInstance(context);
        int[] engines = sm.getSearchEngineByLocale();
        optionViews = new View[engines.length];
        boolean bIncludeSearchEngine = false;

        int index = 0;
        for(int id : engines){
            View itemView = RManager.getLayout(getActivity(), "fassdk_option_menu_widget");
            TextView titleView = itemView.findViewById(RManager.getID(getActivity(), "tv_title"));
            titleView.setText(sm.getSearchName(id));

            optionViews[index] = itemView;
            optionViews[index].setTag(id);
            index++;

            // The listener captures this iteration's id, so each title selects its own engine.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSearchEngine(id);
                }
            });

            parent.addView(itemView);
            if(id == selectSearch){
                bIncludeSearchEngine = true;
                titleView.setSelected(true);
            }
        }

        if(!bIncludeSearchEngine){
            ScreenPreference.getInstance(context).setSearch(engines[0]);
        }
    }

    public SearchTabFragment() {
        super();
    }

    /**
     * Adds searchView at full size to the container when it exists. If adding throws, the
     * exception is printed and the refresh still runs.
     */
    public void attachSearchView(){
        try{
            if(searchView != null){
                newsContainer.addView(searchView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        refreshSearchView();
    }

    public final void updateSearchBox(){
        // Index 1 and index 2 each pick their own background drawable. Any other index, including
        // 0, gets the remaining background.
        int index = ScreenPreference.getInstance(context).getSearch();
        int resid = 0;
        if(index == 1){
            resid = RManager.getDrawableID(context,"fassdk_websearch_box_bg_naver");
        }else if(index == 2){
            resid = RManager.getDrawableID(context,"fassdk_websearch_box_bg_daum");
        }else{
            resid = RManager.getDrawableID(context,"fassdk_websearch_box_bg_google");
        }

        searchInput.setBackgroundResource(resid);
        // The hint puts the engine's display name into a format string from resources.
        searchInput.setHint(String.format(RManager.getText(context, "fassdk_websearch_box_hint"),
                SearchManager.getInstance(context).getSearchName(index)));
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // A release at or right of the left edge of the right compound drawable counts
                    // as a tap on it and submits. For example, with right 1000 and an icon 80
                    // wide, rawX >= 920 submits. Other touches return false and reach normal
                    // editing.
                    if(event.getRawX() >= (searchInput.getRight() - searchInput.getCompoundDrawables()[2].getBounds().width())){
                        submitSearch();
                        return true;
                    }
                }
                return false;
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Every editor action, not only the search action, submits the search and consumes
                // the event.
                submitSearch();
                return true;
            }
        });

        // An empty query leaves the box text unchanged.
        if(!TextUtils.isEmpty(query)){
            searchInput.setText(query);
        }
    }

    public final void searchQuery(final String searchText){
        query = searchText;
        // The Runnable is posted to handler, so the URL opens after the current message finishes.
        // Exceptions from building or opening the URL are printed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int index = ScreenPreference.getInstance(context).getSearch();
                    String searchURL = SearchManager.getInstance(context).mQueryUrl(index,searchText);
                    CommonUtil.goLandingURL(context,Uri.parse(searchURL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and handler are set here, before onCreateView and the menu callbacks use them.
        context = getActivity();
        handler = new Handler();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // Rebuilt on each call with one item per locale engine. Each item's id is the engine id,
        // its order is its position, and its custom action view is always shown in the bar.
        menu.clear();
        int selectSearch = ScreenPreference.getInstance(context).getSearch();
        SearchManager sm = SearchManager.getInstance(context);
        int[] engines = sm.getSearchEngineByLocale();
        boolean bIncludeEngine = false;

        int index = 0;

        for(int id : engines){
            menu.add(0, id, index++, sm.getSearchName(id));
            // Fetches the item just added by position. After the post-increment, that position is
            // index minus one, which is correct because the menu was cleared first.
            MenuItem item = menu.getItem(index - 1);
            View itemView = RManager.getLayout(getActivity(), "fassdk_option_menu_widget");
            TextView titleView = itemView.findViewById(RManager.getID(getActivity(), "tv_title"));
            titleView.setText(sm.getSearchName(id));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectMenuEngine(menu, id);
                }
            });
            item.setActionView(itemView);
            if(id == selectSearch){
                bIncludeEngine = true;
                titleView.setSelected(true);
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // Same fallback as addSearchOptions: an engine not offered for the locale is replaced by
        // the first one.
        if(!bIncludeEngine){
            ScreenPreference.getInstance(context).setSearch(engines[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = RManager.getLayout(getActivity(), "fassdk_tab_search");
        ConfigManager.getInstance(context);

        newsContainer = rootView.findViewById(RManager.getID(getActivity(), "ll_news_contents"));
        searchInput = rootView.findViewById(RManager.getID(getActivity(), "et_search"));

        final FrameLayout layout;
        LogUtil.e("TabSearch","searchOption : "+searchOption);
        // Only options other than SEARCH_NEWS_V1 show the app bar, inflate the action bar layout
        // into the collapsing toolbar and add the engine options to it.
        if (searchOption != SEARCH_NEWS_V1) {
            View appBarLayout = rootView.findViewById(RManager.getID(getActivity(), "abl"));
            appBarLayout.setVisibility(View.VISIBLE);

            layout = (CollapsingToolbarLayout) rootView.findViewById(RManager.getID(getActivity(), "collapsingToolbarLayout"));
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            ViewGroup sublayout = (ViewGroup) layoutInflater.inflate(RManager.getLayoutID(getActivity(), "fassdk_tab_search_actionbar"), layout, false);
            layout.addView(sublayout);


            sublayout.findViewById(RManager.getID(getActivity(), "bt_back")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button hands off to the activity's own back handling.
                    getActivity().onBackPressed();
                }
            });
            ((TextView) sublayout.findViewById(RManager.getID(getActivity(), "tv_title"))).setText(RManager.getText(getActivity(), "fassdk_tab_news"));
            addSearchOptions(sublayout);
            hideKeyboard();
        }

        // Stored clip text is searched at once and then cleared, so it is used only once.
        String txt = SettingsDatabase.getDatabase(context).getClipData();
        if(!TextUtils.isEmpty(txt)){
            searchQuery(txt);
            SettingsDatabase.getDatabase(context).setClipWord("");
        }
        // Attaching also runs refreshSearchView, which either searches or restyles the box.
        attachSearchView();
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Always reports the back key as not handled, leaving it to the caller.
     */
    public boolean handleBackKey(){
        return false;
    }

    /**
     * searchOption is read only in onCreateView, so this must be called before that to change the
     * layout.
     */
    public void setTabSearchOption(int option) {
        LogUtil.e("TabSearch","setTabSearchOption : "+option);
        searchOption = option;
    }

    /**
     * Counterpart of hideKeyboard: after 500 ms it focuses the box and asks for the soft keyboard.
     */
    public void showKeyboard(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
            }
        }, 500);
    }

    /**
     * Opens the search for the current query through searchQuery.
     */
    public void updateSearch(){
        searchQuery(query);
    }
}
