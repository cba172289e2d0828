/*
 * Shows a news hub: a collapsing app bar with a search box above tabs bound to a ViewPager2 of
 * category pages. Setup happens in two stages. initView inflates the layout and looks up the
 * views, then asks UiUtils for the category list and does the rest of the wiring inside that
 * callback: it prepends a "home" entry, builds the pager adapter and tab mediator, and attaches
 * the search listeners. The page callback, the one-shot layout listener and the tab listener share
 * currentPosition, userScrolling and pendingTabScroll to open a preselected category first and
 * load news for the page in view. Search text is sent as a Google search URL through
 * LandingUrlUtil.
 */
package com.lantatix.finechubsdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.finechubsdk.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.chub.adapter.NewsPagerAdapter;

import model.CategoryItem;

import listener.CategoryListener;
import listener.CHubClickListener;

import config.AppInitializer;

import app.news.ErrorLogger;
import app.news.LandingUrlUtil;
import app.news.UiUtils;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;

import java.util.ArrayList;

public class CHubRecyclerView extends FrameLayout implements LifecycleObserver {
    public View progressView;
    public EditText searchEditText;
    public ImageButton searchButton;
    public ViewPager2 viewPager;
    public NewsPagerAdapter pagerAdapter;
    public CHubClickListener newsCallback;
    /**
     * Optional category to open first; when it is empty or "home", the hub opens on the home tab.
     */
    public String categoryId;
    public ArrayList<CategoryItem> categories;
    /**
     * Index into categories after "home" has been inserted at 0, so it is one higher than the
     * position in the list the service returned.
     */
    public int currentPosition;
    /**
     * Set only when categoryId matched a category, and marks the next tab and page changes as part
     * of the jump to that category rather than user actions.
     */
    public boolean userScrolling = false;
    /**
     * Set while the pager moves during that jump, so the tab strip can be reset once the pager
     * settles.
     */
    public boolean pendingTabScroll = false;


    public CHubRecyclerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CHubRecyclerView(@NonNull Context context, String categoryId, CHubClickListener listener) {
        super(context);
        this.categoryId = categoryId;
        this.newsCallback = listener;
        initView();
    }

    public CHubRecyclerView(@NonNull Context context, CHubClickListener listener) {
        super(context);
        this.newsCallback = listener;
        initView();
    }

