/*
 * Builds one page of a paged idiom screen for the entry at mListIndex. The constructor stores its
 * arguments in inherited fields, then initialize runs a fixed sequence: inflate the layout, load
 * the model, bind views, fill the header, and wire the arrows, ads and search. That order matters
 * because setView reads model text and applyHeader reads views that setView finds. The arrows post
 * a "list_index" message to CommonContentsLoader.mMoveItemHandler. Title, top and search taps
 * build intents and hand them to mRequest.doUnlockClick. A cover hides the explanation until it is
 * tapped, and the tapped index is recorded so the explanation stays revealed later.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.fragment;

import a3.a_2;
import a3.c_2;
import a3.e_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.fragment.CommonScreenView;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomWebSearchActivity;
import com.lantatix.util.RManager;

import r1.b_2;

public class IdiomScreenView extends CommonScreenView {

    public IdiomModel model;
    /**
     * Stays -1 when the four-argument constructor is used; it is passed unchanged to
     * e_2.setHeader.
     */
    public int headerType = -1;

    public RelativeLayout parentLayout;
    public RelativeLayout topLayout, titleLayout, bookmarkMenu, searchMenu, contentsLayout, showExplainLayout;
    public ImageView arrowLeft, arrowRight;
    public RecyclerView topRecyclerView, topSecondRecyclerView;
    public CheckBox bookmarkCheckBox;
    public ScrollView explainScrollView;
    public TextView explainText;

    public IdiomScreenView(Context context, int listIndex, b_2 request, boolean isShowWideBanner) {
        // Delegates with headerType -1, so both constructors end in the same initialize sequence.
        this(context, listIndex, request, isShowWideBanner, -1);
    }

    /**
     * 생성자
     * @param context
     */
    public IdiomScreenView(Context context, int listIndex, b_2 request, boolean isShowWideBanner, int headerType) {
        super(context);
        
        mContext = context;
        mListIndex = listIndex;
        mRequest = request;
        mIsShowWideBanner = isShowWideBanner;
        this.headerType = headerType;

        initialize();
    }

    /**
     * 초기화
     */
    public final void initialize() {
        // The list size comes from the c_2 instance before any view is bound.
        setListSize(c_2.getInstance(getContext()).getListSize());
        // 레이아웃 가져오기
        inflateLayout();

        // Must run before setView, which dereferences model to fill explainText.
        getModel();
        initAd();
        setView(this);
        applyHeader();
        setArrowView(arrowLeft, arrowRight);
        setAdListener();
        setAd();
        setSearchView(searchMenu);
    }

    private void getModel() {
        c_2 dataManager = c_2.getInstance(mContext);
        // Maps the page position to an id, then loads the model by that id, so the page shows
        // whatever entry the list has at that position.
        int id = dataManager.getIdFromPosition(mListIndex);
        model = dataManager.getData(id);
    }

    public IdiomModel getIdiomModel() {
        return model;
    }

    public final void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly to this view; the
        // resource is found by name through RManager.
        inflater.inflate(RManager.getLayoutID(mContext, "fassdk_idiom_fragment_screen"), this);
    }

    public final void notifyAdapters() {
        // Any exception here, such as the recycler fields still being null before setView has run,
        // is caught and printed instead of propagated.
        try {
            if (topRecyclerView.getAdapter() != null) {
                topRecyclerView.getAdapter().notifyDataSetChanged();
            }

            if (topSecondRecyclerView.getAdapter() != null) {
                topSecondRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyHeader() {
        // Needs topRecyclerView, topSecondRecyclerView and explainText, so it only works after
        // setView has assigned them.
        e_2.setHeader(mContext, model, topRecyclerView, topSecondRecyclerView, explainText, headerType);
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();

        // Refreshes both header lists each time this page becomes the selected one.
        notifyAdapters();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the bookmark state for this model id on every resume, so changes made elsewhere
        // show up on the checkbox.
        setBookmark(c_2.getInstance(mContext), bookmarkCheckBox, model.getId());
        notifyAdapters();
        Handler handler = CommonContentsLoader.mGetRequestHandler;
        // The static handler may be unset; when present, it receives an empty message with what 0.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setContentsVisibility(int visibility) {
        // The catch covers calls made before setView has found the two layouts.
        try {
            showExplainLayout.setVisibility(visibility);
            contentsLayout.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExplain() {
        // The explanation is shown directly if hiding is globally turned off or this index was
        // revealed earlier. For example, after index 3 is tapped, isExplain(3) makes the contents
        // visible. Otherwise the cover shows and the contents stay hidden.
        if (c_2.getInstance(mContext).isExplainHide() || a_2.getInstance(mContext).isExplain(mListIndex)) {
            showExplainLayout.setVisibility(GONE);
            contentsLayout.setVisibility(VISIBLE);
        } else {
            showExplainLayout.setVisibility(VISIBLE);
            contentsLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setOnUserInterAction(z1.b_2 onUserInterAction) {
        super.setOnUserInterAction(onUserInterAction);

        if (parentLayout != null) {
            // Posting defers the bookmark refresh until the parent layout's queue runs it. The
            // model null check and the id -1 check skip pages without a real entry.
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (model != null && model.getId() != -1) {
                        setBookmark(c_2.getInstance(mContext), bookmarkCheckBox, model.getId());
                    }
                }
            });
        }
    }

    /**
     * 각 컴포넌트와 리스너들 선언하는 함수
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setView(View parent) {
        super.setView(parent);

        // 레이아웃
        parentLayout = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_parent"));
        // Resource id 0 removes any background set by the layout.
        parentLayout.setBackgroundResource(0);
        // 이전/다음 화살표 레이아웃
        arrowLeft = (ImageView) parent.findViewById(RManager.getID(mContext, "iv_idiom_screen_arrow_left"));
        arrowLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();

                // There is no bounds check here; at index 0 this sends -1, and the receiving
                // handler decides what to do.
                int listIndex = mListIndex - 1;
                Bundle bundle = new Bundle();
                bundle.putInt("list_index", listIndex);
                Message message = new Message();
                message.setData(bundle);

                CommonContentsLoader.mMoveItemHandler.sendMessage(message);
            }
        });
        arrowRight = (ImageView) parent.findViewById(RManager.getID(mContext, "iv_idiom_screen_arrow_right"));
        arrowRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the left arrow, this listener does not call onUserInterAction before
                // sending the next index.
                int listIndex = mListIndex + 1;
                Bundle bundle = new Bundle();
                bundle.putInt("list_index", listIndex);
                Message message = new Message();
                message.setData(bundle);

                CommonContentsLoader.mMoveItemHandler.sendMessage(message);
            }
        });
        // 화면 레이아웃
        topRecyclerView = (RecyclerView) parent.findViewById(RManager.getID(mContext, "rv_idiom_screen_top"));
        topSecondRecyclerView = (RecyclerView) parent.findViewById(RManager.getID(mContext, "rv_idiom_screen_top_second"));
        topLayout = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_top"));
        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Top and title taps open the same main-activity intent for the current index,
                // routed through mRequest rather than started directly.
                Intent intent = IdiomMainActivity.getIntent(mContext, mListIndex, "main", true);
                mRequest.doUnlockClick(intent, false);
            }
        });
        titleLayout = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_title"));
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                Intent intent = IdiomMainActivity.getIntent(mContext, mListIndex, "main", true);
                mRequest.doUnlockClick(intent, false);
            }
        });
        contentsLayout = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_contents"));
        explainScrollView = (ScrollView) parent.findViewById(RManager.getID(mContext, "sv_idiom_screen_explain"));
        setTypepace(explainScrollView);
        // The first touch reports user interaction once, then swaps in a no-op listener so later
        // touches are not reported. Returning false in both listeners leaves scrolling to the
        // ScrollView.
        explainScrollView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInterAction();
                v.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                return false;
            }
        });
        explainText = (TextView) parent.findViewById(RManager.getID(mContext, "tv_idiom_screen_explain"));
        // The origin is appended after a blank line only when it is non-null and non-empty; with a
        // null origin the text is the explanation alone.
        explainText.setText(model.getExplain() + (model.getOrigin() == null || model.getOrigin().isEmpty() ? "" : "\n\n" + model.getOrigin()));

        // 북마크 메뉴
        bookmarkMenu = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_menu_bookmark"));
        // The menu area flips the checkbox state. bookmarkCheckBox is assigned below, but it is
        // set before any click can arrive.
        bookmarkMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                if (bookmarkCheckBox.isChecked()) {
                    bookmarkCheckBox.setChecked(false);
                } else {
                    bookmarkCheckBox.setChecked(true);
                }
            }
        });
        bookmarkCheckBox = (CheckBox) parent.findViewById(RManager.getID(mContext, "cb_idiom_screen_menu_bookmark"));
        // 검색 메뉴
        searchMenu = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_menu_search"));
        searchMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // The search uses the model's getSound value as its input.
                Intent intent = IdiomWebSearchActivity.getIntent(mContext, model.getSound());
                mRequest.doUnlockClick(intent, false);
            }
        });

        showExplainLayout = (RelativeLayout) parent.findViewById(RManager.getID(mContext, "rl_idiom_screen_show_explain"));
        showExplainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                showExplainLayout.setVisibility(View.GONE);
                contentsLayout.setVisibility(View.VISIBLE);
                // Recording the index makes setExplain keep this page revealed when it runs again.
                a_2.getInstance(mContext).addExplainList(mListIndex);
            }
        });
        // Runs last, after both showExplainLayout and contentsLayout are found, to apply the
        // initial visibility.
        setExplain();
    }
}
