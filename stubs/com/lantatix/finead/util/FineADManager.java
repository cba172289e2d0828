// Stand-in for the maker's ad layer (com.lantatix.finead.util.FineADManager): the banner, wide
// banner and close ads of one screen, set up by its Builder. There are no ad networks here, so
// each requested load ends in its listener's onADFailed ("no fill") on the main thread, the close
// ad likewise when shown; the container views are left empty. No network is used.
package com.lantatix.finead.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADRequest;

public class FineADManager {
    private final Builder builder;

    private FineADManager(Builder builder) {
        this.builder = builder;
    }

    private void loadRequested() {
        if (!builder.showAd) return;
        if (builder.loadBanner) load(builder.bannerPlacement, builder.bannerListener);
        if (builder.loadWideBanner) load(builder.wideBannerPlacement, builder.wideBannerListener);
    }

    private void load(String placement, FineADListener listener) {
        FineADRequest request = new FineADRequest.Builder().setADPlacement(placement).build();
        new FineAD.Builder(builder.context).setADRequest(request).build().load(listener);
    }

    public void setBannerVisibility(int visibility) {
        if (builder.loadBanner && builder.container != null) builder.container.setVisibility(visibility);
    }

    public void setWideBannerVisibility(int visibility) {
        if (builder.loadWideBanner && builder.container != null) builder.container.setVisibility(visibility);
    }

    public void showCloseAD(FineADListener listener) {
        load("close", listener);
    }

    public static class Builder {
        private final Context context;
        private final View container;
        private boolean showAd;
        private boolean showADForce;
        private boolean loadBanner;
        private int bannerType;
        private String bannerPlacement = "banner";
        private FineADListener bannerListener;
        private float bannerRadius;
        private boolean loadWideBanner;
        private String wideBannerPlacement = "wide";
        private FineADListener wideBannerListener;
        private boolean loadCloseAd;
        private boolean hideRemoveAD;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(View container) {
            this(container.getContext(), container);
        }

        public Builder(Context context, View container) {
            this.context = context;
            this.container = container;
        }

        public Builder(Dialog dialog) {
            this(dialog.getContext(), null);
        }

        public Builder(Fragment fragment) {
            this(fragment.getContext(), null);
        }

        public Builder(Fragment fragment, View container) {
            this(fragment != null ? fragment.getContext() : container.getContext(), container);
        }

        public Builder showAd(boolean showAd) {
            this.showAd = showAd;
            return this;
        }

        public Builder setShowADForce(boolean showADForce) {
            this.showADForce = showADForce;
            return this;
        }

        public Builder loadBannerAd(boolean load, int bannerType) {
            this.loadBanner = load;
            this.bannerType = bannerType;
            return this;
        }

        public Builder loadBannerAd(boolean load, String placement, FineADListener listener) {
            this.loadBanner = load;
            this.bannerPlacement = placement;
            this.bannerListener = listener;
            return this;
        }

        public Builder setBannerADPlacement(String placement) {
            this.bannerPlacement = placement;
            return this;
        }

        public Builder setBannerListener(FineADListener listener) {
            this.bannerListener = listener;
            return this;
        }

        public Builder setBannerRadius(float radius) {
            this.bannerRadius = radius;
            return this;
        }

        public Builder loadWideBannerAd(boolean load) {
            this.loadWideBanner = load;
            return this;
        }

        public Builder loadWideBannerAd(boolean load, String placement, FineADListener listener) {
            this.loadWideBanner = load;
            this.wideBannerPlacement = placement;
            this.wideBannerListener = listener;
            return this;
        }

        public Builder setWideBannerListener(FineADListener listener) {
            this.wideBannerListener = listener;
            return this;
        }

        public Builder loadCloseAd(boolean load) {
            this.loadCloseAd = load;
            return this;
        }

        public Builder hideRemoveAD(boolean hide) {
            this.hideRemoveAD = hide;
            return this;
        }

        public FineADManager build() {
            FineADManager manager = new FineADManager(this);
            manager.loadRequested();
            return manager;
        }
    }
}
