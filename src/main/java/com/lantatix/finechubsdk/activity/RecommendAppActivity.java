/*
 * Shows a recommended-apps screen: one featured header entry above a grid of three-slot rows,
 * filled from an ad list fetched over HTTP. onCreate calls initViews, which binds the layout and
 * creates the config manager and both ad lists, then calls loadAds. loadAds reads the "app" ad
 * configuration to pick the finewords or pubnative source and its url, and sends the matching
 * ContentsRequester request. On success, entry 0 of the AppAdResponse fills the header and the
 * remaining entries are inflated row by row into itemContainer. Each tappable view keeps its link
 * URL as its tag for LandingUrlUtil, and icons are redrawn with 5 dp rounded corners once loaded.
 * mainLayout is revealed on failure, on an empty list, or after rows are added.
 */
package com.lantatix.finechubsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.finechubsdk.R;

import settings.AdConfigManager;

import model.AdConfig2;
import model.AppAd;
import model.AppAdResponse;
import model.ContentAd;

import listener.ConfigListener;

import hub.config.ContentsRequester;

import java.util.ArrayList;
import java.util.Collections;

import app.news.ErrorLogger;
import app.news.ImageLoadCallback;
import app.news.ImageLoader;
import app.news.LandingUrlUtil;
import app.news.UiUtils;

/**
 * Builds on CHubBannerActivity, whose inherited context field is used here for the image loader,
 * the requesters and dp conversion.
 */
public class RecommendAppActivity extends CHubBannerActivity {

    /**
     * Grid entries from the finewords response, meaning every AppAd after index 0. It is created
     * once in initViews and appended to by each successful response, and it is not cleared here.
     * The grid reads it by row * 3 + slot.
     */
    public ArrayList<AppAd> finewordsAds;

    /**
     * The header views are bound in initViews and show entry 0 of the response. headerCompany is
     * set only on the finewords path.
     */
    public TextView headerCompany;
    public TextView headerDescription;
    public ImageView headerImage;
    /**
     * Holds the header's link URL as its tag, and its click handler reads that tag back. It is
     * made visible only on the finewords path.
     */
    public ConstraintLayout headerLayout;
    public TextView headerTitle;
    /**
     * Parent of the inflated rows. Each row is inflated against this container without attaching,
     * so it gets this container's layout params, and is then added explicitly.
     */
    public LinearLayout itemContainer;

    /**
     * Revealed on request failure, on an empty ad list, or once rows exist. Nothing in this class
     * hides it again.
     */
    public ConstraintLayout mainLayout;
    /**
     * Source of the per-type ad configuration; loadAds reads its "app" list.
     */
    public AdConfigManager adManager2;
    /**
     * Grid entries from the pubnative response, every ContentAd after index 0. The list is
     * shuffled after each append.
     */
    public ArrayList<ContentAd> pubnativeAds;

    /**
     * Platform key sent with the finewords request. Only a finewords config entry sets it.
     */
    public String key;
    /**
     * Request URL taken from whichever matching config entry comes last in the list.
     */
    public String url;
    /**
     * Chooses which request loadAds sends. It defaults to false, so when no finewords entry has
     * ever matched, the pubnative path runs.
     */
    public boolean useFinewords;

    /**
     * NEW_TASK lets callers launch this from a non-activity Context such as an application
     * context. SINGLE_TOP keeps a second launch from stacking another copy when this activity is
     * already on top.
     */
    public static void startActivity(Context context){
        Intent _intent = new Intent(context, RecommendAppActivity.class);
        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(_intent);
    }

