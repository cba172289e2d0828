package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherDetailContentView;

/**
 * 날씨 상세 페이지의 개별 아이템 레이아웃에 대한 ViewBinding 클래스
 * 
 * <p>이 클래스는 weatherlib_detail_pager_item 레이아웃과 연결됩니다.</p>
 * 
 * <p>레이아웃 구조:</p>
 * <pre>
 * SwipeRefreshLayout
 * └── weather_detail_content
 * </pre>
 */
public final class WeatherDetailPagerItemBinding implements ViewBinding {
    /**
     * Root of weatherlib_detail_pager_item and the value of getRoot. It is the same object as
     * swipeWeatherActivity.
     */
    @NonNull
    public final SwipeRefreshLayout rootLayout;

    /**
     * 스와이프 새로고침을 지원하는 메인 컨테이너
     * <br><b>설명:</b> 루트 뷰와 같은 SwipeRefreshLayout
     */
    @NonNull
    public final SwipeRefreshLayout swipeWeatherActivity;

    /**
     * 날씨 상세 컨텐츠 영역
     * <br><b>XML:</b> weather_detail_content
     */
    @NonNull
    public final WeatherDetailContentView weatherDetailContent;


    /**
     * WeatherDetailPagerItemBinding 생성자
     * 
     * <p>ViewBinding 클래스는 일반적으로 직접 인스턴스 생성보다는 
     * static 팩토리 메서드(inflate, bind)를 통해 생성하는 것을 권장합니다.</p>
     * 
     * @param rootView 바인딩할 루트 레이아웃 뷰 (SwipeRefreshLayout)
     * @param swipeWeatherActivity 스와이프 새로고침 컨테이너
     * @param weatherDetailContent 날씨 상세 컨텐츠 영역
     */
    public WeatherDetailPagerItemBinding(
            @NonNull SwipeRefreshLayout rootView,
            @NonNull SwipeRefreshLayout swipeWeatherActivity,
            @NonNull WeatherDetailContentView weatherDetailContent
    ) {
        this.rootLayout = rootView;
        this.swipeWeatherActivity = swipeWeatherActivity;
        this.weatherDetailContent = weatherDetailContent;
    }

    /**
     * 바인딩 구현체의 루트 뷰를 반환
     * 
     * @return 날씨 상세 페이지 아이템의 최상위 컨테이너 (SwipeRefreshLayout)
     */
    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootLayout;
    }

    /**
     * 지정된 LayoutInflater를 사용하여 WeatherDetailPagerItemBinding 인스턴스를 생성
     * 
     * @param inflater 레이아웃 XML을 inflate하는 데 사용될 LayoutInflater
     * @return 새로 생성된 WeatherDetailPagerItemBinding 인스턴스
     */
    @NonNull
    public static WeatherDetailPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 지정된 부모 뷰에 LayoutInflater를 사용하여 WeatherDetailPagerItemBinding 인스턴스를 생성
     * 
     * @param inflater 레이아웃 XML을 inflate하는 데 사용될 LayoutInflater
     * @param parent inflate된 레이아웃이 추가될 부모 뷰 (nullable)
     * @param attachToParent true인 경우 inflate된 레이아웃을 부모에 자동으로 추가
     * @return 새로 생성된 WeatherDetailPagerItemBinding 인스턴스
     */
    @NonNull
    public static WeatherDetailPagerItemBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        // Inflates unattached so bind receives the SwipeRefreshLayout root; the manual addView
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.weatherlib_detail_pager_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 기존에 inflate된 루트 뷰에서 WeatherDetailPagerItemBinding 인스턴스를 생성
     * 
     * @param rootView 바인딩할 루트 View (SwipeRefreshLayout과 호환되어야 함)
     * @return 바인딩된 WeatherDetailPagerItemBinding 인스턴스
     * @throws NullPointerException 필수 뷰를 찾을 수 없는 경우
     */
    @NonNull
    public static WeatherDetailPagerItemBinding bind(@NonNull View rootView) {
        // Cast first: a root of another type fails with ClassCastException before the content
        // lookup runs.
        SwipeRefreshLayout root = (SwipeRefreshLayout) rootView;

        // 날씨 상세 컨텐츠 뷰 찾기
        int id = R.id.weather_detail_content;
        // Lookup is relative to the root; the content view must be inside it, and a missing one
        // throws NullPointerException naming the ID.
        WeatherDetailContentView weatherDetailContent = ViewBindings.findChildViewById(rootView, id);
        if (weatherDetailContent == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        // The root is passed twice because the swipe container is the root itself and has no
        // separate ID lookup.
        return new WeatherDetailPagerItemBinding(
                root,
                root, // swipeWeatherActivity는 루트와 동일
                weatherDetailContent
        );
    }
}
