/*
 * Shows one idiom's detail page inside a fragment. The factory methods pack the model, list size,
 * list position, search flag and optional search word into the argument bundle. onCreateView then
 * inflates the layout, resolves the model, wires the views and fills the header lists. The model
 * comes from the bundle when the page was opened from a search, and otherwise from
 * IdiomDataManager by list position. The two arrows ask the hosting IdiomDetailsActivity to move
 * one item back or forward, and the explanation text marks the search word when one is present.
 */
package idiom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.studytype.BaseDetailFragment;

import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.CustomScrollView;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomDetailsActivity;
import com.lantatix.fineadscreensdk.util.TextHelper;
import com.lantatix.util.RManager;

import idiom.IdiomDataManager;
import idiomdata.IdiomHeaderBinder;

/**
 * 항목 상세 Fragment
 */
public class IdiomDetailFragment extends BaseDetailFragment {

    // view
    public CustomScrollView scrollView;
    public ImageView leftArrow, rightArrow;
    public RecyclerView topList, topSecondList;
    public TextView explainView;

    // data
    public IdiomModel idiomModel;


    /** 팩토리 메서드 */
    public static IdiomDetailFragment newInstance(@Nullable IdiomModel idiomModel, int listSize, int listIndex, boolean isSearch) {
        // Values set with setArguments stay in the fragment's argument Bundle, so they remain
        // available when the framework re-creates the fragment; the model is stored as a
        // Parcelable and may be null.
        IdiomDetailFragment fragment = new IdiomDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("idiom_model", idiomModel);
        bundle.putInt("listSize", listSize);
        bundle.putInt("listIndex", listIndex);
        bundle.putBoolean("isSearch", isSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 팩토리 메서드(검색어 포함) */
    public static IdiomDetailFragment newInstance(@Nullable IdiomModel idiomModel, int listSize, int listIndex, String strFindWord, boolean ... isSearch) {
        // Uses the same keys as the other factory, plus str_find_word; only the first element of
        // isSearch is stored, so a caller must pass at least one boolean.
        IdiomDetailFragment fragment = new IdiomDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("idiom_model", idiomModel);
        bundle.putInt("listSize", listSize);
        bundle.putInt("listIndex", listIndex);
        bundle.putBoolean("isSearch", isSearch[0]);
        bundle.putString("str_find_word", strFindWord);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: loadIdiom must set idiomModel before initViews builds the explanation
        // from it, and bindHeader and setArrowView need the views that initViews looks up.
        View view = inflater.inflate(RManager.getLayoutID(getContext(), "fassdk_idiom_fragment_details"), container, false);
        getIntentData();
        loadIdiom();
        initViews(view);
        setArrowView(leftArrow, rightArrow);
        bindHeader();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lays out the scroll view again when the page resumes; this is skipped while the view has
        // not been assigned.
        if (scrollView != null) {
            scrollView.requestLayout();
        }
    }

    // ========================================
    // 데이터 로딩
    // ========================================

    /**
     * 데이터 로딩
     */
    public final void loadIdiom() {
        if (isSearch) {
            // A search result carries its own model in the arguments rather than a position in the
            // manager's list.
            idiomModel = getArguments().getParcelable("idiom_model");
        } else {
            IdiomDataManager idiomDataManager = IdiomDataManager.getInstance(getActivity());
            // The list position is first mapped to an idiom id, and that id is then used to fetch
            // the model.
            int idiomId = idiomDataManager.getIdFromPosition(mListIndex);
            idiomModel = idiomDataManager.getData(idiomId);
        }
    }

    /**
     * 헤더 바인딩
     */
    public final void bindHeader() {
        // The final null leaves the explanation view out of the header binding, whereas the screen
        // view passes its explanation view and a header mode.
        IdiomHeaderBinder.setHeader(getContext(), idiomModel, topList, topSecondList, null);
    }

    /**
     * IdiomModel 반환
     * @return IdiomModel
     */
    public IdiomModel getIdiomModel() {
        return idiomModel;
    }

    // ========================================
    // 화면 구성
    // ========================================

    /**
     * 화면 구성
     */
    public final void initViews(View view) {
        scrollView = view.findViewById(RManager.getID(getContext(), "sv_idiom_details"));
        leftArrow = view.findViewById(RManager.getID(getContext(), "iv_idiom_details_arrow_left"));
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation works only when the host is IdiomDetailsActivity; at position 4 this
                // asks for item 3, and the right arrow asks for item 5.
                if (getActivity() instanceof IdiomDetailsActivity) {
                    ((IdiomDetailsActivity)getActivity()).moveItem(mListIndex - 1);
                }
            }
        });
        rightArrow = view.findViewById(RManager.getID(getContext(), "iv_idiom_details_arrow_right"));
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof IdiomDetailsActivity) {
                    ((IdiomDetailsActivity)getActivity()).moveItem(mListIndex + 1);
                }
            }
        });
        topList = view.findViewById(RManager.getID(getContext(), "rv_idiom_details_top"));
        topSecondList = view.findViewById(RManager.getID(getContext(), "rv_idiom_details_top_second"));
        explainView = view.findViewById(RManager.getID(getContext(), "tv_idiom_details_explain"));
        // With a search word, TextHelper sets the text and marks the word using the given colour
        // value; without one, the plain text is set.
        if (!TextUtils.isEmpty(mFindStr)) {
            TextHelper.findText(explainView, buildExplainText(), mFindStr, -3477078, true);
        } else {
            explainView.setText(buildExplainText());
        }
    }

    public final String buildExplainText() {
        // The origin is appended after a blank line only when it is non-null and non-empty:
        // explain A with origin B gives "A\n\nB", and an empty origin gives just "A".
        return idiomModel.getExplain() +
                (idiomModel.getOrigin() != null && !idiomModel.getOrigin().isEmpty()
                        ? "\n\n" + idiomModel.getOrigin() : "");
    }
}
