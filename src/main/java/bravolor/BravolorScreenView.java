/*
 * Builds one pager page for the list item at mListIndex. The constructor stores its arguments and
 * calls initViews, which inflates the layout, looks up views and wires listeners in setView, and
 * loads the model from BravolorDataManager. It then binds the texts, arrows, ads and the new
 * badge, and shows either the YouTube player or the text explanation. onChangedOrientation moves
 * the player view between contentsLayout and videoFullscreenLayout. The fullscreen listener,
 * installed once the player reports ready, turns swipe paging off and back on. Arrow clicks post a
 * Message carrying "list_index" to CommonContentsLoader.mMoveItemHandler.
 */
package bravolor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import app.studytype.BaseScreenView;
import playerlistener.FullScreenListener;
import requester.ActionRequester;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.activity.BravolorMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.activity.BravolorWebSearchActivity;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.SwipeViewPager;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.androidyoutubeplayer.player.YouTubePlayerView;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.RManager;

import bravolor.BravolorDataManager;
import bravolor.BravolorUtil;
import bravolor.ExplainManager;
import bravolor.NewItemChecker;
import bravolor.YoutubeLoader;

import player.YouTubePlayer;

/**
 * One page of the swipeable bravolor pager, bound to the item at mListIndex; it shows text or
 * an embedded video and moves the player between the page and a fullscreen container on rotation.
 */
public class BravolorScreenView extends BaseScreenView {

    /**
     * Root of the inflated layout; setView clears its background, and setOnUserInterAction posts
     * the bookmark refresh through it.
     */
    public RelativeLayout parentLayout;
    public RelativeLayout contentsParentLayout;
    public RelativeLayout contentsLayout;

    public RelativeLayout showExplainLayout;
    public ScrollView scrollView;
    public ViewGroup explainContainer;
    /**
     * Reparented at runtime: it sits in contentsLayout in portrait and in videoFullscreenLayout in
     * landscape, and it only ever has one parent at a time.
     */
    public YouTubePlayerView youtubePlayerView;
    public RelativeLayout videoFullscreenLayout;
    public TextView titleText;
    public TextView titleBottomText;
    public TextView reportUserText;
    public TextView explainText;
    public TextView soundMeansText;
    public TextView originText;
    public TextView channelNameText;
    public RelativeLayout bookmarkMenu;
    public RelativeLayout searchMenu;
    public RelativeLayout newLayout;
    public CheckBox bookmarkCheckBox;
    public ImageView arrowLeft;
    public ImageView arrowRight;

    /**
     * Null until getModel runs in initViews, so bindTexts, updateNewBadge, bindVideoContents and
     * onResume all rely on initViews having finished.
     */
    public BravolorModel model;
    public SwipeViewPager pager;
    /**
     * Stays null until YoutubeLoader reports ready, so pauseYoutube checks it before use.
     */
    public YouTubePlayer player;

    /**
     * The fields are assigned before initViews because initViews reads mContext and mListIndex
     * while binding.
     */
    public BravolorScreenView(Context context, int listIndex, ActionRequester request, boolean wideBanner, SwipeViewPager pager) {
        super(context);

        this.mContext = context;
        this.mListIndex = listIndex;
        this.mRequest = request;
        this.mIsShowWideBanner = wideBanner;
        this.pager = pager;

        initViews();
    }

    /**
     * Turns the pager position into a data id first, then fetches the model for that id, so
     * position and id can differ.
     */
    private void getModel() {
        BravolorDataManager mHandler = BravolorDataManager.getInstance(mContext);
        model = mHandler.getData(mHandler.getIdFromPosition(mListIndex));
    }

    public BravolorModel getBravolorModel() {
        return model;
    }

    /**
     * Entering fullscreen forces landscape and disables swiping, so horizontal drags on the video
     * cannot change pages; exiting restores portrait and paging.
     */
    public final void setupFullScreenListener(YouTubePlayer player) {
        youtubePlayerView.addFullScreenListener(
                new FullScreenListener() {
                    @Override
                    public void onYouTubePlayerEnterFullScreen() {
                        setOrientation(true);
                        pager.setPagingEnabled(false);
                    }

                    @Override
                    public void onYouTubePlayerExitFullScreen() {
                        setOrientation(false);
                        pager.setPagingEnabled(true);
                    }
                }
        );
    }

