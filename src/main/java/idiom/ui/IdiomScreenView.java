/*
 * Builds one idiom card of a swipeable screen as a custom view. The constructor stores the list
 * position, action requester, banner flag and header mode, and initView then inflates the layout,
 * loads the model for that position from IdiomDataManager, wires the views and binds the header
 * lists. The navigation arrows post the neighbouring index to the shared CommonContentsLoader move
 * handler. The title, top area and search menu open activities through the requester's
 * doUnlockClick. The explanation can sit behind a cover; once tapped, the cover records the
 * position in IdiomExplainStore so the item stays revealed.
 */
package idiom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.studytype.BaseScreenView;

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomWebSearchActivity;
import com.lantatix.util.RManager;

import bravolor.TouchListener;
import requester.ActionRequester;
import idiom.IdiomDataManager;
import idiomdata.IdiomExplainStore;
import idiomdata.IdiomHeaderBinder;

public class IdiomScreenView extends BaseScreenView {

    public RecyclerView topList, topSecondList;
    public TextView explainView;
    public ScrollView explainScroll;
    public IdiomModel idiomModel;
    public RelativeLayout parentLayout, titleLayout, bookmarkLayout;
    public RelativeLayout topLayout, searchLayout;
    public RelativeLayout contentsLayout;
    public RelativeLayout showExplainLayout;
    public CheckBox bookmarkCheck;

    public ImageView leftArrow, rightArrow;


    /**
     * Passed unchanged to IdiomHeaderBinder.setHeader; the four-argument constructor supplies -1.
     */
    public int headerMode;

    public IdiomScreenView(Context context, int listIndex, ActionRequester request, boolean isShowWideBanner) {
        this(context, listIndex, request, isShowWideBanner, -1);
    }

    public IdiomScreenView(Context context, int listIndex, ActionRequester request, boolean isShowWideBanner, int headerMode) {
        super(context);
        this.mContext = context;
        this.mListIndex = listIndex;
        this.mRequest = request;
        this.mIsShowWideBanner = isShowWideBanner;
        this.headerMode = headerMode;
        // All view setup happens inside initView, so every field above must be assigned before it
        // runs.
        initView();
    }

    private void getModel() {
        IdiomDataManager idiomDataManager = IdiomDataManager.getInstance(mContext);
        // The position maps to an id and the id maps to the model, the same lookup the detail
        // fragment uses when not searching.
        int idiomId = idiomDataManager.getIdFromPosition(mListIndex);
        idiomModel = idiomDataManager.getData(idiomId);
    }

    public IdiomModel getIdiomModel() {
        return idiomModel;
    }

    public final void inflateLayout() {
        LayoutInflater inflater  = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated children to it, so setView can find
        // them with findViewById.
        inflater.inflate(RManager.getLayoutID(mContext, "fassdk_idiom_fragment_screen"), this); //레이아웃을 inflate 셋팅.
    }

    public final void initView() {
        // Order matters: the layout is inflated before setView looks up its children, and the
        // model is loaded before setView sets the explanation text from it. bindHeader and
        // setArrowView come only after setView has assigned the lists and arrows.
        setListSize(IdiomDataManager.getInstance(this.getContext()).getListSize());
        inflateLayout();
        getModel();
        initAd();
        setView(this);
        bindHeader();
        setArrowView(leftArrow, rightArrow);
        setAdListener();
        setAd();
        setSearchView(searchLayout);

    }

