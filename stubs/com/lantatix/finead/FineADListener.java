// Stand-in for the maker's ad layer (com.lantatix.finead.FineADListener): the callbacks an ad
// load or show ends in. No ad is ever served here, so only onADFailed is called.
package com.lantatix.finead;

import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;

public interface FineADListener {

    void onADLoaded(FineADView fineADView);

    void onADLoaded(FineADData fineADData);

    void onADFailed(FineADError fineADError);

    void onADClicked();

    void onAdClosed();

    void onADDismiss(boolean isCloseAd);

    /**
     * Every callback empty, for callers that override only the ones they need.
     */
    class SimpleFineADListener implements FineADListener {
        @Override
        public void onADLoaded(FineADView fineADView) {
        }

        @Override
        public void onADLoaded(FineADData fineADData) {
        }

        @Override
        public void onADFailed(FineADError fineADError) {
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onADDismiss(boolean isCloseAd) {
        }
    }
}