    /**
     * Returns true only when back was used to leave video fullscreen; false tells the caller to
     * handle back normally.
     */
    public boolean onBackPressed() {
        if(youtubePlayerView != null && youtubePlayerView.isFullScreen()) {
            youtubePlayerView.exitFullScreen();
            setOrientation(false);
            return true;
        }

        return false;
    }

    /**
     * Landscape hides the page contents and moves the player into the fullscreen container;
     * portrait reverses this and then calls exitFullScreen so the player's own state matches the
     * layout.
     */
    @Override
    public void onChangedOrientation(boolean isOrientationLand) {
        super.onChangedOrientation(isOrientationLand);

        if(isOrientationLand) {
            if(contentsParentLayout != null) {
                contentsParentLayout.setVisibility(INVISIBLE);
            }
            if(contentsLayout != null) {
                contentsLayout.removeView(youtubePlayerView);
            }
            if(videoFullscreenLayout != null) {
                // Android throws if a view that still has a parent is added again, hence the
                // parent check; if contentsLayout is null the player stays where it was.
                if(youtubePlayerView.getParent() == null) {
                    videoFullscreenLayout.addView(youtubePlayerView);
                }
                videoFullscreenLayout.setVisibility(VISIBLE);
            }
        } else {
            if(videoFullscreenLayout != null) {
                videoFullscreenLayout.removeView(youtubePlayerView);
                videoFullscreenLayout.setVisibility(GONE);
            }
            // Re-adds the player only after it has been detached from the fullscreen container
            // above.
            if(contentsLayout != null && youtubePlayerView.getParent() == null) {
                contentsLayout.addView(youtubePlayerView);
            }
            if(contentsParentLayout != null) {
                contentsParentLayout.setVisibility(VISIBLE);
            }
            youtubePlayerView.exitFullScreen();
        }
    }

    /**
     * Pausing on any scroll stops a video on a page that is being swiped away from playing on.
     */
    @Override public void onPageScrolled() {
        super.onPageScrolled();
        pauseYoutube();
    }
    @Override public void onPageSelected() {
        super.onPageSelected();
    }