    /** 상단 목록 새로고침 */
    public final void refreshLists() {
        // Redraws both header lists from their current adapter data; a list without an adapter is
        // skipped, and any exception is printed rather than thrown.
        try {
            if (topList.getAdapter() != null) {
                topList.getAdapter().notifyDataSetChanged();
            }
            if (topSecondList.getAdapter() != null) {
                topSecondList.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 헤더 바인딩
     */
    public final void bindHeader() {
        IdiomHeaderBinder.setHeader(mContext, idiomModel, topList, topSecondList, explainView, headerMode);
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Each time this page is selected, both header lists are redrawn.
        refreshLists();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored bookmark state for the current idiom id back into the checkbox.
        setBookmark(IdiomDataManager.getInstance(mContext), bookmarkCheck, idiomModel.getId());
        refreshLists();
        // The request handler is a static field and may be null; when it is set, it receives an
        // empty message with what 0.
        if (CommonContentsLoader.mGetRequestHandler != null) {
            CommonContentsLoader.mGetRequestHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setContentsVisibility(int visibility) {
        try {
            // Here the cover and the contents get the same visibility, unlike setExplain, which
            // always shows exactly one of them.
            showExplainLayout.setVisibility(visibility);
            contentsLayout.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExplain() {
        // The explanation is hidden behind a "show" cover unless explanations show at once
        // (isExplainHide) or this index has been revealed already.
        if(!IdiomDataManager.getInstance(mContext).isExplainHide() && !IdiomExplainStore.getInstance(mContext).isExplain(mListIndex)) {
            showExplainLayout.setVisibility(View.VISIBLE);
            contentsLayout.setVisibility(View.GONE);
        }else {
            showExplainLayout.setVisibility(View.GONE);
            contentsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnUserInterAction(TouchListener onUserInterAction) {
        super.setOnUserInterAction(onUserInterAction);
        if(parentLayout!=null) {
            // Posting queues the bookmark sync on the UI thread to run later; the sync is skipped
            // when the model is null or its id is -1.
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(getModelOf(IdiomScreenView.this)!=null && getModelOf(IdiomScreenView.this).getId() != -1)
                        setBookmark(IdiomDataManager.getInstance(mContext), getBookmarkCheck(IdiomScreenView.this), getModelOf(IdiomScreenView.this).getId());
                }
            });
        }
    }

    /**
     * 화면 세팅
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setView(View view) {
        super.setView(view);
        parentLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_parent"));
        // Resource id 0 removes any background from the layout.
        parentLayout.setBackgroundResource(0);
        leftArrow = view.findViewById(RManager.getID(mContext, "iv_idiom_screen_arrow_left"));
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the interaction, then sends the static move handler a message whose data
                // holds list_index one below the current position, e.g. 3 at position 4.
                onUserInterAction();
                Bundle bundle = new Bundle();
                bundle.putInt("list_index", mListIndex - 1);
                Message message = new Message();
                message.setData(bundle);
                CommonContentsLoader.mMoveItemHandler.sendMessage(message);
            }
        });
        rightArrow = view.findViewById(RManager.getID(mContext, "iv_idiom_screen_arrow_right"));
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Sends the same message as the left arrow but with the next position, e.g. 5 at
                // position 4.
                bundle.putInt("list_index", mListIndex + 1);
                Message message = new Message();
                message.setData(bundle);
                CommonContentsLoader.mMoveItemHandler.sendMessage(message);
            }
        });
        
        topList = view.findViewById(RManager.getID(mContext, "rv_idiom_screen_top"));
        topSecondList = view.findViewById(RManager.getID(mContext, "rv_idiom_screen_top_second"));
        topLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_top"));
        // Tapping the top area or the title opens IdiomMainActivity at this position, with the
        // "main" argument and true, through the requester's doUnlockClick.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                mRequest.doUnlockClick(IdiomMainActivity.getIntent(mContext, mListIndex, "main", true), false);
            }
        });
        titleLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_title"));
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                mRequest.doUnlockClick(IdiomMainActivity.getIntent(mContext, mListIndex, "main", true), false);
            }
        });
        contentsLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_contents"));
        
        explainScroll = view.findViewById(RManager.getID(mContext, "sv_idiom_screen_explain"));
        setTypepace(explainScroll);
        // Both listeners return false, so the scroll view still handles the touch and scrolls,
        // while the first touch also counts as user interaction.
        explainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInterAction();
                // 첫 터치 이후에는 사용자 동작을 다시 알리지 않음
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return false;
                    }
                });
                return false;
            }
        });
        
        explainView = view.findViewById(RManager.getID(mContext, "tv_idiom_screen_explain"));
        // Built the same way as the detail fragment's text: the origin follows after a blank line
        // only when it is non-null and non-empty.
        explainView.setText(idiomModel.getExplain() +
                (idiomModel.getOrigin() != null && !idiomModel.getOrigin().isEmpty()
                        ? "\n\n" + idiomModel.getOrigin() : ""));
        
        searchLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_menu_search"));
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // Passes the current model's sound value to the web search activity; the model is
                // read at click time.
                mRequest.doUnlockClick(IdiomWebSearchActivity.getIntent(mContext, getModelOf(IdiomScreenView.this).getSound()), false);
            }
        });
        
        bookmarkLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_menu_bookmark"));
        // Only flips the checkbox. The checkbox is looked up at click time, so it does not matter
        // that bookmarkCheck is assigned below this listener.
        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                if(getBookmarkCheck(IdiomScreenView.this).isChecked()) {
                    getBookmarkCheck(IdiomScreenView.this).setChecked(false);
                }else {
                    getBookmarkCheck(IdiomScreenView.this).setChecked(true);
                }
            }
        });
        
        bookmarkCheck = view.findViewById(RManager.getID(mContext, "cb_idiom_screen_menu_bookmark"));
        showExplainLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_show_explain"));
        showExplainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Reveals the contents and stores the position, so setExplain keeps this item
                // uncovered whenever the view is built again.
                getShowExplainLayout(IdiomScreenView.this).setVisibility(View.GONE);
                getContentsLayout(IdiomScreenView.this).setVisibility(View.VISIBLE);
                IdiomExplainStore.getInstance(mContext).addExplainList(mListIndex);
            }
        });
        // Runs last because it needs both showExplainLayout and contentsLayout to be assigned
        // above.
        setExplain();
    }

    /**
     * These static accessors let the anonymous listeners read the field values as they are when
     * the listener runs.
     */
    public static CheckBox getBookmarkCheck(IdiomScreenView screenView) {
        return screenView.bookmarkCheck;
    }

    public static IdiomModel getModelOf(IdiomScreenView screenView) {
        return screenView.idiomModel;
    }

    public static RelativeLayout getContentsLayout(IdiomScreenView screenView) {
        return screenView.contentsLayout;
    }

    public static RelativeLayout getShowExplainLayout(IdiomScreenView screenView) {
        return screenView.showExplainLayout;
    }

}
