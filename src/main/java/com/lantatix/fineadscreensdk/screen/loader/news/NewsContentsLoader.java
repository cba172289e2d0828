/*
 * Shows a horizontally paged list of news on the lock screen, with native ad pages mixed in.
 * setView inflates the container, then a background thread posts straight back to the UI thread,
 * which sets up the ViewPager and asks a NewsDataLoader for news. A successful result, or a
 * non-empty cache read one second after a failure, is turned into a NewsPagerAdapter. newsList,
 * viewPager, adapter and currentIndex are shared by the pager listener, the bottom buttons and
 * destroy, and stay null until loading finishes. Failures are reported with code 999 to the
 * listener kept by prepareContents.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.finechubsdk.data.NewsContentData;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import action.AdPageView;
import app.news.LandingUrlUtil;
import app.news2.NewsPagerAdapter;

import java.util.ArrayList;

/**
 * 잠금화면 통합검색바탕에 표시할 뉴스 컨텐츠 로더 클래스
 */
public class NewsContentsLoader extends ScreenContentsLoader {

    /**
     * Decided in setView. When true, ads are shown as pages inside the pager, one extra ad page is
     * placed first, and the separate banner is turned off.
     */
    public boolean isWideBannerAd;

    /**
     * Entries of type 0 are news and entries of type 1 are ad placeholders inserted by
     * buildPagerAdapter. Pager positions index straight into this list.
     */
    public ArrayList<NewsContentData> newsList;
    public ViewPager viewPager;
    /**
     * Position of the last selected page, used to find and dim that page when another is selected.
     * Starts at 0.
     */
    public int currentIndex;
    public NewsPagerAdapter adapter;

    public NewsDataLoader newsDataLoader;


    /**
     * 생성자
     */
    public NewsContentsLoader(Context context) {
        super(context);
    }

    @Override
    public boolean isPrepareContents() {
        return true;
    }

    /**
     * Kept so the load and adapter paths can report 999 later, after prepareContents has already
     * returned.
     */
    public OnPreparedListener preparedListener;
    @Override
    public void prepareContents(OnPreparedListener listener) {
        preparedListener = listener;
        if(listener != null) {
            // Readiness is reported with 1 right away. The news request only starts later, in
            // setView.
            listener.onPrepared(1);
        }
    }


    /**
     * 잠금화면에 들어갈 내부 뷰를 구성한다.
     */
    @Override
    public void setView(LinearLayout parentLayout) {
        // 광고 설정
        isWideBannerAd = isNeedToShowWideBannerAD();

        showLoadingAndLoad(parentLayout);
    }

    /**
     * 프리뷰 영역에 보여지는 모습처리를 하는 함수
     */
    @Override
    public void setPreview(@NonNull ThemePreviewData themeData) {
        View view;
        ImageView newsImageView;
        TextView newsTitleTextView;

        // The preview box uses fixed 45dp side margins, not the screen-width-based margins that
        // setupPager computes for the real pager.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , mContext.getResources().getDimensionPixelSize(RManager.getDimenID(mContext, "fassdk_pager_box_height")));
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());

        view = RManager.getLayout(mContext, "fassdk_view_pager_news");
        newsImageView = (ImageView) view.findViewById(RManager.getID(mContext, "iv_pager_news_image"));
        newsTitleTextView = (TextView) view.findViewById(RManager.getID(mContext, "tv_pager_news_title"));

