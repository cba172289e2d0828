/*
 * Builds one chunjamun pager page for position mListIndex. The constructor reads the record from
 * VocabularyDatabase and inflates the layout. setView then fills the character, meaning and
 * reading, and the example. The arrows send the neighbouring index through CommonContentsLoader's
 * shared mMoveItemHandler rather than moving the pager directly. The bookmark box is bound on
 * build and again on each resume.
 */
package com.lantatix.fineadscreensdk.screen.loader.chunjamun;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.util.RManager;

import app.studytype.BaseScreenView;
import app.vocabulary.VocabularyDatabase;
import requester.ActionRequester;

/**
 * One page of the chunjamun pager: the character at mListIndex with its meaning, reading and an
 * example word; arrows move through the list, and the box bookmarks it.
 */
public class ChunjamunScreenView extends BaseScreenView {
    public ChunjamunModel model;
    public CheckBox bookmarkCheck;

    public ChunjamunScreenView(Context context, int listIndex, ActionRequester request, boolean isShowWideBanner) {
        // These fields are set before inflating, because setView reads mListIndex and the model.
        super(context);
        this.mListIndex = listIndex;
        this.mRequest = request;
        this.mIsShowWideBanner = isShowWideBanner;
        VocabularyDatabase database = VocabularyDatabase.getInstance(context);
        setListSize(database.getListSize());
        // The pager position is mapped to the database row id first, and the record is loaded by
        // that id.
        model = database.getData(database.getIdFromPosition(listIndex));
        LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_chunjamun_view_screen"), this);
        // The page inflates into itself, so setView is given this view.
        setView(this);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        ((TextView) view.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_hanja"))).setText(model.getHanja());
        ((TextView) view.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_means"))).setText(model.getMeans() + " " + model.getSound());
        ((TextView) view.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_example"))).setText(
                model.getExample() + " (" + model.getExample_sound() + ") " + model.getExample_means());
        ImageView left = view.findViewById(RManager.getID(mContext, "iv_chunjamun_screen_arrow_left"));
        ImageView right = view.findViewById(RManager.getID(mContext, "iv_chunjamun_screen_arrow_right"));
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interaction is reported before the move is requested.
                onUserInterAction();
                // This requests the previous index; the arrow state comes from setArrowView with
                // the list size set in the constructor.
                moveTo(mListIndex - 1);
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                moveTo(mListIndex + 1);
            }
        });
        setArrowView(left, right);
        bookmarkCheck = view.findViewById(RManager.getID(mContext, "cb_chunjamun_screen_menu_bookmark"));
        setBookmark(VocabularyDatabase.getInstance(mContext), bookmarkCheck, model.getId());
    }

    /** Asks the pager to move, as the other list pages do. */
    private void moveTo(int index) {
        // The target index travels under "list_index" in the message's data bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("list_index", index);
        Message message = new Message();
        message.setData(bundle);
        // The handler is a static field, so every list page posts its moves to the same place.
        CommonContentsLoader.mMoveItemHandler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bookmark is bound again so that a change made while the page was hidden shows up.
        setBookmark(VocabularyDatabase.getInstance(mContext), bookmarkCheck, model.getId());
    }
}