    /**
     * Re-reads the bookmark state for this model's id each time the page resumes, so the checkbox
     * matches the stored data.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBookmark(BravolorDataManager.getInstance(mContext), bookmarkCheckBox, model.getId());
    }

    /**
     * Does nothing unless hosted in a ScreenActivity. A video item shows the player and makes the
     * explanation INVISIBLE, which keeps its space; other items hide the player and show the
     * explanation.
     */
    public final void bindVideoContents() {
        if(mContext instanceof ScreenActivity) {
            channelNameText.setVisibility(GONE);
            if(model.isVideoContents()) {
                youtubePlayerView.setVisibility(VISIBLE);
                explainContainer.setVisibility(INVISIBLE);
                if(!TextUtils.isEmpty(model.getChannel_name())) {
                    // The channel name is inserted into a formatted string resource, and the line
                    // is shown only when the name is non-empty.
                    channelNameText.setText(mContext.getString(ResourceLoader.createInstance(mContext).string.get("fassdk_youtube_channel_name"), model.getChannel_name()));
                    channelNameText.setVisibility(VISIBLE);
                }

                setTitleAutoSize();

                // The player reference and fullscreen handling are set only in the ready callback,
                // not at once.
                YoutubeLoader.loadYoutube(youtubePlayerView,model, new YoutubeLoader.ReadyListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        player = youTubePlayer;
                        setupFullScreenListener(youTubePlayer);
                    }
                });

                youtubePlayerView.getPlayerUIController().setPlayButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_SCREEN_PLAY_YOUTUBE");
                    }
                });

            } else {
                youtubePlayerView.setVisibility(GONE);
                explainContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Any exception from pause is printed and not passed on, so scroll handling keeps going.
     */
    public void pauseYoutube() {
        try {
            if(player != null) {
                player.pause();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this view, so the views found in setView are its children.
        inflater.inflate(RManager.getLayoutID(mContext, "fassdk_bravolor_fragment_screen"), this);
    }

    public final void initViews() {
        inflateLayout();
        setListSize(BravolorDataManager.getInstance(getContext()).getListSize());
        getModel();
        initAd();
        setView(this);
        bindTexts();
        setArrowView(arrowLeft, arrowRight);
        setAdListener();
        setAd();
        updateNewBadge();
        bindVideoContents();

        setSearchView(searchMenu);
    }

    /**
     * Each optional field is shown only when present; the title, explanation and report-user line
     * are always set.
     */
    public final void bindTexts() {
        if(model.getTitle() != null) {
            titleText.setText(model.getTitle());
        }

        // The subtitle is hidden and cleared for category id 6 as well as when it is null.
        if(model.getSubTitle() != null && model.getCategoryId() != 6) {
            titleBottomText.setText(model.getSubTitle());
            titleBottomText.setVisibility(VISIBLE);
        } else {
            titleBottomText.setText("");
            titleBottomText.setVisibility(GONE);
        }

        // The capital and the sound-means idiom both write soundMeansText; when both are present
        // the idiom, set second, replaces the capital.
        if(!TextUtils.isEmpty(model.getCapital())) {
            soundMeansText.setText(model.getCapital());
            soundMeansText.setVisibility(VISIBLE);
        }

        if(!TextUtils.isEmpty(model.getSound_means())) {
            soundMeansText.setText(BravolorUtil.getIdiom(model));
            soundMeansText.setVisibility(VISIBLE);
        }

        if(!TextUtils.isEmpty(model.getOrigin())) {
            originText.setText(model.getOrigin());
            originText.setVisibility(VISIBLE);
        }

        explainText.setText(BravolorUtil.getExplain(model));
        BravolorUtil.setReportUser(getContext(), reportUserText, model, false);
    }

    /**
     * Exceptions, such as views not yet found, are printed rather than thrown.
     */
    @Override
    public void setContentsVisibility(int visibility) {
        try {
            showExplainLayout.setVisibility(visibility);
            contentsLayout.setVisibility(visibility);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the content directly when explanations are hidden globally or this index was already
     * revealed; otherwise shows the cover layout that must be tapped.
     */
    @Override
    public void setExplain() {
        if(BravolorDataManager.getInstance(mContext).isExplainHide() || ExplainManager.getInstance(mContext).isExplain(mListIndex)) {
            showExplainLayout.setVisibility(GONE);
            contentsLayout.setVisibility(VISIBLE);
        } else {
            showExplainLayout.setVisibility(VISIBLE);
            contentsLayout.setVisibility(GONE);
        }
    }

    /**
     * The bookmark refresh is posted so it runs later on the view's message queue, and it is
     * skipped when the model is missing or its id is -1.
     */
    @Override
    public void setOnUserInterAction(TouchListener listener) {
        super.setOnUserInterAction(listener);

        if(parentLayout != null) {
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(getModelOf(BravolorScreenView.this) != null && getModelOf(BravolorScreenView.this).getId() != -1) {
                        setBookmark(BravolorDataManager.getInstance(mContext), getBookmarkCheckBox(BravolorScreenView.this), getModelOf(BravolorScreenView.this).getId());
                    }
                }
            });
        }
    }

    /**
     * Called from initViews after getModel, so the listeners set here can read model and
     * mListIndex; setExplain runs last because it needs showExplainLayout and contentsLayout.
     */
    @Override
    public void setView(View v) {
        super.setView(v);

        parentLayout = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_parent"));
        parentLayout.setBackgroundResource(0);
        contentsParentLayout = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_contents_parent"));

        scrollView = v.findViewById(RManager.getID(mContext, "sv_bravolor_screen"));
        setTypepace(scrollView);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch is reported; the listener is then replaced with a no-op
                onUserInterAction();
                v.setOnTouchListener(new OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                return false;
            }
        });

        explainContainer = v.findViewById(RManager.getID(mContext, "ll_bravolor_screen_explain"));
        videoFullscreenLayout = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_video_fullscreen"));

        newLayout = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_new"));
        // Hidden by default; updateNewBadge only ever turns it on.
        newLayout.setVisibility(GONE);
        arrowLeft = v.findViewById(RManager.getID(mContext, "iv_bravolor_screen_arrow_left"));
        arrowLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // No bounds check here, so on the first item the handler receives -1.
                int madeIndex = mListIndex -1;
                Bundle b = new Bundle();
                b.putInt("list_index", madeIndex);
                Message msg = new Message();
                msg.setData(b);
                CommonContentsLoader.mMoveItemHandler.sendMessage(msg);
            }
        });
        arrowRight = v.findViewById(RManager.getID(mContext, "iv_bravolor_screen_arrow_right"));
        arrowRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int madeIndex = mListIndex +1;
                Bundle b = new Bundle();
                b.putInt("list_index", madeIndex);
                Message msg = new Message();
                msg.setData(b);
                CommonContentsLoader.mMoveItemHandler.sendMessage(msg);
            }
        });

        titleText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_title"));
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Opens the main activity at this item through the requester's unlock flow.
                Intent intent = BravolorMainActivity.getIntent(mContext, mListIndex, "main", true);
                mRequest.doUnlockClick(intent, false);
            }
        });

        titleBottomText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_title_bottom"));
        contentsLayout = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_contents"));
        reportUserText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_report_user"));

        explainText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_explain"));
        soundMeansText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_sound_means"));
        originText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_origin"));

        bookmarkMenu = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_menu_bookmark"));
        bookmarkMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Flips the checkbox state on each tap of the surrounding menu area.
                if(getBookmarkCheckBox(BravolorScreenView.this).isChecked()) {
                    getBookmarkCheckBox(BravolorScreenView.this).setChecked(false);
                } else {
                    getBookmarkCheckBox(BravolorScreenView.this).setChecked(true);
                }
            }
        });
        bookmarkCheckBox = v.findViewById(RManager.getID(mContext, "cb_bravolor_screen_menu_bookmark"));

        searchMenu = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_menu_search"));
        searchMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Uses the current model's title as the search text.
                Intent intent = BravolorWebSearchActivity.getIntent(mContext, getModelOf(BravolorScreenView.this).getTitle());
                mRequest.doUnlockClick(intent, false);
            }
        });

        showExplainLayout = v.findViewById(RManager.getID(mContext, "rl_bravolor_screen_show_explain"));
        showExplainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Reveals the content and records the index, so setExplain skips the cover next
                // time this index is built.
                getExplainLayout(BravolorScreenView.this).setVisibility(GONE);
                getContentsLayout(BravolorScreenView.this).setVisibility(VISIBLE);
                ExplainManager.getInstance(mContext).addExplainList(mListIndex);
            }
        });

        channelNameText = v.findViewById(RManager.getID(mContext, "tv_bravolor_screen_channel_name"));
        youtubePlayerView = v.findViewById(RManager.getID(mContext, "ytpv_bravolor_screen"));
        // Registering the player as a lifecycle observer lets it follow the host activity's
        // lifecycle; other contexts get no observer.
        if(mContext instanceof AppCompatActivity) {
            ((AppCompatActivity) mContext).getLifecycle().addObserver(youtubePlayerView);
        }

        setExplain();
    }

    /**
     * Compares the item's date through NewItemChecker and only sets VISIBLE; the GONE default
     * comes from setView.
     */
    public final void updateNewBadge() {
        if(NewItemChecker.isUpdateNew(model.getDate())) {
            newLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Title text scales between the min and max dimension resources, in pixels, with a step of 1
     * px.
     */
    public final void setTitleAutoSize() {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleText,
                ResourceLoader.createInstance(getContext()).getDimension("fassdk_bravolor_title_text_min_size"),
                ResourceLoader.createInstance(getContext()).getDimension("fassdk_bravolor_title_text_max_size"),
                1, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Static accessors let the anonymous listeners reach this instance's fields through
     * BravolorScreenView.this.
     */
    public static CheckBox getBookmarkCheckBox(BravolorScreenView instance) {
        return instance.bookmarkCheckBox;
    }

    public static BravolorModel getModelOf(BravolorScreenView instance) {
        return instance.model;
    }

    public static SwipeViewPager getPager(BravolorScreenView instance) {
        return instance.pager;
    }

    public static RelativeLayout getContentsLayout(BravolorScreenView instance) {
        return instance.contentsLayout;
    }

    public static RelativeLayout getExplainLayout(BravolorScreenView instance) {
        return instance.showExplainLayout;
    }

    public static void setPlayer(BravolorScreenView instance, YouTubePlayer player) {
        instance.player = player;
    }

    /**
     * Only installs the fullscreen listener; it does not store the player.
     */
    public static void initPlayer(BravolorScreenView instance, YouTubePlayer player) {
        instance.setupFullScreenListener(player);
    }
}