    public CHubRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CHubRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chub_activity_contentshub_v2, (ViewGroup) getParent(), false);
        if(view!=null){
            addView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
            searchEditText = findViewById(R.id.chub_list_row_searchbar_et);
            searchButton = findViewById(R.id.chub_list_row_search_btn);
            TabLayout tabLayout = findViewById(R.id.tab_chub_container);
            progressView = findViewById(R.id.layout_chub_progress);
            viewPager = findViewById(R.id.vp_chub);

            // All remaining setup waits for the category list; until the callback runs, the pager
            // has no adapter and the search box has no listeners.
            UiUtils.getAllCategoryList(getContext(),new CategoryListener() {
                @Override
                public void onCategory(ArrayList<CategoryItem> categoryList) {
                    try {
                        categories = categoryList;
                        if (appBarLayout != null) {
                            // With categories, the app bar starts collapsed, and once it is fully
                            // collapsed (verticalOffset equals minus the toolbar height) the
                            // search box loses focus.
                            if (categories != null && categories.size() > 0) {
                                appBarLayout.setExpanded(false);
                                appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
                                    if (collapsingToolbarLayout.getHeight() + verticalOffset == 0) {
                                        searchEditText.clearFocus();
                                    }
                                });
                            } else {
                                // Without categories, the bar stays expanded, and
                                // EXIT_UNTIL_COLLAPSED lets it scroll away only down to its
                                // collapsed height.
                                appBarLayout.setExpanded(true);
                                if (collapsingToolbarLayout != null) {
                                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                                    collapsingToolbarLayout.setLayoutParams(params);
                                }
                            }
                        }

                        // The status bar spacer is sized to the status bar height only when the
                        // host activity class is named ScreenActivity and the lock is disabled.
                        if (!AppInitializer.isLockEnable() && "ScreenActivity".equals(getContext().getClass().getSimpleName())) {
                            View statusbarView = findViewById(R.id.view_status_bg);
                            statusbarView.getLayoutParams().height = GraphicsUtil.getStatusBarHeight(getContext());
                            statusbarView.setVisibility(View.VISIBLE);
                        }
                        if (tabLayout != null) {
                            if (categories!=null) {
                                CategoryItem item = new CategoryItem();
                                item.setCategoryId("home");
                                item.setCategoryName(getContext().getString(R.string.chub_tab_home));
                                // This changes the list handed in by the callback: a service list
                                // [A, B] becomes [home, A, B], so tab positions and
                                // currentPosition count home as 0.
                                categories.add(0, item);
                                AppCompatActivity activity = ((AppCompatActivity) getContext());
                                FragmentManager fm = activity.getSupportFragmentManager();
                                // The adapter's fragments live on the activity's FragmentManager
                                // and lifecycle, so the context must be an AppCompatActivity.
                                pagerAdapter = new NewsPagerAdapter(fm, activity.getLifecycle(), categories, progressView);
                                viewPager.setAdapter(pagerAdapter);
                                viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                        super.onPageScrollStateChanged(state);
                                        // The flags matter only during the preselected-category
                                        // jump. Any non-idle state marks a pending reset, and the
                                        // next idle state scrolls the tab strip back to its start
                                        // and ends the jump by clearing both flags.
                                        if(userScrolling) {
                                            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                                if (pendingTabScroll) {
                                                    tabLayout.scrollTo(0, 0);
                                                    userScrolling = false;
                                                    pendingTabScroll = false;
                                                }
                                            } else {
                                                pendingTabScroll = true;
                                            }
                                        }
                                    }
                                });

                                viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        try {
                                            // Runs after the first layout. For home, the news is
                                            // loaded at once, because no page change will select a
                                            // new tab; for any other category, the pager is moved
                                            // and the tab listener loads it.
                                            if(currentPosition==0){
                                                pagerAdapter.setCategoryNews(currentPosition, newsCallback);
                                            }else {
                                                viewPager.setCurrentItem((currentPosition));
                                            }
                                        }catch(Exception e){
                                            ErrorLogger.printStackTrace(e);
                                        }
                                        // Removing the listener here keeps later layouts from
                                        // reloading news or jumping back to currentPosition.
                                        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        // Bolds every TextView in the tab view whose text matches
                                        // the tab label; onTabUnselected sets them back to the
                                        // default typeface.
                                        ArrayList<View> textViews = new ArrayList<>();
                                        tab.view.findViewsWithText(textViews, tab.getText(), FIND_VIEWS_WITH_TEXT);
                                        for (View textView : textViews) {
                                            if (textView instanceof TextView) {
                                                ((TextView) textView).setTypeface(Typeface.DEFAULT_BOLD);
                                            }
                                        }
                                        // During the jump, the initial selection of home (position
                                        // 0) is skipped, and the target tab loads currentPosition
                                        // without an analytics event. Otherwise, the selected tab
                                        // becomes currentPosition, its news is loaded and its
                                        // category id is logged.
                                        if (userScrolling) {
                                            if (tab.getPosition() != 0) {
                                                pagerAdapter.setCategoryNews(currentPosition, newsCallback);
                                            }
                                        } else {
                                            currentPosition = tab.getPosition();
                                            pagerAdapter.setCategoryNews(currentPosition, newsCallback);
                                            try {
                                                FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CATEGORY_TAB_CLICK",categories.get(currentPosition).getCategoryId());
                                            }catch(Exception e){
                                                ErrorLogger.printStackTrace(e);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                        ArrayList<View> textViews = new ArrayList<>();
                                        tab.view.findViewsWithText(textViews, tab.getText(), FIND_VIEWS_WITH_TEXT);
                                        for (View textView : textViews) {
                                            if (textView instanceof TextView) {
                                                ((TextView) textView).setTypeface(Typeface.DEFAULT);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {
                                        // Selecting the same tab again reloads the news for
                                        // currentPosition.
                                        pagerAdapter.setCategoryNews(currentPosition, newsCallback);
                                    }
                                });


                                // Example: with categoryId "B" and categories [home, A, B], the
                                // loop stops at index 2 and sets userScrolling. With no match,
                                // currentPosition stays 0 and no jump happens.
                                if (!TextUtils.isEmpty(categoryId) && !"home".equals(categoryId)) {
                                    for (int i = 0; i < categories.size(); i++) {
                                        if (categories.get(i).getCategoryId().equals(categoryId)) {
                                            currentPosition = i;
                                            userScrolling = true;
                                            break;
                                        }
                                    }
                                }

                                // A limit equal to the category count keeps every page's fragment
                                // alive once it is created, instead of rebuilding it on swipe.
                                viewPager.setOffscreenPageLimit(categories.size());
                            }
                            // Tabs whose category has no name are left without a label.
                            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                                String categoryName = categories.get(position).getCategoryName();
                                if (!TextUtils.isEmpty(categoryName)) tab.setText(categoryName);
                            });
                            mediator.attach();
                            // A size of 1 means the service sent an empty list and only home was
                            // added, so the tab strip is hidden.
                            if (categories.size() == 1) tabLayout.setVisibility(View.GONE);
                        }
                        // Search listeners are attached last inside the same try, so an exception
                        // earlier in the callback leaves search unwired.
                        setupListeners();
                    }catch(Exception e){
                        ErrorLogger.printStackTrace(e);
                    }
                }
            });
        }
    }


    public final void setupListeners() {
        if (searchEditText == null || searchButton == null) return;
        searchEditText.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * Clears the hint while the box has focus, and restores the default hint on blur only when the
     * hint is empty, so a hint set elsewhere is not overwritten.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            searchEditText.setHint("");
        } else if (TextUtils.isEmpty(searchEditText.getHint())) {
            searchEditText.setHint(getContext().getString(R.string.chub_search_text));
        }
    }

    /**
     * Returning false for other actions lets the editor apply its default handling; the search
     * action is consumed when performSearch returns true.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            return performSearch();
        }
        return false;
    }

    private void onSearchClick(View view) {
        performSearch();
    }

    /**
     * Returns true whenever no exception occurs, even for an empty query, which opens nothing but
     * is still logged.
     */
    public final boolean performSearch() {
        try {
            String query = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(query)) {
                // Uri.encode escapes the query, so "a b&c" is sent as q=a%20b%26c.
                LandingUrlUtil.goLandingURL(getContext(), "https://www.google.com/search?source=hp&q=" + Uri.encode(query));
                searchEditText.setText("");
                // An empty hint means the box still has focus; clearing focus then lets
                // onSearchFocusChanged put the hint back.
                if (TextUtils.isEmpty(searchEditText.getHint())) {
                    searchEditText.clearFocus();
                }
            }
            try {
                FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("NEWS_DETAIL_SEARCH");
            }catch(Exception e){
                ErrorLogger.printStackTrace(e);
            }
            return true;
        }catch(Exception e){
            ErrorLogger.printStackTrace(e);
            return false;
        }
    }

}
