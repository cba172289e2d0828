package requester;

import android.content.Intent;
import android.view.View;

import com.lantatix.finead.FineADListener;

/**
 * What a content page asks of the screen that hosts it: unlock (and run an intent), show or hide
 * the screen's banner, and take a view for the right-top corner. The screen hands it to its loader
 * through ScreenContentsLoader.setScreenContentsLoaderRequest.
 */
public interface ActionRequester {

    /**
     * Unlocks the screen for the intent. The pages pass the action "ACTION_SAVE_SCORE_AND_CLOSE"
     * with closeFlag true to ask only for the screen to close.
     */
    void doUnlockClick(Intent intent, boolean closeFlag);

    /**
     * Shows the hosting screen's banner. doHideBannerAD hides it again.
     */
    void doShowBannerAD();

    void doHideBannerAD();

    /**
     * Places the view in the hosting screen's right-top corner.
     */
    void doSetRightTopView(View view);

    /** Loads the screen's native banner into the page's container; the listener hears the result. */
    void doLoadNativeBanner(View container, FineADListener listener);

    /** As doLoadNativeBanner, for the page's second banner slot. */
    void doLoadSubNativeBanner(View container, FineADListener listener);
}
