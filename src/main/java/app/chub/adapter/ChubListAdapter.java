/*
 * Turns a list of NewsItem objects into rows of a RecyclerView that sits inside a
 * NestedScrollView. getItemViewType maps each item's content type string to a numeric type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it: news cards, a
 * popin web page, video, an app ad list and several kinds of ad. Banner and wide banner ads are
 * not requested during binding. They are requested after layout, and only once the row reaches the
 * scroll view's viewport; checkADLoaded starts rows that were skipped then. Ad failures and a
 * nearly empty popin page remove their items from the shared items list, which every holder
 * indexes by adapter position.
 */
package app.chub.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.finead.view.FineADRecyclerLoader;
import com.lantatix.finead.view.FineADView;
import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.activity.CHubWebViewActivity;
import com.lantatix.finechubsdk.view.CHubAdContainer;
import com.lantatix.finechubsdk.view.CHubWebView;
import com.lantatix.finechubsdk.view.VideoNewsLayout;
import com.squareup.picasso.Transformation;

import app.news.BitmapUtil;
import app.news.ErrorLogger;
import app.news.ImageLoadCallback;
import app.news.ImageLoader;
import app.news.LandingUrlUtil;
import app.ui2.FineAdHelper;
import app.ui2.ViewUtil;

import chub.news.AppNewsView;

import model.AppAd;
import model.AppAdListItem;
import model.NewsItem;
import model.VideoItem;

import listener.CHubClickListener;

import java.util.ArrayList;

/**
 * A RecyclerView adapter for news card list.
 */
@SuppressWarnings("rawtypes")
public class ChubListAdapter extends InflatingAdapter {

    /**
     * Row i shows items.get(i). The list stays null until setListData gets a non-empty list, and
     * getItemCount returns 0 until then. Listeners and ad callbacks remove entries from it while
     * it is in use.
     */
    public ArrayList<NewsItem> items;
    /**
     * When null, taps on news rows and popin links open CHubWebViewActivity. When set, the URL is
     * handed to it as a Uri.
     */
    public CHubClickListener clickListener;
    /**
     * Serves as the viewport for isViewVisible and is the view that ScrollTopHolder scrolls to the
     * top. Every binding of an ad row dereferences it, so it must not be null.
     */
    public final NestedScrollView scrollView;

    /**
     * Set on each bind of a type 3 row, so only the most recently bound popin item is tracked for
     * removePopinItem.
     */
    public NewsItem popinItem;

    /**
     * Its itemView is always a CHubAdContainer built in onCreateViewHolder, and loadWideBannerAd2
     * and AdHeightListener cast it back to that type.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public AdHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A ViewHolder
     */
    public class ImageLineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView authorView;
        public final ImageView imageView;