        try {
            // The cast fails for a drawable that is not a bitmap. Any exception here falls back to
            // the plain resource, with no rounding or scaling.
            BitmapDrawable drawable = (BitmapDrawable) RManager.getDrawable(mContext, "fassdk_theme_sample_img");
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), drawable.getBitmap());
            roundedBitmapDrawable.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));
            newsImageView.setImageDrawable(roundedBitmapDrawable);

            // The image matrix set below only takes effect with the MATRIX scale type.
            newsImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required

            Matrix matrix = newsImageView.getImageMatrix();
            float imageWidth = newsImageView.getDrawable().getIntrinsicWidth();
            // 90dp equals the two 45dp margins, so the image is scaled to the box width. For
            // example, a 1080px screen at density 3 gives 1080 - 270 = 810px, so a 405px-wide
            // image gets scale 2, anchored at the top-left corner.
            int pxFromDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, mContext.getResources().getDisplayMetrics());
            float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels - pxFromDp;
            float scale = screenWidth / imageWidth;
            matrix.postScale(scale, scale, 0, 0);
            newsImageView.setImageMatrix(matrix);
        } catch (Exception e) {
            newsImageView.setImageResource(RManager.getDrawableID(mContext, "fassdk_theme_sample_img"));
            LogUtil.printStackTrace(e);
        }
        newsImageView.setTag(RManager.getID(mContext, "exclude_shadow"), true);

        newsTitleTextView.setText(RManager.getText(mContext, "fassdk_theme_sample_text_news"));
        newsTitleTextView.setVisibility(View.VISIBLE);

        themeData.parentsView.addView(view, layoutParams);
        themeData.parentsView.setGravity(Gravity.CENTER);
    }

    /**
     * 이미 구성해 놓은 잠금화면 내부 뷰들을 제거한다.
     * setView 메서드에서 사용하지 않는 리소스들을 해제하는 작업을 처리한다.
     */
    @Override
    public void destroy() {
        // With the adapter gone, onNativeAdRefresh does nothing from now on.
        if (adapter != null) {
            adapter = null;
        }

        if (newsList != null) {
            // After this the left bottom button does nothing, because it checks newsList for null.
            newsList.clear();
            newsList = null;
        }
    }

    @Override
    public boolean canShowBannerAD() {
        // A wide-banner setup already shows ads as pager pages, so the regular banner is
        // suppressed.
        return !isWideBannerAd;
    }

    @Override
    public void onNativeAdRefresh() {
        if(isWideBannerAd && adapter != null) {
            // The adapter is null until news has loaded and after destroy, so a refresh then is
            // skipped.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 잠금화면에서 백키를 눌렀을 경우 커스텀에서 처리해야할경우 사용
     */
    @Override
    public boolean handleBackey() {
        return false;
    }

    /**
     * 광고컨텐츠에서 보여줄수 있는지에 대한 여부
     * @return true 이면 광고컨텐츠에서 보여주지않음
     */
    @Override
    public boolean canShowCurtainNews() {
        return false;
    }

    /**
     * 하단영역에 표시될 내용들을 가져온다
     */
    @Override
    public ScreenBottomData getScreenBottomData() {

        // 버튼
        View.OnClickListener leftButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (newsList != null && newsList.size() > 0) {
                    Intent intent;
                    // 현재 보이는 뉴스의 링크로 이동
                    String newsUrl = newsList.get(viewPager.getCurrentItem()).getNewsUrl();
                    // The pager position indexes newsList, which holds both news and ad entries.
                    // Ad entries are created without a URL, so this check skips them.
                    if (!TextUtils.isEmpty(newsUrl)) {
                        intent = LandingUrlUtil.getLandingURLIntent(mContext, newsUrl);
                        actionRequester.doUnlockClick(intent, false);
                    }
                }

            }
        };
        View.OnClickListener rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");

                actionRequester.doUnlockClick(intent, true);
            }
        };

        // The left button opens the news on the current page. The right button unlocks with the
        // close action.
        return new ScreenBottomData(RManager.getDrawableID(mContext, "fassdk_btn_news"), null, leftButtonListener
                , RManager.getDrawableID(mContext, "fassdk_btn_unlock"), null, rightButtonListener);
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        return null;
    }

    /**
     * 뉴스 로딩 및 화면 처리
     *
     * @param parentLayout 부모 레이아웃
     */
    private void showLoadingAndLoad(final LinearLayout parentLayout) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the news view take the space left in the parent.
        layoutParams.weight = 1.0f;

        View view = RManager.getLayout(mContext, "fassdk_view_screen_news");
        parentLayout.addView(view, layoutParams);


        // 뉴스 가져오기
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread does no work itself; it only posts the load to the UI thread, so
                // setView returns before the pager is set up. mContext must be an Activity for
                // that post.
                loadNewsContentOnUiThread(parentLayout);
            }
        }).start();
    }

    /**
     * 뉴스 내용 구성을 UI 스레드에서 처리한다
     *
     * @param parentLayout 부모 레이아웃
     */
    private void loadNewsContentOnUiThread(final LinearLayout parentLayout) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNewsContent(parentLayout);
            }
        });
    }

    /**
     * The pager is set up first so viewPager exists when data arrives. The listener is registered
     * before the request starts, so no result is missed.
     */
    private void loadNewsContent(LinearLayout parentLayout) {
        setupPager(parentLayout);

        newsDataLoader = new NewsDataLoader(mContext);
        newsDataLoader.setOnNewsDataListener(new NewsDataLoader.OnNewsDataListener() {
            @Override
            public void onSuccess(ArrayList<NewsContentData> news) {
                newsList = news;
                // Replaces newsList with the cached list handed over by the loader.
                buildPagerAdapter();
            }

            @Override
            public void onFailure() {
                // NewsDataLoader reports failure only after finding the cache empty. This waits
                // one second, reads the cache once more, and reports 999 if it is still empty.
                new Handler().postDelayed(() -> applyNewsList(parentLayout), 1000L);
            }

            private void applyNewsList(LinearLayout parentLayout) {
                newsList = newsDataLoader.getCachedNews();

                if(newsList == null || newsList.isEmpty()) {
                    if(preparedListener != null) {
                        preparedListener.onPrepared(999);
                    }
                    return;
                }

                buildPagerAdapter();
            }
        });
        newsDataLoader.getNewsContent();

    }

    /**
     * 뉴스 리스트에 맞는 어댑터 구성 처리.
     */
    private void buildPagerAdapter() {
        try {
            // Example: 10 news give 10 / 4 = 2 ads, inserted at indexes 4 and 9, giving n0-n3, ad,
            // n4-n7, ad, n8, n9, so each ad follows four news. At most n/4 ads are inserted, so an
            // index never passes the list size. Fewer than 4 news get no ad.
            int newsNativeAD_Interval = 5;
            int newsNativeAD_count = 0;
            int newsNewsCount = newsList.size();

            for(int i=0;i < newsNewsCount;i++) {
                // Every loaded entry is reset to news type first, so only the placeholders added
                // below are type 1.
                newsList.get(i).setType(0);
            }

            //full 버전에서는 광고 부분을 넣지 않는다.
            if (!ScreenAPI.getInstance(mContext).isFullVersion()) {
                //넣어질 광고 수는 전체 리스트데이터사이즈를 (interval - 1)로 나눈 값
                newsNativeAD_count = newsNewsCount / (newsNativeAD_Interval - 1);
                //뉴스 4개마다 광고 아이템 추가
                for(int i=0;i < newsNativeAD_count;i++) {
                    NewsContentData newsContentData = new NewsContentData();
                    newsContentData.setType(1);
                    newsList.add((i * newsNativeAD_Interval) + (newsNativeAD_Interval - 1), newsContentData);
                }

                //와이드 배너 광고인 경우 첫번째 광고는 맨 앞에 나오도록.
                if(isWideBannerAd) {
                    NewsContentData newsContentData = new NewsContentData();
                    newsContentData.setType(1);
                    // Added after the interval ads, so their indexes were computed on the
                    // unshifted list. This shifts every page right by one.
                    newsList.add(0, newsContentData);
                }
            }

            adapter = new NewsPagerAdapter(mContext, actionRequester, newsList, viewPager);

            viewPager.setAdapter(adapter);

            TNotificationManager.updateNotification(mContext);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Any failure while building, such as a null newsList, is reported with 999.
            if(preparedListener != null) {
                preparedListener.onPrepared(999);
            }
        }
    }


    /**
     * 잠금화면 뉴스 뷰페이저 구성 처리.
     *
     * @param parentLayout 부모 레이아웃
     */
    private void setupPager(final LinearLayout parentLayout) {
        int horizontalMargin;
        //가로 사이즈에 따라 여백을 계산
        int displayWidth;
        try {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
            // Screen width minus 300dp is split so the page margin is a quarter of it and the side
            // padding is twice the margin. For example, 1080px at density 3 gives 1080 - 900 =
            // 180, so the margin is 45px and the padding 90px. The compound subtraction truncates
            // to int, and a screen too narrow gets no margin.
            displayWidth -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mContext.getResources().getDisplayMetrics());

            if (displayWidth > 0) {
                horizontalMargin = displayWidth / 4;
            } else {
                horizontalMargin = 0;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);

            //화면 크기를 얻지 못한 경우 리소스에 정의된 마진을 사용
            horizontalMargin = mContext.getResources().getDimensionPixelSize(RManager.getDimenID(mContext, "fassdk_pager_box_horizontal_margin"));
        }

        ConfigManager.getInstance(mContext);

        FirebaseAnalyticsHelper.getInstance(mContext).writeLog("NEWS_FROM_NOTIFICATION");


        viewPager = (ViewPager) parentLayout.findViewById(RManager.getID(mContext, "pager_news_layout"));
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(horizontalMargin);
        // With clipToPadding off, the neighbouring pages show inside the side padding.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(horizontalMargin * 2, 0, horizontalMargin * 2, 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Pages are found by a tag equal to their position. A page that does not exist yet
                // gives null and is skipped.
                View tempView = viewPager.findViewWithTag(position);
                View previousView = viewPager.findViewWithTag(currentIndex);

                //현재 선택된 페이지 처리
                if (tempView != null) {
                    // A news page gets full opacity, its title and author are shown, and the
                    // regular banner comes back. An ad page hides the banner and shows its own ad
                    // view.
                    int viewType = newsList.get(position).getType();

                    if (viewType == 0) {
                        View imageView = tempView.findViewWithTag("newsImageView");
                        if (imageView != null) {
                            imageView.setAlpha(1);
                        }

                        View titleView = tempView.findViewWithTag("newsTitleTextView");
                        if (titleView != null) {
                            titleView.setVisibility(View.VISIBLE);
                        }

                        View authorView = tempView.findViewWithTag("newsAuthorTextView");

                        if (authorView != null) {
                            authorView.setVisibility(View.VISIBLE);
                        }

                        actionRequester.doShowBannerAD();
                    } else if (viewType == 1) {
                        actionRequester.doHideBannerAD();
                        ((AdPageView) tempView).showAdView(true);
                    }
                }

                //이전 선택된 페이지 처리
                if (previousView != null) {
                    // The page left behind is dimmed to 0.3 with its title and author hidden, or
                    // has its ad view hidden if it is an ad.
                    int viewType = newsList.get(currentIndex).getType();
                    if (viewType == 0) {
                        View imageView = previousView.findViewWithTag("newsImageView");
                        if (imageView != null) {
                            imageView.setAlpha(0.3f);
                        }

                        View titleView = previousView.findViewWithTag("newsTitleTextView");
                        if (titleView != null) {
                            titleView.setVisibility(View.GONE);
                        }

                        View authorView = previousView.findViewWithTag("newsAuthorTextView");
                        if (authorView != null) {
                            authorView.setVisibility(View.GONE);
                        }
                    } else if (viewType == 1) {
                        ((AdPageView) previousView).showAdView(false);
                    }
                }

                // Updated last, so the lookup above still finds the previous page.
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetPixels, int positionOffsetPixels2) {
            }

            @Override
            public void onPageScrollStateChanged(int num) {
            }
        });
    }
}
