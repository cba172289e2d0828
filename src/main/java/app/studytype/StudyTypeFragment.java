package app.studytype;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

import adapter.ViewOptions;
import decoration.ChartDescription;

import java.util.ArrayList;

public class StudyTypeFragment extends Fragment {
    /**
     * 공부 방법 Layout
     */
    public RelativeLayout studyTypeLayout;
    /**
     * 공부 방법 ViewOptions
     */
    public ViewOptions adapter;
    /**
     * 공부 방법 RecyclerView
     */
    public RecyclerView recyclerView;
    /**
     * 공부 방법별 list
     */
    public ArrayList<String> studyTypes;
    public OnStudyListener listener;

    /**
     * 속한 액티비티가 OnStudyListener 인터페이스를 구현하고 있는지 검사
     *
     * @param context onAttach가 적용된 context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnStudyListener) {
            listener = (OnStudyListener) context;
        } else {
            // Fails fast at attach time, so a host without the listener is caught before any click
            // can reach it.
            throw new RuntimeException(context.toString() + " must implement OnStudyListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container's context is used for inflation, so container must not be null here.
        View v = (View) LayoutInflater.from(container.getContext()).
                inflate(RManager.getLayoutID(getContext(), "fassdk_common_fragment_study_type"), container, false);
        GraphicsUtil.setTypepace(v);
        initViews(v);
        // Runs after initViews because initViews replaces studyTypes with a new empty list;
        // subclasses fill that list here before setUpRecyclerView hands it to the adapter.
        setList(studyTypes);
        setUpRecyclerView();
        return v;
    }

    /**
     * objects 초기화
     *
     * @param view 공부 방법 Layout과 RecyclerView를 찾기 위한 view
     */
    public final void initViews(View view) {
        // A fresh empty list on every view creation, so entries from an earlier view do not carry
        // over.
        studyTypes = new ArrayList<>();
        studyTypeLayout = view.findViewById(RManager.getID(getContext(), "rl_common_study_type"));
        recyclerView = view.findViewById(RManager.getID(getContext(), "rv_common_study"));
    }

    /**
     * adapter에 대한 세팅과 리스너 달기
     */
    public final void setUpRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //decoration
        int ITEM_DECORATION = (int) getContext().getResources().getDimension(RManager.getDimenID(getContext(), "fassdk_common_list_example_margin"));
        recyclerView.addItemDecoration(new ChartDescription(ITEM_DECORATION));

        //adapter
        adapter = new ViewOptions(getContext(), studyTypes);

        adapter.setListener(new ViewOptions.ItemClickListener() {
            @Override
            public void onClickItem(int position) {
                // Clicks are turned off before the listener runs, so only the first tap is
                // delivered; nothing in this class turns them back on.
                disableClickable();
                onClickStudyType(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 아이템 클릭을 막는 메소드
     */
    public final void disableClickable() {

        // Already disabled: returning early avoids setting the same state again.
        if (!adapter.isClickable()) {
            return;
        }

        adapter.setClickable(false);

    }

    /**
     * 베이스 배경색 설정
     *
     * @param colorName 배경색을 적용할 color name
     */
    public void setBackgroundColor(String colorName) {
        // colorName is looked up as a color resource name; the layout must already be inflated, so
        // call this only after onCreateView.
        studyTypeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), colorName)));
    }

    /**
     * Activity에서 분리될 때 리스너 해제
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity; onClickStudyType
        // then does nothing.
        listener = null;
    }

    public void onClickStudyType(int arrayPosition) {
        // A click arriving after onDetach finds no listener and is dropped.
        if (listener != null) {
            listener.onClickStudyType(arrayPosition);
        }
    }

    /**
     * 공부 방법 목록 지정 (기본 구현은 아무것도 하지 않음)
     */
    public void setList(ArrayList<String> _studyTypes) {
    }

    public interface OnStudyListener {
        /**
         * 공부 방법 중 하나를 선택 했을때
         *
         * @param arrayPosition 클릭된 아이템의 position
         */
        void onClickStudyType(int arrayPosition);

    }

}