        /**
         * All three news holders follow the same pattern: they look up their child views once and
         * listen for clicks on the whole row.
         */
        public ImageLineHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_author);
        }

        @Override
        public void onClick(View v) {
            // A negative position (RecyclerView.NO_POSITION) means the holder is no longer bound
            // to a row, for example while its removal animates, so the tap is ignored.
            int pos = this.getBindingAdapterPosition();
            if (pos < 0) return;
            String url = items.get(pos).getNewsUrl();
            if (!TextUtils.isEmpty(url)) {
                // The external browser flag comes before the click listener. When it is set,
                // clickListener is never consulted.
                if( items.get(pos).isShoudOpenExternalBrowser()) {
                    LandingUrlUtil.goLandingURL(context, url);
                } else if (clickListener == null) {
                    CHubWebViewActivity.startActivity(context, url);
                } else {
                    clickListener.onClick(Uri.parse(url));
                }
            }
        }
    }

    /**
     * A ViewHolder
     */
    public class WideNewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView authorView;
        public final ImageView imageView;

        public WideNewsHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_author);
        }

        @Override
        public void onClick(View v) {
            // Routes the tap the same way as ImageLineHolder: empty URL ignored, then external
            // browser, then activity or listener.
            int pos = this.getBindingAdapterPosition();
            if (pos < 0) return;
            String url = items.get(pos).getNewsUrl();
            if (!TextUtils.isEmpty(url)) {
                if( items.get(pos).isShoudOpenExternalBrowser()) {
                    LandingUrlUtil.goLandingURL(context, url);
                } else if (clickListener == null) {
                    CHubWebViewActivity.startActivity(context, url);
                } else {
                    clickListener.onClick(Uri.parse(url));
                }
            }
        }
    }

    /**
     * Also serves as the fallback holder for view types that getItemViewType does not recognise
     * (-1).
     */
    public class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void onClick(View v) {
            // Same position check and routing as the other news holders.
            int pos = this.getBindingAdapterPosition();
            if (pos < 0) return;
            String url = items.get(pos).getNewsUrl();
            if (!TextUtils.isEmpty(url)) {

                if( items.get(pos).isShoudOpenExternalBrowser()) {
                    LandingUrlUtil.goLandingURL(context, url);
                } else  if (clickListener == null) {
                    CHubWebViewActivity.startActivity(context, url);
                } else {
                    clickListener.onClick(Uri.parse(url));
                }

            }
        }
    }

    /**
     * Its row layout has no horizontal gap of its own, so padding is added in code.
     */
    public class MidThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView authorView;
        public final ImageView thumbnailView;

        public MidThumbHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            // Converts 12dp to pixels, for example 36 px at density 3.0. That gives 18 px start
            // and end padding, none on top, and 36 px at the bottom.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            itemView.setPaddingRelative(padding / 2, 0, padding / 2, padding);

            thumbnailView = itemView.findViewById(R.id.iv_news_img);
            titleView = itemView.findViewById(R.id.tv_news_title);
            authorView = itemView.findViewById(R.id.tv_author);
        }

        @Override
        public void onClick(View v) {
            // Same position check and routing as the other news holders.
            int pos = this.getBindingAdapterPosition();
            if (pos < 0) return;
            String url = items.get(pos).getNewsUrl();
            if (!TextUtils.isEmpty(url)) {

                if( items.get(pos).isShoudOpenExternalBrowser()) {
                    LandingUrlUtil.goLandingURL(context, url);
                } else  if (clickListener == null) {
                CHubWebViewActivity.startActivity(context, url);
                } else {
                clickListener.onClick(Uri.parse(url));
                }
            }
        }
    }

    /**
     * Replaces whatever the FrameLayout held with a single CHubWebView that shows the popin page.
     */
    public class WebViewHolder extends RecyclerView.ViewHolder {

        @SuppressLint("SetJavaScriptEnabled")
        public WebViewHolder(@NonNull View itemView) {
            super(itemView);

            FrameLayout layout = (FrameLayout) itemView;
            // Descendants of the frame, including the web view, cannot take focus.
            layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            layout.removeAllViews();

            // Assigns the final webView field that is declared at the end of the class. Java
            // allows this because the constructor is its only assignment.
            webView = new CHubWebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // A page shorter than 100 px after loading is treated as empty.
                    // removePopinItem then drops the popin row and a banner row that directly
                    // follows it.
                    if (webView.getHeight() < 100) {
                        removePopinItem();
                    }
                }

                // Passes every request to the default handling, so nothing is intercepted.
                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Returning true stops the web view from navigating. Each link clicked inside the
                // popin opens outside the list instead, through CHubWebViewActivity or
                // clickListener. The item's external browser flag is not consulted here.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (clickListener == null) {
                            CHubWebViewActivity.startActivity(context, url);
                        } else {
                            clickListener.onClick(Uri.parse(url));
                        }
                    }

                    return true;
                }
            });

            layout.addView(webView);
        }

        public final CHubWebView webView;
    }

    /**
     * A ViewHolder
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        /**
         * Null when the inflated video layout has no view with this id; onBindViewHolder
         * dereferences it for type 4 rows.
         */
        public final VideoNewsLayout videoLayout;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);

            videoLayout = itemView.findViewById(R.id.video_news);
        }
    }

    /**
     * Its itemView is the AppNewsView created in onCreateViewHolder, which onBindViewHolder casts
     * back to fill with app ads.
     */
    public static class AppAdHolder extends RecyclerView.ViewHolder {
        public AppAdHolder(View itemView) {
            super(itemView);
        }
    }

    public class ScrollTopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ScrollTopHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Scrolls the outer NestedScrollView, not the RecyclerView, because the list is laid
            // out inside it.
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * LayoutInflater access comes from InflatingAdapter through the context passed here.
     */
    public ChubListAdapter(Context context, NestedScrollView scrollView) {
        super(context);
        this.scrollView = scrollView;
    }

    /**
     * A null or empty list is ignored and the previous list is kept. The list is stored by
     * reference, so removeItem changes the caller's list as well.
     */
    public void setListData(ArrayList<NewsItem> items) {
        if (items != null && !items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setOnCHubClickListener(CHubClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Unknown strings give -1. onCreateViewHolder then builds a TitleHolder, and onBindViewHolder
     * has no case for -1, so the row stays unfilled. Example: "NEWS_LINE" gives 1, which inflates
     * chub_list_row_content_line into a TitleHolder.
     */
    @Override
    public int getItemViewType(int position) {
        switch (items.get(position).getContentsType()) {
            case "ETC_TOP":
                return 12;
            case "NEWS_THUMBNAIL_WIDE":
                return 0;
            case "NEWS_LINE":
                return 1;
            case "NEWS_MIDDLE_THUMBNAIL":
                return 2;
            case "NEWS_POPPIN":
                return 3;
            case "NEWS_VIDEO":
                return 4;
            case "NEWS_IMAGE_LINE":
                return 5;
            case "AD_BANNER":
                return 6;
            case "AD_BANNER_BIG":
                return 7;
            case "AD_NATIVE":
                return 8;
            case "AD_WIDEVIEW":
                return 9;
            case "AD_APP":
                return 10;

        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }



    /**
     * The layout callbacks below use the position passed at bind time instead of reading it from
     * the holder later, which this lint suppression permits.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Reads items.get(position) outside the try below, so an out-of-range position throws
        // here.
        int itemType = getItemViewType(position);

        NewsItem item = null;
        // A null entry leaves item null, so nothing is bound and the holder keeps whatever it
        // showed before.
        try {
            if (items.get(position) != null) {
                item = items.get(position);
            }

        } catch (Exception e) {
            ErrorLogger.printStackTrace(e);
        }

        if (item != null) {
            switch (itemType) {
                case 0:
                    WideNewsHolder wideHolder = (WideNewsHolder) holder;
                    try {

                        // Without a thumbnail the image view is not touched.
                        if (!TextUtils.isEmpty(item.getThumbnail())) {

                            wideHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // BitmapUtil.getImage needs an Activity, so context must be one.
                            // Picasso adds key() to its cache key for the transformed bitmap.
                            ImageLoader.getPicasso(context).load(item.getThumbnail()).transform(new Transformation() {
                                @Override
                                public Bitmap transform(Bitmap source) {
                                    return BitmapUtil.getImage((Activity) context, source, wideHolder.imageView);
                                }

                                @Override
                                public String key() {
                                    return "resize bitmap";
                                }
                            }).into(wideHolder.imageView, new ImageLoadCallback() {
                                // On failure the bundled default card image is shown centred
                                // without cropping.
                                @Override
                                public void onError() {
                                    wideHolder.imageView.setImageResource(R.drawable.chub_card_defualt_img);
                                    wideHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onError(Exception e) {
                                    ErrorLogger.printStackTrace(e);
                                    wideHolder.imageView.setImageResource(R.drawable.chub_card_defualt_img);
                                    wideHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onSuccess() {
                                }

                            });

                        }
                    } catch (Exception e) {
                        ErrorLogger.printStackTrace(e);
                    }

                    // Empty titles and authors leave the view's existing text in place.
                    if (!TextUtils.isEmpty(item.getNewsTitle())) {
                        wideHolder.titleView.setText(item.getNewsTitle());
                    }

                    if (!TextUtils.isEmpty(item.getAuthor())) {
                        wideHolder.authorView.setText(item.getAuthor());
                    }

                    break;
                case 1:
                    TitleHolder titleHolder = (TitleHolder) holder;

                    if (!TextUtils.isEmpty(item.getNewsTitle())) {
                        titleHolder.titleView.setText(item.getNewsTitle());
                    }

                    break;
                case 2:
                    MidThumbHolder midHolder = (MidThumbHolder) holder;
                    try {
                        midHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Uses the 144 thumbnail when present, otherwise the full thumbnail. When
                        // both are empty, the default image is shown without a network call.
                        String thumbnail = !TextUtils.isEmpty(item.getThumbnail144()) ? item.getThumbnail144() : item.getThumbnail();

                        if( !TextUtils.isEmpty(thumbnail)) {
                            ImageLoader.getPicasso(context).load(thumbnail).into(midHolder.thumbnailView, new ImageLoadCallback() {
                                @Override
                                public void onError() {
                                    midHolder.thumbnailView.setImageResource(R.drawable.chub_card_defualt_img);
                                    midHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onError(Exception e) {
                                    ErrorLogger.printStackTrace(e);
                                    midHolder.thumbnailView.setImageResource(R.drawable.chub_card_defualt_img);
                                    midHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                                }
                            });
                        } else {
                            midHolder.thumbnailView.setImageResource(R.drawable.chub_card_defualt_img);
                            midHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                        }
                    } catch (Exception e) {
                        ErrorLogger.printStackTrace(e);
                    }

                    if (!TextUtils.isEmpty(item.getNewsTitle())) {
                        midHolder.titleView.setText(item.getNewsTitle());
                    }

                    if (!TextUtils.isEmpty(item.getAuthor())) {
                        midHolder.authorView.setText(item.getAuthor());
                    }

                    break;
                case 3:
                    WebViewHolder webHolder = (WebViewHolder) holder;
                    // Recorded before the URL check, so removePopinItem targets this item even
                    // when no page is loaded.
                    popinItem = item;
                    // A page is loaded only when the web view has no URL yet. A recycled holder
                    // therefore keeps its current page instead of reloading it.
                    if (TextUtils.isEmpty(webHolder.webView.getUrl())) {
                        String url = item.getNewsUrl();
                        if (!TextUtils.isEmpty(url)) {
                            webHolder.webView.clearFormData();
                            webHolder.webView.loadUrl(url);
                        }
                    }

                    break;

                case 4:
                    VideoHolder videoHolder = (VideoHolder) holder;

                    // Rows of type NEWS_VIDEO whose item is not a VideoItem are left unfilled.
                    if (item instanceof VideoItem) {
                        videoHolder.videoLayout.setData((VideoItem) item);
                    }

                    break;
                case 5:
                    ImageLineHolder lineImgHolder = (ImageLineHolder) holder;

                    // Same thumbnail choice as the middle thumbnail row, without the try around
                    // image loading.
                    String thumb = !TextUtils.isEmpty(item.getThumbnail144()) ? item.getThumbnail144() : item.getThumbnail();

                    if( !TextUtils.isEmpty(thumb)) {
                        lineImgHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getPicasso(context).load(thumb).into(lineImgHolder.imageView, new ImageLoadCallback() {
                            @Override
                            public void onError() {
                                lineImgHolder.imageView.setImageResource(R.drawable.chub_card_defualt_img);
                                lineImgHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onError(Exception e) {
                                ErrorLogger.printStackTrace(e);
                                lineImgHolder.imageView.setImageResource(R.drawable.chub_card_defualt_img);
                                lineImgHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                            }
                        });
                    } else {
                        lineImgHolder.imageView.setImageResource(R.drawable.chub_card_defualt_img);
                        lineImgHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                    }


                    if (!TextUtils.isEmpty(item.getNewsTitle())) {
                        lineImgHolder.titleView.setText(item.getNewsTitle());
                    }

                    if (!TextUtils.isEmpty(item.getAuthor())) {
                        lineImgHolder.authorView.setText(item.getAuthor());
                    }

                    break;

                case 6:
                case 7:
                case 11:

                    // 레이아웃 후 화면에 보이면 배너 광고 생성.
                    AdHolder adHolder = (AdHolder) holder;

                    // The listener is removed after its first layout pass whether or not an ad was
                    // requested. A row that was off screen then waits for checkADLoaded to start
                    // its ad.
                    adHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if( isViewVisible(adHolder.itemView)) {
                                loadBannerAd3(adHolder, position);
                            }
                            adHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    break;

                case 8:                    //네이티브+ 광고
                    AdRecyclerHolder adRecyclerHolder = (AdRecyclerHolder) holder;
                    // item is assigned more than once, so it is not effectively final; this copy
                    // lets the anonymous listener capture it.
                    NewsItem finalItem1 = item;

                    // Each bind starts a new load with the request the holder built once, falling
                    // back to the chub_list_row_ad_default layout, with icon ads turned off.
                    new FineADRecyclerLoader.Builder(context).setFineADRequest(adRecyclerHolder.adRequest)
                            .setDefaultADView(R.layout.chub_list_row_ad_default)
                            .setUseIconAD(false).build().loadFineADView(new FineADListener.SimpleFineADListener() {

                                @Override
                                public void onADClicked() {
                                    super.onADClicked();
                                }

                                @Override
                                public void onADLoaded(FineADView view) {
                                    super.onADLoaded(view);

                                    // Clears earlier content, then adds the ad at the fixed native
                                    // ad height from resources with 12dp padding on every side.
                                    if (view != null) {
                                        ((FrameLayout) adRecyclerHolder.itemView).removeAllViews();

                                        float nativeHeight = context.getResources().getDimension(R.dimen.libthm_photo_theme_list_native_wide_ad_height);
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) nativeHeight);
                                        ((FrameLayout) adRecyclerHolder.itemView).addView(view, params);
                                        adRecyclerHolder.itemView.setPadding(ViewUtil.dpToPixel(context, 12), ViewUtil.dpToPixel(context, 12),
                                                ViewUtil.dpToPixel(context, 12), ViewUtil.dpToPixel(context, 12));
                                        FineAdHelper.setCustomFineADView(view);

                                    }

                                }

                                @Override
                                public void onADFailed(FineADError error) {
                                    super.onADFailed(error);

                                    // Removes by identity through removeItem, so the right row
                                    // goes even if positions have shifted since binding.
                                    removeItem(finalItem1);

                                }
                            });

                    break;
                case 9:
                    AdHolder adHolder9 = (AdHolder) holder;

                    // Same one-shot layout check as the banner rows, starting a wide banner
                    // instead.
                    adHolder9.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if( isViewVisible(adHolder9.itemView)) {
                                loadWideBannerAd2(adHolder9, position);
                            }
                            adHolder9.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

                    break;
                case 10:                //앱 광고

                    AppAdHolder appAdHolder = (AppAdHolder) holder;
                    // Assumes every AD_APP item is an AppAdListItem. Any other item makes this
                    // cast throw.
                    AppAdListItem appAdListItem = (AppAdListItem) item;
                    ArrayList<AppAd> appAdArrayList = appAdListItem.getAppAdArrayList();

                    ((AppNewsView) appAdHolder.itemView).setData(appAdArrayList);

                    break;
                // Nothing to fill; the top button only reacts to taps.
                case 12:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view

        View v;
        // Views are created per numeric type from getItemViewType. Types 6, 7, 9 and 11 each get
        // their own CHubAdContainer built with a different int argument, and -1 or any other value
        // falls back to the plain line row.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.chub_list_row_content_wide_news, parent, false);
                return new WideNewsHolder(v);
            case 1:
                v = inflater.inflate(R.layout.chub_list_row_content_line, parent, false);
                return new TitleHolder(v);
            case 2:
                v = inflater.inflate(R.layout.chub_list_row_content_mid_wide, parent, false);
                return new MidThumbHolder(v);
            case 3:
                // Built in code rather than inflated, because WebViewHolder clears the frame and
                // adds its own web view.
                FrameLayout layout = new FrameLayout(context);
                return new WebViewHolder(layout);
            case 4:
                v = inflater.inflate(R.layout.chub_list_row_content_video, parent, false);
                return new VideoHolder(v);
            case 5:
                v = inflater.inflate(R.layout.chub_list_row_content_line_img, parent, false);
                return new ImageLineHolder(v);
            case 6:
                return new AdHolder(new CHubAdContainer(context, 1));
            case 7:
                return new AdHolder(new CHubAdContainer(context, 2));
            case 8:            //네이티브 광고 뷰 생성
                // AdRecyclerHolder gives this bare frame its layout parameters and background.
                FrameLayout frameLayout = new FrameLayout(context);
                return new AdRecyclerHolder(frameLayout);
            case 9:                                        //와이드 뷰 생성
                return new AdHolder(new CHubAdContainer(context, 3));

            case 10:        //앱 광고 뷰 생성
                AppNewsView appNewsView = new AppNewsView(context);
                return new AppAdHolder(appNewsView);
            case 11:
                return new AdHolder(new CHubAdContainer(context, 0));
            case 12:        //ScrollTopHolder
                v = inflater.inflate(R.layout.chub_list_row_top_btn, parent, false);
                return new ScrollTopHolder(v);
            default:
                v = inflater.inflate(R.layout.chub_list_row_content_line, parent, false);
                return new TitleHolder(v);

        }
    }

    /**
     * Looks the item up with indexOf, so the first equal entry is removed. If the item is absent,
     * indexOf gives -1 and remove(-1) throws IndexOutOfBoundsException. That exception is caught
     * and logged, so removing an item twice changes nothing.
     */
    public void removeItem(NewsItem item) {

        try {
            int position = items.indexOf(item);
            items.remove(position);
            notifyItemRemoved(position);

        } catch (Exception e) {
            ErrorLogger.printStackTrace(e);
        }


    }

    /**
     * The index is read before removal. Once the popin is gone, the row that followed it moves
     * into that same index.
     */
    public void removePopinItem() {
        int position = items.indexOf(popinItem);
        // remove poppin view
        removeItem(popinItem);
        // Example: popin at 4 and AD_BANNER at 5. After removal the banner sits at 4, is type 6,
        // and is removed too. With no popin in the list the index is -1, getItemViewType throws,
        // and the exception is caught here.
        try {
            // check if a banner ad follows
            boolean isBannerAd = getItemViewType(position) == 6 || getItemViewType(position) == 7;
            if (isBannerAd) {
                removeItem(items.get(position));
            }
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e);
        }
    }

    /**
     * 배너 광고 생성
     */
    public final void loadBannerAd3(AdHolder adHolder, int position) {
        // The flag is set before the request, so checkADLoaded does not start a second load for
        // this row. The position must still be the item's current index.
        items.get(position).setAdLoaded(true);
        NewsItem item = items.get(position);

        // The banner is placed in the row container itself. BannerAdListener receives the item so
        // it can remove or mark that exact item later.
        FineADManager.Builder builder = new FineADManager.Builder(context, adHolder.itemView).showAd(true).setShowADForce(true)
                .setBannerADPlacement(item.getPlacement()).setBannerListener(new BannerAdListener(this, position, adHolder, item));

        builder.loadBannerAd(true, 0).build();
    }

    /**
     * 와이드배너 광고 생성
     */
    public final void loadWideBannerAd2(AdHolder adHolder, int position) {
        // Captured once, so the callbacks below act on this item even if the list shifts before
        // the ad answers.
        NewsItem item = items.get(position);
        // Set before the request so that duplicate starts are avoided; onADLoaded sets it again on
        // the same item.
        items.get(position).setAdLoaded(true);
        // The wide ad goes into the container's dedicated wide FineADView, not the container.
        FineADManager.Builder builder = new FineADManager.Builder(context, ((CHubAdContainer) adHolder.itemView).getWideFineADView()).showAd(true).setShowADForce(true);
        builder.loadWideBannerAd(true, items.get(position).getPlacement(), new FineADListener.SimpleFineADListener() {
            @Override
            public void onADLoaded(FineADView view) {
                // Adds 13dp above and below once an ad is shown, for example 39 px each at density
                // 3.0.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics());
                adHolder.itemView.setPaddingRelative(0, margin, 0, margin);
                // Uses the item captured at request time, so rows removed in the meantime do not
                // move this flag to a different item.
                item.setAdLoaded(true);
            }

            @Override
            public void onADFailed(FineADError error) {
                // On failure the row is removed by identity through removeItem.
                removeItem(item);
            }
        }).build();
    }

    /**
     * Called from checkADLoaded on the calling thread.
     */
    private void startBannerAd(AdHolder adHolder, int position) {
        loadBannerAd3(adHolder, position);
    }

    /**
     * Also called from checkADLoaded.
     */
    private void startWideBannerAd(AdHolder adHolder, int position) {
        loadWideBannerAd2(adHolder, position);
    }


    /**
     * Only the row's top edge is compared, shifted up by 50dp. A row therefore counts as visible
     * once its top is less than 50dp below the viewport's bottom, and also when it has scrolled
     * above the viewport. The view must lie inside scrollView.
     */
    public boolean isViewVisible(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }

        // getDrawingRect gives the visible area in content coordinates, so bottom equals the
        // scroll offset plus the visible height.
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        // Starts from the view's top inside its parent and adds the Y offset of each ancestor below
        // scrollView, giving a position in scroll content coordinates.
        float top = view.getTop() - ViewUtil.dpToPixel(context, 50);
        // Example: a row at top 900 inside a RecyclerView at Y 300, at density 3.0, gives 900 −
        // 150 + 300 = 1050. It counts as visible once the viewport bottom exceeds 1050.
        while (view != scrollView) {
            view = (View) view.getParent();
            if (view != scrollView) top += view.getY();
        }

        return scrollBounds.bottom > top;
    }

    /**
     * 현재 아이템 리스트 중 뷰가 띄워져 있는 상태에서 광고를 로딩한 적이 없다면 광고 로딩을 한다.
     */
    public void checkADLoaded(RecyclerView rv) {
        // Walks items in order while counting positions, and starts at most one ad per call, at
        // the first visible row of type 6, 7, 11 or 9 not yet flagged. Each further ad needs
        // another call. Rows without a laid-out holder return null and are skipped.
        int position = 0;
        for( NewsItem item : items ) {
            int itemType = getItemViewType(position);
            int adPosition = position;
            switch( itemType ) {
                case 6:
                case 7:
                case 11:
                    if( !item.isAdLoaded() ) {
                        AdHolder adholder = (AdHolder) rv.findViewHolderForAdapterPosition(position);
                        if( adholder != null && isViewVisible(adholder.itemView)) {
                            startBannerAd(adholder, adPosition);
                            return;
                        }
                    }
                    break;

                case 9:
                    if( !item.isAdLoaded() ) {
                        AdHolder adholder = (AdHolder) rv.findViewHolderForAdapterPosition(position);
                        if( adholder != null && isViewVisible(adholder.itemView)) {
                            startWideBannerAd(adholder, adPosition);
                            return;
                        }
                    }
                    break;
            }

            position++;
        }

    }

    /**
     * The request is built once per holder and reused on every bind of that holder.
     */
    public class AdRecyclerHolder extends RecyclerView.ViewHolder {
        public final FineADRequest adRequest;
        public AdRecyclerHolder(@NonNull View itemView) {
            super(itemView);
            // The frame is created in code without parameters, so it gets full width and content
            // height here.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A white background sits behind the ad's 12dp padding.
            itemView.setBackgroundColor(Color.WHITE);
            adRequest = new FineAdHelper.FineAdRequestBuilder(context).build().getLastFineADRequest();
        }
    }

}
