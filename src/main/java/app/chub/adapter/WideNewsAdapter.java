/*
 * Shows a list of news items as embedded web views, with one wide banner ad row inserted after the
 * first item. The constructor adds a NewsItem typed AD_WIDEVIEW to the given list, and
 * getItemViewType maps that type to 1. For type 1 an ad container is created and a wide banner is
 * loaded on bind; every other item gets a row whose own CHubWebView loads the item's URL. When an
 * ad fails to load, its item is removed from the list and the row is taken out of the adapter.
 */
package app.chub.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.finead.view.FineADView;
import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.view.CHubAdContainer;
import com.lantatix.finechubsdk.view.CHubWebView;

import model.NewsItem;

import java.util.ArrayList;

import app.news.ErrorLogger;

public class WideNewsAdapter extends InflatingAdapter {

    public final ArrayList<NewsItem> items;

    public WideNewsAdapter(Context context, ArrayList<NewsItem> niList) {
        super(context);

        items = niList;

        // The placement set here is passed to loadWideBannerAd when the row is bound.
        NewsItem adItem = new NewsItem();
        adItem.setContentsType("AD_WIDEVIEW");
        adItem.setPlacement("wide_news");
        // Mutates the caller's list; an empty list gets the ad item at position 0.
        items.add(Math.min(1, items.size()), adItem);
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the ad row and 0 the web row; onCreateViewHolder and onBindViewHolder both
        // depend on this mapping.
        return "AD_WIDEVIEW".equals(items.get(position).getContentsType()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        NewsItem item = items.get(position);
        if( item != null) {
            int viewType = getItemViewType(position);
            if(viewType == 1) {
                final AdViewHolder adViewHolder = (AdViewHolder)holder;
                try {
                    // For type 1 the holder's itemView is the CHubAdContainer made in
                    // onCreateViewHolder, so the cast holds. The banner is loaded into the
                    // container's wide ad view with showAd and setShowADForce both set to true.
                    new FineADManager.Builder(context
                            , ((CHubAdContainer)holder.itemView).getWideFineADView())
                            .showAd(true)
                            .setShowADForce(true)
                            .loadWideBannerAd(true, item.getPlacement(), new FineADListener.SimpleFineADListener() {
                                @Override
                                public void onADLoaded(FineADView adView) {
                                    adViewHolder.itemView.setVisibility(View.VISIBLE);
                                    // 9 dp is converted to pixels using the display density and
                                    // applied as top and bottom padding once the ad is shown.
                                    int validate = 9;
                                    int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, validate, context.getResources().getDisplayMetrics());
                                    adViewHolder.itemView.setPaddingRelative(0, dp, 0, dp);
                                }

                                @Override
                                public void onADFailed(FineADError error) {
                                    try {
                                        // Drops the ad row when the ad fails. Looks up the ad
                                        // item's current position, so an already removed row is
                                        // left alone; a failure is logged and the row is still hidden.
                                        int current = getItems().indexOf(item);
                                        if (current >= 0) {
                                            getItems().remove(current);
                                            notifyItemRemoved(current);
                                        }
                                    } catch (Exception ignore) {
                                        ErrorLogger.printStackTrace(ignore);
                                    }
                                    // The row is hidden even when the removal above fails, so the
                                    // failed ad is not shown while its holder is still attached.
                                    adViewHolder.itemView.setVisibility(View.GONE);
                                }
                            }).build();
                } catch (Exception ignore) {
                    ErrorLogger.printStackTrace(ignore);
                }
            } else {
                // Only position 0 loads the news URL; every later position loads the secondary
                // URL.
                final WebViewHolder viewHolder = (WebViewHolder) holder;
                if (position == 0) {
                    viewHolder.webView.loadUrl(item.getNewsUrl());
                } else {
                    viewHolder.webView.loadUrl(item.getUrlSecondary());
                }


                viewHolder.titleView.setText(item.getNewsTitle());
                viewHolder.authorView.setText(item.getAuthor());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder를 생성하여 반환합니다.
        if (viewType == 1) {
            // The ad row is built in code rather than inflated. AdViewHolder keeps no views of its
            // own, so binding reaches the ad view through the container.
            CHubAdContainer v = new CHubAdContainer(context, 3);
            return new AdViewHolder(v);
        }
        View itemView = inflater.inflate(R.layout.chub_list_row_detail_video, parent, false);
        return new WebViewHolder(itemView);
    }

    //광고 ViewHolder
    public static class AdViewHolder extends RecyclerView.ViewHolder{
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    //비디오 ViewHolder
    public class WebViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final FrameLayout videoContainer;
        public final CHubWebView webView;
        public final TextView titleView;
        public final TextView authorView;
        public final TextView moreView;
        /**
         * Each holder creates its own CHubWebView and puts it in the video container, clearing
         * whatever the layout placed there first. The plain WebViewClient keeps page navigation
         * inside the view instead of handing it to another app.
         */
        public WebViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            videoContainer = itemView.findViewById(R.id.fl_video_container);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_author);
            moreView = itemView.findViewById(R.id.tv_more);
            webView = new CHubWebView(context);
            webView.setWebViewClient(new WebViewClient());
            videoContainer.removeAllViews();
            videoContainer.addView(webView);

        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Lets the ad listener reach the same list that the adapter displays.
     */
    private ArrayList<NewsItem> getItems() {
        return items;
    }
}
