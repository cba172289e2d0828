package app.studytype;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.util.GraphicsUtil;

import bravolor.TouchListener;
import base.DatabaseHelperBase;
import requester.ActionRequester;

/**
 * One page of a list contents pager (bravolor, idiom, chunjamun): the item at mListIndex, its
 * arrows, bookmark and the explanation cover. The pager finds the page by its position tag.
 */
public class BaseScreenView extends RelativeLayout {
    public Context mContext;
    public int mListIndex;
    public int mListSize;
    public ActionRequester mRequest;
    public boolean mIsShowWideBanner;
    public boolean mIsOrientationLand;
    public TouchListener mOnUserInterAction;
    public View mView;

    public BaseScreenView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public void setListSize(int listSize) {
        this.mListSize = listSize;
    }

    public void setRequest(ActionRequester request) {
        this.mRequest = request;
    }

    public boolean isShowWideBanner() {
        return mIsShowWideBanner;
    }

    /** The wide banner is asked for only when this page gives its space to it. */
    public void initAd() {
    }

    public void setAdListener() {
    }

    public void setAd() {
        // Loads only when the page shows the wide banner and both request and view are set;
        // otherwise nothing happens.
        if (mIsShowWideBanner && mRequest != null && mView != null) {
            mRequest.doLoadNativeBanner(mView, null);
        }
    }

    /** The left arrow hides on the first item, the right one on the last. */
    public void setArrowView(ImageView left, ImageView right) {
        if (left != null) left.setVisibility(mListIndex <= 0 ? INVISIBLE : VISIBLE);
        // With size 0 the bound is -1, so the right arrow stays hidden.
        if (right != null) right.setVisibility(mListIndex >= mListSize - 1 ? INVISIBLE : VISIBLE);
    }

    public void setSearchView(View searchView) {
    }

    /** Shows the item's bookmark and saves each change of the box. */
    public void setBookmark(final DatabaseHelperBase dataManager, CheckBox checkBox, final int id) {
        if (checkBox == null) return;
        // Cleared first so restoring the stored state is not written back, and a reused box drops
        // the previous item's listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(dataManager.isBookmark(id));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once under the id captured for this page.
                dataManager.setBookmark(id, isChecked);
            }
        });
    }

    public void setExplain() {
    }

    public void setContentsVisibility(int visibility) {
    }

    public void setOnUserInterAction(TouchListener listener) {
        this.mOnUserInterAction = listener;
    }

    public void onUserInterAction() {
        // Does nothing while no listener is set.
        if (mOnUserInterAction != null) mOnUserInterAction.onTouch();
    }

    public void onPageScrolled() {
    }

    public void onPageSelected() {
    }

    public void onResume() {
    }

    public void onChangedOrientation(boolean isOrientationLand) {
        // Goes through setOrientation so a subclass that overrides it reacts to the change as
        // well.
        setOrientation(isOrientationLand);
    }

    public void setOrientation(boolean isOrientationLand) {
        this.mIsOrientationLand = isOrientationLand;
    }

    /** The screen's font for the page's texts. */
    public void setTypepace(View view) {
        // Applies the font that FineFontManager currently holds, so call again after the font
        // changes.
        GraphicsUtil.setTypepace(view, FineFontManager.getInstance(mContext).getCurrentTypface());
    }
}
