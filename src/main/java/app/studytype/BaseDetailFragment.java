package app.studytype;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One item of a details pager: its position in the list, or the item found by a search.
 */
public class BaseDetailFragment extends Fragment {
    public int mListIndex;
    public int mListSize;
    public boolean isSearch;
    public String mFindStr;

    public void getIntentData() {
        Bundle args = getArguments();
        // Without arguments the fields keep index 0, size 0, no search and a null word.
        if (args == null) return;
        mListIndex = args.getInt("listIndex", 0);
        mListSize = args.getInt("listSize", 0);
        isSearch = args.getBoolean("isSearch", false);
        // null when no search word was passed.
        mFindStr = args.getString("str_find_word");
    }

    /** The left arrow hides on the first item, the right one on the last; both for a search. */
    public void setArrowView(ImageView left, ImageView right) {
        if (left != null) left.setVisibility(isSearch || mListIndex <= 0 ? View.INVISIBLE : View.VISIBLE);
        // Size 0 or 1 makes mListSize - 1 <= index, so the right arrow hides.
        if (right != null) right.setVisibility(isSearch || mListIndex >= mListSize - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
