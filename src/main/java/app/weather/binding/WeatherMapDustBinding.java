package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.google.android.gms.maps.MapView;

/**
 * 미세먼지 지도 레이아웃에 대한 ViewBinding 클래스
 * 
 * <p>이 클래스는 weatherlib_map_view_fine_dust 레이아웃과 연결됩니다.</p>
 */
public final class WeatherMapDustBinding implements ViewBinding {
    /**
     * Root of weatherlib_map_view_fine_dust and the value of getRoot.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * 지도 하단 시트 컨테이너 FrameLayout
     * <br><b>XML:</b> weather_map_bottom_sheet_container
     */
    @NonNull
    public final FrameLayout weatherMapBottomSheetContainer;

    /**
     * 미세먼지 지도 뒤로가기 버튼 ImageView
     * <br><b>XML:</b> weather_map_dust_back_btn
     */
    @NonNull
    public final ImageView weatherMapDustBackBtn;

    /**
     * 미세먼지 지도 리스트 RecyclerView
     * <br><b>XML:</b> weather_map_dust_list_rv
     */
    @NonNull
    public final RecyclerView weatherMapDustListRv;

    /**
     * 미세먼지 지도 MapView
     * <br><b>XML:</b> weather_map_dust_mv
     * <br><b>설명:</b> Google Maps 기반 지도
     */
    @NonNull
    public final MapView weatherMapDustMv;

    /**
     * 지도 검색 버튼 ImageView
     * <br><b>XML:</b> weather_map_dust_search_btn
     */
    @NonNull
    public final ImageView weatherMapDustSearchBtn;

    /**
     * 미세먼지 지도 검색 영역 카드뷰
     * <br><b>XML:</b> weather_map_dust_search_card
     */
    @NonNull
    public final CardView weatherMapDustSearchCard;

    /**
     * 지도 검색 입력창 EditText
     * <br><b>XML:</b> weather_map_dust_search_edit  
     */
    @NonNull
    public final EditText weatherMapDustSearchEdit;


    /**
     * Parameter order follows the alphabetical XML IDs. The two ImageViews, back and search, share
     * a type, so mixing them up would still compile.
     */
    public WeatherMapDustBinding(
            @NonNull RelativeLayout rootView,
            @NonNull FrameLayout weatherMapBottomSheetContainer,
            @NonNull ImageView weatherMapDustBackBtn,
            @NonNull RecyclerView weatherMapDustListRv,
            @NonNull MapView weatherMapDustMv,
            @NonNull ImageView weatherMapDustSearchBtn,
            @NonNull CardView weatherMapDustSearchCard,
            @NonNull EditText weatherMapDustSearchEdit
    ) {
        this.rootLayout = rootView;
        this.weatherMapBottomSheetContainer = weatherMapBottomSheetContainer;
        this.weatherMapDustBackBtn = weatherMapDustBackBtn;
        this.weatherMapDustListRv = weatherMapDustListRv;
        this.weatherMapDustMv = weatherMapDustMv;
        this.weatherMapDustSearchBtn = weatherMapDustSearchBtn;
        this.weatherMapDustSearchCard = weatherMapDustSearchCard;
        this.weatherMapDustSearchEdit = weatherMapDustSearchEdit;
    }

    /**
     * 바인딩 구현체의 루트 뷰를 반환
     * 
     * @return 미세먼지 지도 레이아웃의 최상위 컨테이너 (RelativeLayout)
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * 지정된 LayoutInflater를 사용하여 WeatherMapDustBinding 인스턴스를 생성
     * 
     * @param inflater 레이아웃 XML을 inflate하는 데 사용될 LayoutInflater
     * @return 새로 생성된 WeatherMapDustBinding 인스턴스
     */
    @NonNull
    public static WeatherMapDustBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 지정된 부모 뷰에 LayoutInflater를 사용하여 WeatherMapDustBinding 인스턴스를 생성
     * 
     * @param inflater 레이아웃 XML을 inflate하는 데 사용될 LayoutInflater
     * @param parent inflate된 레이아웃이 추가될 부모 뷰 (nullable)
     * @param attachToParent true인 경우 inflate된 레이아웃을 부모에 자동으로 추가
     * @return 새로 생성된 WeatherMapDustBinding 인스턴스
     */
    @NonNull
    public static WeatherMapDustBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        // Inflated with attachToParent false so that bind always sees the RelativeLayout root.
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.weatherlib_map_view_fine_dust, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 기존에 inflate된 루트 뷰에서 WeatherMapDustBinding 인스턴스를 생성
     * 
     * @param rootView 바인딩할 루트 View (RelativeLayout과 호환되어야 함)
     * @return 바인딩된 WeatherMapDustBinding 인스턴스
     * @throws NullPointerException 필수 뷰를 찾을 수 없는 경우
     */
    @NonNull
    public static WeatherMapDustBinding bind(@NonNull View rootView) {
        // 뷰 ID로 각 뷰 찾기
        int id = R.id.weather_map_bottom_sheet_container;
        // Views are checked in the constructor's parameter order. The exception names only the
        // first missing ID, so later missing views show up one at a time.
        FrameLayout weatherMapBottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapBottomSheetContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        id = R.id.weather_map_dust_back_btn;
        ImageView weatherMapDustBackBtn = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapDustBackBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        id = R.id.weather_map_dust_list_rv;
        RecyclerView weatherMapDustListRv = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapDustListRv == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        id = R.id.weather_map_dust_mv;
        MapView weatherMapDustMv = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapDustMv == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        id = R.id.weather_map_dust_search_btn;
        ImageView weatherMapDustSearchBtn = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapDustSearchBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        id = R.id.weather_map_dust_search_card;
        CardView weatherMapDustSearchCard = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapDustSearchCard == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }

        id = R.id.weather_map_dust_search_edit;
        EditText weatherMapDustSearchEdit = ViewBindings.findChildViewById(rootView, id);
        if (weatherMapDustSearchEdit == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                rootView.getResources().getResourceName(id));
        }


        // The root cast comes after all lookups; a non-RelativeLayout root throws
        // ClassCastException rather than the missing-view NullPointerException.
        return new WeatherMapDustBinding(
                (RelativeLayout) rootView,
                weatherMapBottomSheetContainer,
                weatherMapDustBackBtn,
                weatherMapDustListRv,
                weatherMapDustMv,
                weatherMapDustSearchBtn,
                weatherMapDustSearchCard,
                weatherMapDustSearchEdit
        );
    }
}
