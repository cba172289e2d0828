/*
 * Sizes a banner row to its loaded ad: on the next layout pass it copies the ad view's height onto
 * the row container, but only for the row at adapter position 0.
 */
package app.chub.adapter;

import android.view.ViewTreeObserver;

import com.lantatix.finead.view.FineADView;
import com.lantatix.finechubsdk.view.CHubAdContainer;

public class AdHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BannerAdListener bannerListener;
    public final FineADView view;

    public AdHeightListener(BannerAdListener bannerListener, FineADView fineADView) {
        this.bannerListener = bannerListener;
        this.view = fineADView;
    }

    @Override
    public void onGlobalLayout() {
        if (bannerListener.position == 0) {
            ((CHubAdContainer) bannerListener.holder.itemView).setHeight(view.getHeight());
        }
        // Unregisters after the first callback, so the height is copied once rather than on every
        // later layout pass.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
