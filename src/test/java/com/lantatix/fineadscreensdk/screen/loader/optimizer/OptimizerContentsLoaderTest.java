/*
 * Exercises OptimizerContentsLoaderKt as the optimizer card on a plain activity. showCard seeds
 * the onboarding flag and a sticky battery broadcast at 64%, creates a new BatteryStatusManager,
 * attaches the loader to an empty LinearLayout and resumes it. Tests then read the card's level
 * text, its storage link and the two-step onboarding. With native graphics, they also check the
 * progress ring's pixels before and after a shape is picked from the menu dialog. Clicks that
 * would leave the card go to ActionRequester.doUnlockClick and are collected in unlocks.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finead.FineADListener;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity.OptimizerMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.optimizer.OptimizerPrefs;
import requester.ActionRequester;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptimizerContentsLoaderTest {
    /**
     * Every intent passed to doUnlockClick, in order; the first click of a test lands at index 0.
     */
    private final List<Intent> unlocks = new ArrayList<>();
    private OptimizerContentsLoaderKt loader;

    private Activity showCard(boolean onboarding) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Stored before the loader is built, so the flag is already in place when the card first
        // shows.
        OptimizerPrefs.getInstance(activity).setShowOnBoarding(onboarding);
        // the manager is process-wide; a fresh one per test keeps other tests' cards off its observers
        BatteryStatusManager.Companion.createInstance(activity);
        // Sticky, so a battery receiver registered later still gets it right away: 64 of 100 gives
        // the 64% the tests look for.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        loader = new OptimizerContentsLoaderKt(activity);
        loader.setScreenContentsLoaderRequest(new ActionRequester() {
            @Override public void doUnlockClick(Intent intent, boolean closeFlag) { unlocks.add(intent); }
            @Override public void doShowBannerAD() { }
            @Override public void doHideBannerAD() { }
            @Override public void doSetRightTopView(View view) { }
            @Override public void doLoadNativeBanner(View container, FineADListener listener) { }
            @Override public void doLoadSubNativeBanner(View container, FineADListener listener) { }
        });
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        loader.setView(container);
        loader.onResume();
        // Two seconds of main-looper time let the card's posted and delayed work settle before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void cardShowsBatteryLevelAndOpensStorageTab() {
        Activity activity = showCard(false);
        TextView level = activity.findViewById(R.id.screenOptimizerProgressText);
        assertTrue(level.getText().toString(), level.getText().toString().contains("64"));

        activity.findViewById(R.id.screenOptimizerStorageInfoContainer).performClick();
        assertEquals(OptimizerMainActivity.class.getName(), unlocks.get(0).getComponent().getClassName());
        // The -1 default tells a missing extra apart from a real position; 1 is expected here.
        assertEquals(1, unlocks.get(0).getIntExtra(OptimizerMainActivity.KEY_POSITION, -1));
    }

    @Test
    public void firstViewRunsTheTwoStepTour() {
        Activity activity = showCard(true);
        TextView text = activity.findViewById(R.id.optimizerOnboardingText);
        assertEquals(activity.getString(R.string.fassdk_optimizer_onboarding_1), text.getText().toString());

        // The button is looked up from the root of the view tree that holds the text.
        text.getRootView().findViewById(R.id.optimizerOnboardingButton).performClick();
        // One second of looper time for the step change before the text is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView second = activity.findViewById(R.id.optimizerOnboardingText);
        assertEquals(activity.getString(R.string.fassdk_optimizer_onboarding_2), second.getText().toString());

        activity.findViewById(R.id.optimizerOnboardingButton).performClick();
        assertFalse(OptimizerPrefs.getInstance(activity).getShowOnBoarding());
    }

    private static int pixels(View view, int color) {
        // Draws the view into a bitmap of its own size and counts the pixels exactly equal to
        // color; a view of zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] all = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(all, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(all).filter(p -> p == color).count();
    }

    /**
     * Native graphics mode makes view.draw produce real pixels, which the colour counts depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenHeartShowsOnTheRingAndLineDropsIt() throws Exception {
        // Shape mode 2 is stored before the card is built, so the ring starts in that shape.
        OptimizerPrefs.getInstance(RuntimeEnvironment.getApplication()).setProgressShapeMode(2);
        Activity activity = showCard(false);
        View ring = activity.findViewById(R.id.screenOptimizerProgressbar);
        int heart = 0xFFF06292; // the heart marker's placeholder colour
        // Polls for up to 100 rounds of 100 ms until the marker colour has been drawn.
        for (int i = 0; i < 100 && pixels(ring, heart) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pixels(ring, heart) > 0);
        // The level colour for 64% in shape 2 must also appear on the ring.
        assertTrue(pixels(ring, BatteryStatusManager.Companion.getInstance(activity).getLevelProgressColor(64, 2)) > 0);

        loader.getScreenMenus().get(1).clickListener.onClick(ring); // "Progress shape"
        Dialog shapes = ShadowDialog.getLatestDialog();
        // Lets the dialog's list lay out so its first item has a view holder. The first shape is
        // then clicked and confirmed, after which the marker colour must be gone.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) shapes.findViewById(R.id.rv_optimizer_dialog_progress_shape))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        shapes.findViewById(R.id.tv_optimizer_dialog_progress_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pixels(ring, heart));
    }
}
