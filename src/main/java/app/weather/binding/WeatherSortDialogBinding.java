package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * 정렬 선택 다이얼로그 레이아웃에 대한 ViewBinding 클래스
 * 
 * <p>이 클래스는 weatherlib_dialog_sort_selection 레이아웃과 연결됩니다.</p>
 */
public final class WeatherSortDialogBinding implements ViewBinding {
    /**
     * Root of weatherlib_dialog_sort_selection and the value of getRoot.
     */
    @NonNull
    public final NestedScrollView rootLayout;

    /**
     * 첫 번째 정렬 항목
     * <br><b>XML:</b> tv_sort_item_1
     */
    @NonNull
    public final TextView tvSortItem1;

    /**
     * 두 번째 정렬 항목
     * <br><b>XML:</b> tv_sort_item_2
     */
    @NonNull
    public final TextView tvSortItem2;

    /**
     * 세 번째 정렬 항목
     * <br><b>XML:</b> tv_sort_item_3
     */
    @NonNull
    public final TextView tvSortItem3;

    /**
     * WeatherSortDialogBinding 생성자
     * 
     * @param rootView 바인딩할 루트 레이아웃 뷰 (NestedScrollView)
     * @param tvSortItem1 첫 번째 정렬 항목 TextView
     * @param tvSortItem2 두 번째 정렬 항목 TextView
     * @param tvSortItem3 세 번째 정렬 항목 TextView
     */
    public WeatherSortDialogBinding(
            @NonNull NestedScrollView rootView,
            @NonNull TextView tvSortItem1,
            @NonNull TextView tvSortItem2,
            @NonNull TextView tvSortItem3
    ) {
        this.rootLayout = rootView;
        this.tvSortItem1 = tvSortItem1;
        this.tvSortItem2 = tvSortItem2;
        this.tvSortItem3 = tvSortItem3;
    }

    /**
     * 바인딩 구현체의 루트 뷰를 반환
     * 
     * @return 정렬 선택 다이얼로그의 최상위 컨테이너 (NestedScrollView)
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootLayout;
    }

    /**
     * 지정된 LayoutInflater를 사용하여 WeatherSortDialogBinding 인스턴스를 생성
     * 
     * @param inflater 레이아웃 XML을 inflate하는 데 사용될 LayoutInflater
     * @return 새로 생성된 WeatherSortDialogBinding 인스턴스
     */
    @NonNull
    public static WeatherSortDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 지정된 부모 뷰에 LayoutInflater를 사용하여 WeatherSortDialogBinding 인스턴스를 생성
     * 
     * @param inflater 레이아웃 XML을 inflate하는 데 사용될 LayoutInflater
     * @param parent inflate된 레이아웃이 추가될 부모 뷰 (nullable)
     * @param attachToParent true인 경우 inflate된 레이아웃을 부모에 자동으로 추가
     * @return 새로 생성된 WeatherSortDialogBinding 인스턴스
     */
    @NonNull
    public static WeatherSortDialogBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        // Inflated unattached so that bind gets the NestedScrollView root; it is added to parent
        // by hand only when requested. A null parent with attachToParent true throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.weatherlib_dialog_sort_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 기존에 inflate된 루트 뷰에서 WeatherSortDialogBinding 인스턴스를 생성
     * 
     * @param rootView 바인딩할 루트 View (NestedScrollView와 호환되어야 함)
     * @return 바인딩된 WeatherSortDialogBinding 인스턴스
     * @throws NullPointerException 필수 뷰를 찾을 수 없는 경우
     */
    @NonNull
    public static WeatherSortDialogBinding bind(@NonNull View rootView) {
        // 첫 번째 정렬 항목 찾기
        int id = R.id.tv_sort_item_1;
        TextView tvSortItem1 = ViewBindings.findChildViewById(rootView, id);
        if (tvSortItem1 == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        // 두 번째 정렬 항목 찾기
        id = R.id.tv_sort_item_2;
        TextView tvSortItem2 = ViewBindings.findChildViewById(rootView, id);
        if (tvSortItem2 == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        // 세 번째 정렬 항목 찾기
        id = R.id.tv_sort_item_3;
        TextView tvSortItem3 = ViewBindings.findChildViewById(rootView, id);
        if (tvSortItem3 == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        // Unchecked cast done last, so a root of the wrong type fails only after all three items
        // were found. The three items are looked up in order 1 to 3, and the first missing one is
        // the one reported.
        return new WeatherSortDialogBinding((NestedScrollView) rootView, tvSortItem1, tvSortItem2, tvSortItem3);
    }
}
