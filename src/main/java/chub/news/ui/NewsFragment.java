/*
 * Shows one category's news in a two-column grid inside a nested scroll view, with a Lottie
 * progress view shown while data loads. The host calls setCategoryNewsLayout after the view
 * exists. That call refreshes the category from the network when the database says the data is
 * due, reads the list back from the database and hands it to setupRecyclerView. The shared
 * newsList drives the span sizes, the item spacing and the adapter, and a trailing ETC_TOP item is
 * appended before display. When the list holds an AD_APP entry, loadAppAd fills or drops that slot
 * before the adapter receives the data and the progress view is hidden.
 */
package chub.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.finechubsdk.R;

import app.chub.adapter.ChubListAdapter;
import app.news.ErrorLogger;
import app.news.NewsDatabaseHelper;
import settings.AdConfigManager;
import model.AdConfig2;
import model.AppAd;
import model.AppAdListItem;
import model.AppAdResponse;
import model.NewsItem;
import hub.config.CategoryNewsRequester;
import hub.config.ContentsRequester;
import listener.CHubClickListener;
import listener.CHubResponseListener;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
    /**
     * Category index passed through newInstance and restored from the arguments in onCreateView.
     */
    public int position;

    public NestedScrollView scrollView;
    public RecyclerView recyclerView;

    /**
     * Shared by the decoration, the span lookup and loadAppAd, so positions in all three refer to
     * this same list; loadAppAd removes or replaces one entry in place.
     */
    public ArrayList<NewsItem> newsList;

    public ChubListAdapter adapter;

    /**
     * Pointer-down coordinates in pixels, kept from ACTION_DOWN for the later ACTION_MOVE events
     * of the same gesture.
     */
    public float touchStartX;
    public float touchStartY;

    public View containerView;

    public LottieAnimationView progressAnimation;

    /**
     * Set once the adapter is attached and the data or the app ad load has been started; an ad
     * response may still arrive afterwards.
     */
    public boolean isImportComplete;

    /**
     * Chooses bottom gaps and side paddings from the content type of the matching newsList entry,
     * so newsList must match the adapter's data whenever layout runs.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int smallGap;
        public int itemGap;
        public int mediumGap;
        public int largeGap;


        /**
         * Converts dp sizes to pixels for the current screen; at density 2.0 the 12dp gap becomes
         * 24px. If the conversion throws, all gaps stay 0.
         */
        public ItemSpacingDecoration(Context context) {
            try {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                smallGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,displayMetrics);
                itemGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,displayMetrics);
                mediumGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,displayMetrics);
                largeGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,displayMetrics);
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        /**
         * A view with no adapter position (-1, for example while it is being removed) keeps the
         * zero offsets set by the superclass call.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if(position >= 0){
                String viewType = newsList.get(position).getContentsType();
                if("NEWS_MIDDLE_THUMBNAIL".equals(viewType)) {
                    outRect.bottom = itemGap;
                    // For half-width thumbnails the side spacing goes into the view's padding, not
                    // the offsets. The left column gets 16dp outside and 7dp inside and the right
                    // column the mirror, giving a 14dp gutter between them and 16dp at both screen
                    // edges.
                    int index =  ((GridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex();
                    if(index == 0){
                        view.setPadding(mediumGap,view.getPaddingTop(),smallGap,view.getPaddingBottom());
                    }else if(index == 1){
                        view.setPadding(smallGap,view.getPaddingTop(),mediumGap,view.getPaddingBottom());
                    }
                }else if(position == newsList.size() -2){ //마지막 ETC_TOP 항목 직전이면 하단 간격 없음

                }else {
                    // Full-width content and ad types get a 12dp bottom gap, except a banner at
                    // position 0, which gets none; every other type sits flush.
                    if("AD_NATIVE".equals(viewType) ||
                            "AD_APP".equals(viewType) ||
                            "NEWS_POPPIN".equals(viewType) ||
                            "NEWS_VIDEO".equals(viewType) ||
                            "NEWS_THUMBNAIL_WIDE".equals(viewType) ||
                            "AD_WIDEVIEW".equals(viewType) ||
                            ("AD_BANNER".equals(viewType) && position > 0) ||
                            ("AD_BANNER_BIG".equals(viewType) && position > 0)
                    ){
                        outRect.bottom = itemGap;
                    }else {
                        outRect.bottom = 0;
                    }
                }
            }
        }
    }


    /**
     * The RecyclerView sits inside the NestedScrollView, so scrolling is reported by the outer
     * view, and the adapter's ad check runs on each of its scroll changes.
     */
    private void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        if(adapter != null&& recyclerView != null){
            adapter.checkADLoaded(recyclerView);
        }
    }

    /**
     * Stores the position in the arguments bundle, which the framework keeps when it recreates the
     * fragment, rather than in a constructor parameter.
     */
    public static NewsFragment newInstance(int position) {
        NewsFragment myFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

        // Inflated without attaching; the container adds the returned view itself.
        View rootView = getLayoutInflater().inflate(R.layout.chub_fragment, container, false);

        if (null != rootView) {
            scrollView = (NestedScrollView) rootView.findViewById(R.id.nsv_recycler);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_chub);
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, x, y, oldX, oldY) -> onScrollChanged(scrollView, x, y, oldX, oldY)
            );
        }
        return rootView;
    }

    /**
     * Needs onCreateView to have run, because setupRecyclerView does nothing without recyclerView.
     * The progress view inside containerView is shown first and is hidden only once data reaches
     * the adapter.
     */
    public void setCategoryNewsLayout(final String categoryCode, View containerView, CHubClickListener listener){
        this.containerView = containerView;
        showProgress();
        final NewsDatabaseHelper dbHelper = NewsDatabaseHelper.createInstance(getContext());
        // When the database reports the category is due for a refresh, the request is sent first.
        // Both callbacks then read the database, so a failed request still shows whatever was
        // cached.
        if(dbHelper.checkCategoryNewsUpdateTime(categoryCode)){
            CategoryNewsRequester requester = new CategoryNewsRequester(getContext());
            requester.setOnCHubResponseListener(new CHubResponseListener() {
                @Override
                public void onSuccess() {
                    newsList = dbHelper.getCategoryNewsList(categoryCode);
                    setupRecyclerView(listener);
                }

                @Override
                public void onFailure() {
                    newsList = dbHelper.getCategoryNewsList(categoryCode);
                    setupRecyclerView(listener);
                }
            });
            requester.requestCategoryNews("home",categoryCode);
        }else {
            newsList = dbHelper.getCategoryNewsList(categoryCode);
            setupRecyclerView(listener);
        }
    }

    /**
     * Scrolls the outer NestedScrollView, which owns the scrolling, rather than the RecyclerView.
     */
    public void topScroll() {
        scrollView.scrollTo(0, 0);
    }

    public final void setupRecyclerView(CHubClickListener listener) {
        if(newsList != null) {
            try {
                // Two spans per row: NEWS_MIDDLE_THUMBNAIL items take one span each, so two sit
                // side by side, and every other type spans the full width.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if ("NEWS_MIDDLE_THUMBNAIL".equals(newsList.get(position).getContentsType())) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                });

                if (recyclerView != null) {
                    recyclerView.setLayoutManager(layoutManager);
                    // Setup can run more than once on the same RecyclerView; the count check keeps
                    // a single spacing decoration so gaps are not added twice.
                    if(recyclerView.getItemDecorationCount() == 0) {
                        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getContext());
                        recyclerView.addItemDecoration(itemDecoration);
                    }

                    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
                            switch (event.getAction()){
                                // Claims the gesture from the parents first, so the outer scroll
                                // view does not take it before a direction is known.
                                case MotionEvent.ACTION_DOWN: {
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                                    touchStartX = event.getX();
                                    touchStartY = event.getY();
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE:
                                    float diffX = touchStartX - event.getX();
                                    float diffY = touchStartY - event.getY();
                                    // A mostly horizontal drag hands the gesture back to the
                                    // parents. From (100,200) to (60,210), diffX is 40 and the
                                    // vertical distance is 10, so parents may intercept; a drag to
                                    // (60,230) keeps the claim because the vertical distance is
                                    // 30.
                                    if(Math.abs(diffX) > 30 && Math.abs(diffY) < 20){
                                        recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                    }
                            }

                            // Never intercepts, so the RecyclerView's own touch handling is
                            // unchanged.
                            return false;
                        }
                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                        }
                        @Override
                        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                        }
                    });

                    if(getContext() != null) {
                        // The adapter is attached before it has data; data is set either below or
                        // when the app ad request completes.
                        adapter = new ChubListAdapter(getContext(), scrollView);
                        if (listener != null) {
                            adapter.setOnCHubClickListener(listener);
                        }
                        recyclerView.setAdapter(adapter);
                        boolean pubnativeADExists = false;

                        try{

                            // The ETC_TOP marker is appended only to a non-empty list, so an empty
                            // category stays empty. It goes into the shared list that is later
                            // passed to the adapter.
                            if(!newsList.isEmpty()) {
                                NewsItem item = new NewsItem();
                                item.setContentsType("ETC_TOP");
                                newsList.add(item);
                            }


                            // After the loop, index is the position of the first AD_APP entry when
                            // one exists; any later AD_APP entries stay in the list untouched.
                            int index = 0;
                            for(NewsItem eachItem : newsList){
                                //적재된 리스트를 순환 하며 AD_APP 유형의 데이터가 있는지 체크 후 있을 경우 앱 광고서버로 부터 데이터를 호출 한 뒤에 플레이
                                //그렇지 않을 경우 리스트가 셋팅되기 전 바로 플레이
                                String ctype = eachItem.getContentsType();
                                if("AD_APP".equals(ctype)){
                                    pubnativeADExists = true;
                                    break;
                                }
                                index++;
                            }

                            // Only this branch defers setListData and hideProgress, to the end of
                            // loadAppAd.
                            if(pubnativeADExists){
                                loadAppAd(index);
                            }else {
                                adapter.setListData(newsList);
                                hideProgress();
                            }

                        }catch (Exception e){
                            // A failure while preparing still shows the list as it stands, so the
                            // progress view does not stay up.
                            adapter.setListData(newsList);
                            hideProgress();
                            ErrorLogger.printStackTrace(e);
                        }


                        isImportComplete = true;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.printStackTrace(e);
            }
        }
    }

    /**
     * 지정한 index의 app광고 데이터를 호출하여 셋팅
     */
    public final void loadAppAd(int index) {
        // Every path ends the same way: the placeholder at index is either replaced with the
        // loaded ad or removed, then the list goes to the adapter and the progress view is hidden.
        // The index must still point to the placeholder when the response arrives, so newsList
        // must not change while the request is pending.
        try{
            String platformKey = null;
            String cPlatformId = "";
            String apiUrl = "";
            AdConfigManager manager = AdConfigManager.createInstance(getContext());

            // Page-specific "app_news" settings win; the general "app" settings are used only when
            // those are missing or empty.
            ArrayList<AdConfig2> dataWithPageType = manager.getAdConfigData("app_news");
            if(dataWithPageType == null || dataWithPageType.isEmpty()){
                dataWithPageType = manager.getAdConfigData("app");
            }

            if(dataWithPageType != null && !dataWithPageType.isEmpty()){
                // The first entry with one of the two recognized platform ids is used, and only
                // the first id supplies a key. If none matches, cPlatformId ends as the id of the
                // last entry.
                for(int i = 0, n = dataWithPageType.size(); i<n; i++){
                    cPlatformId = dataWithPageType.get(i).getPlatformId();
                    if("finewords".equals(cPlatformId)){
                        apiUrl = dataWithPageType.get(i).getUrl();
                        platformKey = dataWithPageType.get(i).getPlatformKey();
                        break;
                    }else if("pubnative".equals(cPlatformId)){
                        apiUrl = dataWithPageType.get(i).getUrl();
                        break;
                    }
                }
            }

            // Example: entries with ids "a" then "b", neither recognized, leave cPlatformId "b"
            // and apiUrl empty, so the check below removes the placeholder.
            if(!"pubnative".equals(cPlatformId)){
                // With a missing URL or key no request is sent; the placeholder is dropped and
                // the list is shown.
                if(TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(platformKey)){
                    newsList.remove(index);
                    adapter.setListData(newsList);
                    hideProgress();

                }else {
                    ContentsRequester requester = new ContentsRequester(getContext());
                    requester.setOnContentsDataListener(new ContentsRequester.ContentsCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if(object instanceof AppAdResponse){
                                AppAdResponse response = (AppAdResponse) object;
                                AppAdListItem addItem = new AppAdListItem();
                                addItem.setPanelType("AD");
                                addItem.setContentsType("AD_APP");

                                // Each AppAd in the response is passed to the new item; elements
                                // of other types are skipped.
                                for(Object eachObject : response.getAppAdArrayList()){
                                    if(eachObject instanceof AppAd){
                                        addItem.setAppAdData((AppAd) eachObject);
                                    }
                                }

                                // An item without ads is dropped rather than shown as an empty
                                // slot; otherwise it takes the placeholder's position.
                                if(addItem.isListEmpty()){
                                    newsList.remove(index);
                                }else {
                                    newsList.set(index, addItem);
                                }
                            }else {
                                newsList.remove(index);
                            }

                            adapter.setListData(newsList);
                            hideProgress();
                        }

                        @Override
                        public void onFailure() {
                            newsList.remove(index);
                            adapter.setListData(newsList);
                            hideProgress();
                        }
                    });
                    requester.requestHttpFinewords(apiUrl, platformKey, 61);
                }
            }else {
                // For the second recognized platform id no request is made; the placeholder is
                // removed and the list shown.
                newsList.remove(index);
                adapter.setListData(newsList);
                hideProgress();
            }
        }catch (Exception e){
            ErrorLogger.printStackTrace(e);
            // Removing before display keeps an unfilled AD_APP placeholder out of the list even
            // when the config lookup itself failed.
            newsList.remove(index);
            adapter.setListData(newsList);
            hideProgress();
        }
    }

    /**
     * Looks up the animation inside containerView on each call, so it uses whichever container
     * setCategoryNewsLayout last set. If the view is missing, the container is still made visible,
     * and the failed start is logged.
     */
    public final void showProgress() {
        if(containerView != null){
            try {
                progressAnimation = containerView.findViewById(R.id.animation_progress);
                containerView.setVisibility(View.VISIBLE);
                progressAnimation.playAnimation();
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }
        }
    }

    /**
     * Hides the container even when the animation was never found; the animation is cancelled only
     * if showProgress located it.
     */
    public final void hideProgress() {
        if(containerView != null) {
            containerView.setVisibility(View.GONE);
            if(progressAnimation != null){
                progressAnimation.cancelAnimation();
            }
        }
    }
}