    /**
     * bzInnerRequest marks the retry made after a config refresh. Only the outer call, with false,
     * may ask for a refresh, so a config that stays empty leads to at most one extra check instead
     * of endless recursion. It must run after initViews, because it uses adManager2, both lists
     * and the bound views, some of them later in callbacks.
     */
    public final void loadAds(boolean bzInnerRequest) {
        ArrayList<AdConfig2> list = adManager2.getAdConfigData("app");
        if (list == null || list.isEmpty()){
            if(!bzInnerRequest){
                // Asks for a contents-hub config refresh. On success the "app" list is read again
                // through the inner call, and a failure is ignored.
                UiUtils.checkContentsHubConfig(context, true, new ConfigListener() {
                    @Override
                    public void onSuccess() {
                        loadAds(true);
                    }
                    @Override
                    public void onFailure() {}
                });
            }
        } else {
            int len = list.size();
            // Scans every entry, and a later match overrides an earlier one, so with both
            // platforms present the last one decides. For example, [finewords, pubnative] ends
            // with useFinewords false and the pubnative url.
            for (int i = 0; i < len; i++) {
                if ("finewords".equals(list.get(i).getPlatformId())) {
                    url = list.get(i).getUrl();
                    key = list.get(i).getPlatformKey();
                    useFinewords = true;
                } else if ("pubnative".equals(list.get(i).getPlatformId())) {
                    url = list.get(i).getUrl();
                    useFinewords = false;
                }
            }
        }

        // If no entry matched, useFinewords keeps its earlier value, which is false unless a
        // previous call set it.
        if (useFinewords) {
            ContentsRequester contentsRequester = new ContentsRequester(context);
            ContentsRequester.FinewordsHubCallback finewordsHubCallback = new ContentsRequester.FinewordsHubCallback() {
                @Override
                public void onFailure() {
                    // A failed request still reveals the main layout, leaving the header and grid
                    // as the layout defines them.
                    mainLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Object _AppAdResponse) {
                    // The first entry is the header app and the rest fill the grid. An empty
                    // response list is handled like a failure.
                    ArrayList<Object> adArray = ((AppAdResponse) _AppAdResponse).getAppAdArrayList();
                    int finewordsLength = adArray.size();
                    if (finewordsLength == 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Entry 0 is the header. The cast expects the finewords response to hold AppAd
                    // objects.
                    final AppAd adHader = (AppAd) adArray.get(0);

                    String adHaderImageUrl = adHader.getIconImage();

                    // An exception while starting the load is logged, so the header text below is
                    // still filled.
                    try {
                        // Loads asynchronously. On error the view keeps whatever drawable it had;
                        // on success the loaded drawable is read back and replaced with a rounded
                        // copy.
                        ImageLoader.getPicasso(context).load(adHaderImageUrl).into(headerImage, new ImageLoadCallback() {
                            @Override
                            public void onError(Exception pEx) {
                            }

                            @Override
                            public void onSuccess() {
                                // The cast expects the drawable the loader placed in the view to
                                // be a BitmapDrawable.
                                Bitmap _bitmap = ((BitmapDrawable) headerImage.getDrawable()).getBitmap();
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                // The 5 dp radius is converted to pixels for this screen's
                                // density, so the corner looks the same size on screens of
                                // different density.
                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                roundedBitmapDrawable.setAntiAlias(true);
                                headerImage.setImageDrawable(roundedBitmapDrawable);
                            }
                        });
                    } catch (Exception ex) {
                        ErrorLogger.printStackTrace(ex);
                    }

                    headerTitle.setText(adHader.getAppName());
                    headerDescription.setText(adHader.getAppDescription());
                    headerCompany.setText(adHader.getAuthorName());
                    // The link is stored on the view as its tag, and the shared click logic reads
                    // it back from the clicked view instead of capturing the ad.
                    headerLayout.setTag(adHader.getAdLinkUrl());
                    headerLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                        }
                    });
                    // Only this path makes the header visible; the pubnative path leaves its
                    // visibility to the layout.
                    headerLayout.setVisibility(View.VISIBLE);

                    // Starting at index 1 keeps the header out of the grid. Entries are appended
                    // to the shared list.
                    for (int i = 1; i < finewordsLength; i++) {
                        final AppAd finewordsAd = (AppAd) adArray.get(i);
                        finewordsAds.add(finewordsAd);
                    }

                    // Uses the list size rather than the response size, so the grid is built from
                    // everything the list holds.
                    finewordsLength = finewordsAds.size();
                    // Rows needed, rounded up. For example, 7 entries give ceil(7 / 3.0) = 3 rows.
                    int itemLength = (int) (Math.ceil(((double) finewordsLength) / 3.0D));

                    for (int itemPos = 0; itemPos < itemLength; itemPos++) {
                        int viewIdx;

                        // Each row holds three items; the last row takes the remainder
                        if (finewordsLength % 3 != 0 && itemLength - 1 == itemPos) {
                            // Example: with 7 entries, the last row (itemPos 2) gets 7 % 3 = 1
                            // slot. With 6 entries the remainder is 0, so every row fills all 3
                            // slots.
                            viewIdx = finewordsLength % 3;
                        } else {
                            viewIdx = 3;
                        }

                        // Inflates one three-slot row without attaching it. It is added to
                        // itemContainer only after its slots are filled.
                        View mView = RecommendAppActivity.this.getLayoutInflater().inflate(R.layout.chub_layout_recomapp, itemContainer, false);

                        // Only the first viewIdx slots are filled and made visible. The other
                        // slots keep the visibility set in the row layout.
                        for (int finewordsPos = 0; finewordsPos < viewIdx; finewordsPos++) {
                            // Index row * 3 + slot walks the list in order. For example, row 1
                            // slot 2 reads entry 5.
                            final AppAd finewordsAd = (AppAd) finewordsAds.get(itemPos * 3 + finewordsPos);

                            // The three slot branches run the same steps and differ only in the
                            // view ids they look up.
                            if (finewordsPos == 0) {
                                LinearLayout itemLayout1 = mView.findViewById(R.id.chub_layout_recomapp_item_container1);
                                // The null check lets a row layout without this container still
                                // get its icon and title set.
                                if (itemLayout1 != null) {
                                    itemLayout1.setTag(finewordsAd.getAdLinkUrl());
                                    itemLayout1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                                        }
                                    });
                                    itemLayout1.setVisibility(View.VISIBLE);
                                }

                                final ImageView imageView1 = mView.findViewById(R.id.chub_layout_recomapp_item_icon_iv1);
                                String itemImageUrl1 = finewordsAd.getIconImage();

                                try {
                                    // Loads the slot icon asynchronously. On success it is swapped
                                    // for a rounded copy the same way as the header, and load
                                    // errors are only logged.
                                    ImageLoader.getPicasso(context).load(itemImageUrl1).into(imageView1, new ImageLoadCallback() {
                                        @Override
                                        public void onError(Exception pEx) {
                                            ErrorLogger.printStackTrace(pEx);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (imageView1 != null) {
                                                Bitmap _bitmap = ((BitmapDrawable) imageView1.getDrawable()).getBitmap();
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                                roundedBitmapDrawable.setAntiAlias(true);
                                                imageView1.setImageDrawable(roundedBitmapDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    ErrorLogger.printStackTrace(ex);
                                }

                                // The position number is 2 for the first grid entry, one past the
                                // header. For example, row 1 slot 2 gives 1 * 3 + 2 + 2 = 7, which
                                // is response index 6 plus one.
                                String mTitle = getString(R.string.chub_recomapp_name_text, itemPos * 3 + 2 + finewordsPos, finewordsAd.getAppName());
                                try {
                                    // The Html.fromHtml overload with a mode flag exists only from
                                    // API 24, so older devices use the single-argument form.
                                    // toString keeps the text and drops any markup spans.
                                    if (Build.VERSION.SDK_INT < 24) {
                                        mTitle = Html.fromHtml(mTitle).toString();
                                    } else {
                                        mTitle = Html.fromHtml(mTitle, Html.FROM_HTML_MODE_LEGACY).toString();
                                    }
                                } catch (OutOfMemoryError err) {
                                    ErrorLogger.printStackTrace(err);
                                } catch (Exception ex) {
                                    ErrorLogger.printStackTrace(ex);
                                }

                                TextView titleTextView1 = mView.findViewById(R.id.chub_layout_recomapp_item_title_tv1);
                                if (titleTextView1 != null) {
                                    titleTextView1.setText(mTitle);
                                }
                            } else if (finewordsPos == 1) {
                                // The second slot runs the same steps against the container2, iv2
                                // and tv2 ids.
                                LinearLayout itemLayout2 = mView.findViewById(R.id.chub_layout_recomapp_item_container2);
                                if (itemLayout2 != null) {
                                    itemLayout2.setTag(finewordsAd.getAdLinkUrl());
                                    itemLayout2.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                                        }
                                    });
                                    itemLayout2.setVisibility(View.VISIBLE);
                                }

                                final ImageView imageView2 = mView.findViewById(R.id.chub_layout_recomapp_item_icon_iv2);
                                String itemImageUrl2 = finewordsAd.getIconImage();

                                try {
                                    ImageLoader.getPicasso(context).load(itemImageUrl2).into(imageView2, new ImageLoadCallback() {
                                        @Override
                                        public void onError(Exception pEx) {
                                            ErrorLogger.printStackTrace(pEx);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (imageView2 != null) {
                                                Bitmap _bitmap = ((BitmapDrawable) imageView2.getDrawable()).getBitmap();
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                                roundedBitmapDrawable.setAntiAlias(true);
                                                imageView2.setImageDrawable(roundedBitmapDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    ErrorLogger.printStackTrace(ex);
                                }

                                // Example: row 0 slot 1 gives 0 * 3 + 2 + 1 = 3.
                                String mTitle = getString(R.string.chub_recomapp_name_text, itemPos * 3 + 2 + finewordsPos, finewordsAd.getAppName());
                                try {
                                    if (Build.VERSION.SDK_INT < 24) {
                                        mTitle = Html.fromHtml(mTitle).toString();
                                    } else {
                                        mTitle = Html.fromHtml(mTitle, Html.FROM_HTML_MODE_LEGACY).toString();
                                    }
                                } catch (OutOfMemoryError err) {
                                    ErrorLogger.printStackTrace(err);
                                } catch (Exception ex) {
                                    ErrorLogger.printStackTrace(ex);
                                }

                                TextView titleTextView2 = mView.findViewById(R.id.chub_layout_recomapp_item_title_tv2);
                                if (titleTextView2 != null) {
                                    titleTextView2.setText(mTitle);
                                }
                            } else {
                                // The third slot is reached only when the row has all three slots,
                                // that is when viewIdx is 3.
                                LinearLayout itemLayout3 = mView.findViewById(R.id.chub_layout_recomapp_item_container3);
                                if (itemLayout3 != null) {
                                    itemLayout3.setTag(finewordsAd.getAdLinkUrl());
                                    itemLayout3.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                                        }
                                    });
                                    itemLayout3.setVisibility(View.VISIBLE);
                                }

                                final ImageView imageView3 = mView.findViewById(R.id.chub_layout_recomapp_item_icon_iv3);
                                String itemImageUrl3 = finewordsAd.getIconImage();

                                try {
                                    ImageLoader.getPicasso(context).load(itemImageUrl3).into(imageView3, new ImageLoadCallback() {
                                        @Override
                                        public void onError(Exception pEx) {
                                            ErrorLogger.printStackTrace(pEx);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (imageView3 != null) {
                                                Bitmap _bitmap = ((BitmapDrawable) imageView3.getDrawable()).getBitmap();
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                                roundedBitmapDrawable.setAntiAlias(true);
                                                imageView3.setImageDrawable(roundedBitmapDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    ErrorLogger.printStackTrace(ex);
                                }

                                // Example: row 0 slot 2 gives 0 * 3 + 2 + 2 = 4, which ends the
                                // first row after the header's number.
                                String mTitle = getString(R.string.chub_recomapp_name_text, itemPos * 3 + 2 + finewordsPos, finewordsAd.getAppName());
                                try {
                                    if (Build.VERSION.SDK_INT < 24) {
                                        mTitle = Html.fromHtml(mTitle).toString();
                                    } else {
                                        mTitle = Html.fromHtml(mTitle, Html.FROM_HTML_MODE_LEGACY).toString();
                                    }
                                } catch (OutOfMemoryError err) {
                                    ErrorLogger.printStackTrace(err);
                                } catch (Exception ex) {
                                    ErrorLogger.printStackTrace(ex);
                                }

                                TextView titleTextView3 = mView.findViewById(R.id.chub_layout_recomapp_item_title_tv3);
                                if (titleTextView3 != null) {
                                    titleTextView3.setText(mTitle);
                                }
                            }
                        }

                        // The filled row is appended below the rows already in the container.
                        itemContainer.addView(mView);
                        // Each row posts its own reveal about 1.5 seconds later. With 3 rows,
                        // three runnables run, the first makes mainLayout visible and the rest set
                        // it again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainLayout.setVisibility(View.VISIBLE);
                            }
                        }, 1500L);
                    }
                }
            };

            // Registers the callback before sending the request, which uses the url and key set by
            // the config scan.
            contentsRequester.setOnContentsDataListener(finewordsHubCallback);
            contentsRequester.requestHttpFinewords(url, key, 61);
        } else {
            // The pubnative path sends only the url, and key plays no part here.
            ContentsRequester todoSettings = new ContentsRequester(context);
            ContentsRequester.PubnativeHubCallback pubnativeHubCallback = new ContentsRequester.PubnativeHubCallback() {
                @Override
                public void onFailure() {
                    // As above, a failed request still reveals the main layout.
                    mainLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Object pobj) {
                    ArrayList<Object> adArray = ((AppAdResponse) pobj).getAppAdArrayList();
                    int pubnativesLength = adArray.size();
                    // As in the finewords path, entry 0 is the header and an empty list is
                    // handled like a failure.
                    if (pubnativesLength == 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Pubnative entries are ContentAd, so the header uses the title, memo, image
                    // and link getters instead of the AppAd ones.
                    final ContentAd adHader = (ContentAd) adArray.get(0);

                    try {
                        ImageLoader.getPicasso(context).load(adHader.getImageUrl()).into(headerImage, new ImageLoadCallback() {
                            @Override
                            public void onError(Exception e) {
                                ErrorLogger.printStackTrace(e);
                            }

                            @Override
                            public void onSuccess() {
                                Bitmap _bitmap = ((BitmapDrawable) headerImage.getDrawable()).getBitmap();
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                roundedBitmapDrawable.setAntiAlias(true);
                                headerImage.setImageDrawable(roundedBitmapDrawable);
                            }
                        });
                    } catch (Exception err) {
                        ErrorLogger.printStackTrace(err);
                    }

                    // No company text is set on this path, and headerLayout's visibility is left
                    // to the layout.
                    headerTitle.setText(adHader.getContentTitle());
                    headerDescription.setText(adHader.getContentMemo());
                    headerLayout.setTag(adHader.getLinkUrl());
                    headerLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                        }
                    });

                    // Collects the entries after the header, as on the finewords path.
                    for (int i = 1; i < pubnativesLength; i++) {
                        final ContentAd pubnativesAd = (ContentAd) adArray.get(i);
                        pubnativeAds.add(pubnativesAd);
                    }

                    // Shuffles the whole list, so the grid order, and with it the position numbers
                    // in the titles, can differ between loads.
                    Collections.shuffle(pubnativeAds);

                    // Same row count as above, from the list size. For example, 5 entries give 2
                    // rows, and the second row has 5 % 3 = 2 slots.
                    int itemLength = (int) (Math.ceil(((double) pubnativeAds.size()) / 3.0D));
                    for (int itemPos = 0; itemPos < itemLength; itemPos++) {
                        int viewIdx;

                        // Each row holds three items; the last row takes the remainder
                        if (pubnativeAds.size() % 3 != 0 && itemLength - 1 == itemPos) {
                            viewIdx = pubnativeAds.size() % 3;
                        } else {
                            viewIdx = 3;
                        }

                        // Inflates one three-slot row without attaching it. The slots below fill
                        // it before it is added.
                        View mView = RecommendAppActivity.this.getLayoutInflater().inflate(R.layout.chub_layout_recomapp, itemContainer, false);
                        for (int pubnativesPos = 0; pubnativesPos < viewIdx; pubnativesPos++) {
                            // Index row * 3 + slot walks the shuffled list. The tags below read
                            // the same index again, so they get this same entry.
                            final ContentAd finewordsAd = (ContentAd) pubnativeAds.get(itemPos * 3 + pubnativesPos);

                            if (pubnativesPos == 0) {
                                LinearLayout itemLayout1 = mView.findViewById(R.id.chub_layout_recomapp_item_container1);
                                if (itemLayout1 != null) {
                                    itemLayout1.setTag(pubnativeAds.get(itemPos * 3 + pubnativesPos).getLinkUrl());
                                    itemLayout1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                                        }
                                    });
                                    itemLayout1.setVisibility(View.VISIBLE);
                                }

                                final ImageView imageView1 = mView.findViewById(R.id.chub_layout_recomapp_item_icon_iv1);
                                String itemImageUrl1 = finewordsAd.getImageUrl();

                                try {
                                    ImageLoader.getPicasso(context).load(itemImageUrl1).into(imageView1, new ImageLoadCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            ErrorLogger.printStackTrace(e);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (imageView1 != null) {
                                                Bitmap _bitmap = ((BitmapDrawable) imageView1.getDrawable()).getBitmap();
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                                roundedBitmapDrawable.setAntiAlias(true);
                                                imageView1.setImageDrawable(roundedBitmapDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception err) {
                                    ErrorLogger.printStackTrace(err);
                                }

                                // The number follows the shuffled order and is 2 for the first
                                // grid entry. For example, row 0 slot 0 gives 2.
                                String mTitle = getString(R.string.chub_recomapp_name_text, itemPos * 3 + 2 + pubnativesPos, finewordsAd.getContentTitle());
                                try {
                                    if (Build.VERSION.SDK_INT < 24) {
                                        mTitle = Html.fromHtml(mTitle).toString();
                                    } else {
                                        mTitle = Html.fromHtml(mTitle, Html.FROM_HTML_MODE_LEGACY).toString();
                                    }
                                } catch (OutOfMemoryError err) {
                                    ErrorLogger.printStackTrace(err);
                                } catch (Exception err) {
                                    ErrorLogger.printStackTrace(err);
                                }

                                TextView titleTextView1 = mView.findViewById(R.id.chub_layout_recomapp_item_title_tv1);
                                if (titleTextView1 != null)
                                    titleTextView1.setText(mTitle);

                            } else if (pubnativesPos == 1) {
                                LinearLayout itemLayout2 = mView.findViewById(R.id.chub_layout_recomapp_item_container2);
                                if (itemLayout2 != null) {
                                    itemLayout2.setTag(pubnativeAds.get(itemPos * 3 + pubnativesPos).getLinkUrl());
                                    itemLayout2.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                                        }
                                    });
                                    itemLayout2.setVisibility(View.VISIBLE);
                                }

                                final ImageView imageView2 = mView.findViewById(R.id.chub_layout_recomapp_item_icon_iv2);
                                String itemImageUrl2 = finewordsAd.getImageUrl();

                                try {
                                    ImageLoader.getPicasso(context).load(itemImageUrl2).into(imageView2, new ImageLoadCallback() {
                                        @Override
                                        public void onError(Exception pEx) {
                                            ErrorLogger.printStackTrace(pEx);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (imageView2 != null) {
                                                Bitmap _bitmap = ((BitmapDrawable) imageView2.getDrawable()).getBitmap();
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                                roundedBitmapDrawable.setAntiAlias(true);
                                                imageView2.setImageDrawable(roundedBitmapDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception pEx) {
                                    ErrorLogger.printStackTrace(pEx);
                                }

                                // Example: row 1 slot 1 gives 1 * 3 + 2 + 1 = 6.
                                String mTitle = getString(R.string.chub_recomapp_name_text, itemPos * 3 + 2 + pubnativesPos, finewordsAd.getContentTitle());
                                try {
                                    if (Build.VERSION.SDK_INT < 24) {
                                        mTitle = Html.fromHtml(mTitle).toString();
                                    } else {
                                        mTitle = Html.fromHtml(mTitle, Html.FROM_HTML_MODE_LEGACY).toString();
                                    }
                                } catch (OutOfMemoryError err) {
                                    ErrorLogger.printStackTrace(err);
                                } catch (Exception err) {
                                    ErrorLogger.printStackTrace(err);
                                }

                                TextView titleTextView2 = mView.findViewById(R.id.chub_layout_recomapp_item_title_tv2);
                                if (titleTextView2 != null) {
                                    titleTextView2.setText(mTitle);
                                }
                            } else {
                                LinearLayout itemLayout3 = mView.findViewById(R.id.chub_layout_recomapp_item_container3);
                                if (itemLayout3 != null) {
                                    itemLayout3.setTag(pubnativeAds.get(itemPos * 3 + pubnativesPos).getLinkUrl());
                                    itemLayout3.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LandingUrlUtil.goLandingURL(RecommendAppActivity.this, v.getTag().toString());
                                        }
                                    });
                                    itemLayout3.setVisibility(View.VISIBLE);
                                }

                                final ImageView imageView3 = mView.findViewById(R.id.chub_layout_recomapp_item_icon_iv3);
                                String itemImageUrl3 = finewordsAd.getImageUrl();

                                try {
                                    ImageLoader.getPicasso(context).load(itemImageUrl3).into(imageView3, new ImageLoadCallback() {
                                        @Override
                                        public void onError(Exception pEx) {
                                            ErrorLogger.printStackTrace(pEx);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (imageView3 != null) {
                                                Bitmap _bitmap = ((BitmapDrawable) imageView3.getDrawable()).getBitmap();
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(RecommendAppActivity.this.getResources(), _bitmap);
                                                roundedBitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0D));
                                                roundedBitmapDrawable.setAntiAlias(true);
                                                imageView3.setImageDrawable(roundedBitmapDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception pEx) {
                                    ErrorLogger.printStackTrace(pEx);
                                }

                                // Example: row 0 slot 2 gives 0 * 3 + 2 + 2 = 4.
                                String mTitle = getString(R.string.chub_recomapp_name_text, itemPos * 3 + 2 + pubnativesPos, finewordsAd.getContentTitle());
                                try {
                                    if (Build.VERSION.SDK_INT < 24) {
                                        mTitle = Html.fromHtml(mTitle).toString();
                                    } else {
                                        mTitle = Html.fromHtml(mTitle, Html.FROM_HTML_MODE_LEGACY).toString();
                                    }
                                } catch (OutOfMemoryError err) {
                                    ErrorLogger.printStackTrace(err);
                                } catch (Exception err) {
                                    ErrorLogger.printStackTrace(err);
                                }

                                TextView titleTextView3 = mView.findViewById(R.id.chub_layout_recomapp_item_title_tv3);
                                if (titleTextView3 != null) {
                                    titleTextView3.setText(mTitle);
                                }
                            }
                        }

                        // Unlike the finewords path, the main layout is revealed right after each
                        // row is added, with no delay.
                        itemContainer.addView(mView);
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                }
            };

            // Registers the callback, then requests the configured pubnative url.
            todoSettings.setOnContentsDataListener(pubnativeHubCallback);
            todoSettings.requestHttpPubnative(url);
        }
    }

    /**
     * The order matters here: the manager and both lists must exist and the views must be bound
     * before loadAds, which reads all of them, partly in callbacks that run after this method
     * returns.
     */
    public final void initViews() {
        adManager2 = AdConfigManager.createInstance(context);
        finewordsAds = new ArrayList<>();
        pubnativeAds = new ArrayList<>();

        // The screen must be inflated before the findViewById calls below, which return null
        // otherwise.
        setContentView(R.layout.chub_activity_recomapp);
        mainLayout = findViewById(R.id.chub_activity_recomapp_main);
        headerLayout = findViewById(R.id.chub_activity_recomapp_header_rl);
        headerImage = findViewById(R.id.chub_activity_recomapp_header_iv);
        headerTitle = findViewById(R.id.chub_activity_recomapp_header_title_tv);
        headerDescription = findViewById(R.id.chub_activity_recomapp_header_description_tv);
        headerCompany = findViewById(R.id.chub_activity_recomapp_header_company_tv);
        itemContainer = findViewById(R.id.chub_activity_recomapp_container1);

        // false lets loadAds ask for a config refresh once if the "app" list is empty.
        loadAds(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before initViews, and so before this class calls setContentView.
        initBannerAd(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        // The notification update below runs after the superclass teardown.
        super.onDestroy();

        // The notification manager may be absent at runtime, so it is invoked reflectively
        try {
            // Looks up a static updateNotification(Context) and invokes it with a null receiver,
            // since a static method needs no instance.
            Class.forName("com.ralvarel.english.util.TNotificationManager").getMethod("updateNotification", Context.class).invoke(null, context);
        } catch (Exception ex) {
            ErrorLogger.printStackTrace(ex);
        } catch (NoClassDefFoundError err) {
            ErrorLogger.printStackTrace(err);
        }
    }
}
