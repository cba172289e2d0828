/*
 * Supplies ViewPager pages from a shared list of NewsContentData: type 0 becomes a news page, and
 * type 1 becomes a native ad page whose ad is requested through the ActionRequester. The page at
 * the pager's current item is shown in full, and the others are dimmed with their text hidden.
 * When an ad fails or cannot be requested, removeDataChangeView drops that item from the list
 * after a delay and calls notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, the pager then rebuilds every page against the shortened list.
 */
package app.news2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import app.news.ImageLoader;
import com.lantatix.finechubsdk.data.NewsContentData;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;

import app.news.LandingUrlUtil;
import requester.ActionRequester;
import banner.ChartDescription;

public class NewsPagerAdapter extends PagerAdapter {

    public final Context context;
    public final ActionRequester bannerLoader;
    /**
     * This is the caller's own list; removeDataChangeView removes entries from it.
     */
    public final ArrayList<NewsContentData> items;
    /**
     * Decides whether a page is the current one, both for dimming and for accepting clicks.
     */
    public final ViewPager viewPager;

    public NewsPagerAdapter(Context ctx, ActionRequester bannerLoad, ArrayList<NewsContentData> list, ViewPager pager) {
        this.context = ctx;
        this.bannerLoader = bannerLoad;
        this.items = list;
        this.viewPager = pager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        NewsContentData item = items.get(position);
        int type = item.getType();

        // isResume is fixed when the page is built. It changes only when the pager rebuilds the
        // page, which POSITION_NONE causes after each data change.
        boolean isResume = true;
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            isResume = false;
        }

        switch (type) {
            // news item
            case 0:
                View view = RManager.getLayout(context, "fassdk_view_pager_news");
                if (view != null) {
                    view.post(() -> GraphicsUtil.setTypepace(view));
                    view.setTag(position);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks on a neighbouring, partly visible page are ignored, so only
                            // the current page opens its news URL.
                            if (viewPager == null || viewPager.getCurrentItem() != position) {
                                return;
                            }
                            String newsUrl = item.getNewsUrl();
                            if (!TextUtils.isEmpty(newsUrl) && bannerLoader != null) {
                                bannerLoader.doUnlockClick(LandingUrlUtil.getLandingURLIntent(context, newsUrl), false);
                            }
                        }
                    });

                    ImageView imageView = view.findViewById(RManager.getID(context, "iv_pager_news_image"));
                    TextView titleTextView = view.findViewById(RManager.getID(context, "tv_pager_news_title"));
                    TextView authorTextView = view.findViewById(RManager.getID(context, "tv_pager_news_author"));

                    // The current page gets a full image with title and author shown; other pages
                    // get the image at 30% opacity with both texts hidden.
                    if (isResume) {
                        imageView.setAlpha(1.0f);
                        titleTextView.setVisibility(View.VISIBLE);
                        authorTextView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setAlpha(0.3f);
                        titleTextView.setVisibility(View.GONE);
                        authorTextView.setVisibility(View.GONE);
                    }

                    imageView.setTag("newsImageView");
                    try {
                        ImageLoader.getPicasso(context).load(item.getImgUrl()).into(imageView);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }


                    titleTextView.setTag("newsTitleTextView");
                    String titleString = item.getTitle();
                    if (!TextUtils.isEmpty(titleString)) {
                        try {
                            // Html.fromHtml turns markup into plain text, so "A &amp; <b>B</b>"
                            // becomes "A & B"; the overload that takes a flag exists only from API
                            // 24. If conversion throws, the raw title is shown.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                titleString = Html.fromHtml(titleString).toString();
                            } else {
                                titleString = Html.fromHtml(titleString, Html.FROM_HTML_MODE_LEGACY).toString();
                            }
                        } catch (OutOfMemoryError ex1) {
                            LogUtil.printStackTrace(ex1);
                        } catch (Exception e2) {
                            LogUtil.printStackTrace(e2);
                        }
                        titleTextView.setText(titleString);
                        GraphicsUtil.setShadow(titleTextView);
                    }

                    authorTextView.setTag("newsAuthorTextView");
                    // titleString is reused here for the author text.
                    titleString = item.getAuthor();
                    if (!TextUtils.isEmpty(titleString)) {
                        authorTextView.setText(titleString);
                        GraphicsUtil.setShadow(authorTextView);
                    }
                    // The page is added only when the layout loaded; otherwise null is returned.
                    container.addView(view);
                }
                return view;
            // native banner item
            case 1:
                if (this.bannerLoader != null) {
                    ChartDescription chartDescription = new ChartDescription(context, isResume);
                    chartDescription.setViewPositionTag(position);
                    View adView = chartDescription.getRootView();
                    // The callbacks find the item by object, not by position, because earlier
                    // removals may have shifted it by the time the ad answers.
                    FineADListener.SimpleFineADListener simpleFineADListener = new FineADListener.SimpleFineADListener() {
                        @Override
                        public void onADLoaded(FineADView fineADView) {
                            super.onADLoaded(fineADView);
                            LogUtil.d("CommonTAG", "onLoadAdSuccess");
                            if (chartDescription != null) {
                                try {
                                    chartDescription.addAdContentsView(fineADView);
                                } catch (Exception ex) {
                                    LogUtil.printStackTrace(ex);
                                    removeDataChangeView(items.indexOf(item));
                                }
                            } else {
                                removeDataChangeView(items.indexOf(item));
                            }
                        }

                        @Override
                        public void onADFailed(FineADError adViewError) {
                            super.onADFailed(adViewError);
                            if (adViewError != null && !TextUtils.isEmpty(adViewError.getErrorMessage())) {
                                LogUtil.e("CommonTAG", "onLoadAdSuccess >>> onLoadAdFail : " + adViewError.getErrorMessage());
                            }
                            removeDataChangeView(items.indexOf(item));
                        }
                    };

                    // Position 0 loads through doLoadNativeBanner, and every other position loads
                    // through doLoadSubNativeBanner.
                    if (position == 0) {
                        this.bannerLoader.doLoadNativeBanner(adView, simpleFineADListener);
                    } else {
                        this.bannerLoader.doLoadSubNativeBanner(adView, simpleFineADListener);
                    }
                    container.addView(adView);
                    return adView;
                } else {
                    // Without a requester the ad item is scheduled for removal, and null is
                    // returned for this position.
                    removeDataChangeView(position);
                }

                break;

            default:
                break;
        }
        return null;
    }

    /**
     * Captures the item at the given position now and removes it 200 ms later on the calling
     * thread's Looper, which the no-argument Handler requires. For items A,B,C,D and position 2, C
     * is captured; if B is removed first, C is found at index 1 and removed there. An out-of-range
     * position, such as -1 from indexOf, captures null and removes nothing, yet doShowBannerAD
     * still runs from finally.
     */
    public final void removeDataChangeView(int position) {
        final NewsContentData target = (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The item is looked up again here, because an earlier removal may have
                    // shifted it or already dropped it.
                    int index = target == null ? -1 : items.indexOf(target);
                    if (index >= 0) {
                        items.remove(index);
                        notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    LogUtil.printStackTrace(ex);
                } finally {
                    if (bannerLoader != null) {
                        bannerLoader.doShowBannerAD();
                    }
                }
            }
        }, 200);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as gone, so notifyDataSetChanged destroys and re-creates all pages
        // rather than keeping views at old positions.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }


}
