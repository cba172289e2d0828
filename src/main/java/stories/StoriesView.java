/*
 * Frame layout that hosts a stories carousel backed by a Taboola classic unit. Every constructor
 * runs initLayout, which creates the StoriesController and adds the CarouselView, so both exist
 * before anything else is called. setupClassicUnit must run before fetchContent or the click, back
 * and close forwarders can act. It stores the unit, enables the stories extra property, hands the
 * unit to the controller, and registers a StoriesInternalListener on the unit's web view manager.
 * That listener routes content and full-screen state to the carousel and reports failures to the
 * optional StoriesListener. User actions from the carousel travel back out through the same
 * manager.
 */
package stories;

import app.logging.ExtraPropertyKeys;
import app.logging.Logger2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taboola.android.TBLClassicUnit;
import com.taboola.android.tblweb.TBLWebViewManager;

import app.widget.Clearable;

import id.IdResolver;

import java.util.HashMap;

import beltalia.StoriesController;

import carousel.CarouselView;

import sd.StoriesListener;

@SuppressWarnings({"PMD.LinguisticNaming", "PMD.CyclomaticComplexity"})
public class StoriesView extends FrameLayout implements Clearable {

    public static final String TAG = StoriesView.class.getSimpleName();

    @Nullable
    public TBLClassicUnit classicUnit;

    @Nullable
    public StoriesListener storiesListener;

    @Nullable
    public TBLWebViewManager webViewManager;

    public StoriesController storiesDataHandler;
    public CarouselView carousel;

    /**
     * Stories Unit constructor. Creates the data handler and adds the carousel view.
     *
     * @param context A view's context
     */
    public StoriesView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public StoriesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public StoriesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }


    public StoriesView(@NonNull Context context, @Nullable StoriesListener storiesListener) {
        super(context);
        this.storiesListener = storiesListener;
        initLayout(context);
    }

    @Override
    public void clear() {
        if (classicUnit != null) {
            classicUnit.clear();
        }
    }

    // Runs once per constructor. A second call would replace the controller and add another
    // carousel view.
    public final void initLayout(@NonNull Context context) {
        storiesDataHandler = new StoriesController();
        carousel = new CarouselView(context, this);
        addView(carousel);
    }

    public void fetchContent() {
        if (classicUnit != null) {
            // The loading animation starts before the fetch so it shows while the unit loads.
            // Without a unit, nothing happens except an error log.
            carousel.startLoadingCarouselAnimation();
            classicUnit.fetchContent();
        } else {
            Logger2.e(TAG, "Can't fetchContent(), internal ClassicUnit is null.");
        }
    }

    public void fullScreenDidClosed() {
        // Requires setupClassicUnit to have found a web view manager; otherwise the close is only
        // logged.
        if (this.webViewManager == null) {
            Logger2.e(TAG, "Issue with click | ClassicUnitsWebViewManager is null.");
        } else {
            Logger2.d(TAG, "TBLStoriesUnit | fullScreenDidClosed.");
            this.webViewManager.fullScreenDidClose();
        }
    }

    public TBLClassicUnit getClassicUnit() {
        return classicUnit;
    }

    public StoriesController getStoriesDataHandler() {
        return storiesDataHandler;
    }

    @Nullable
    public StoriesListener getTBLStoriesListener() {
        return storiesListener;
    }

    public void setOrientationLock(boolean isLocked) {
        if (carousel != null) {
            carousel.setOrientationLock(isLocked);
        }
    }

    public StoriesView setTBLStoriesListener(StoriesListener listener) {
        this.storiesListener = listener;
        return this;
    }

    public void setupClassicUnit(TBLClassicUnit unit) {
        this.classicUnit = unit;
        // Double-brace initialisation builds a one-entry map: the key resolved from
        // ENABLE_STORIES, set to "true".
        HashMap<String, String> unitExtraProperties = new HashMap<String, String>() {{
            put(IdResolver.resolve(ExtraPropertyKeys.ENABLE_STORIES), "true");
        }};
        // A null unit skips the properties here. It then throws inside the try below, ending in
        // the "Classic unit error" callback.
        if (this.classicUnit != null) {
            this.classicUnit.setUnitExtraProperties(unitExtraProperties);
        }
        try {
            storiesDataHandler.setUnit(unit);
            // This also throws when the unit has no web unit. The catch turns that into an error
            // callback instead of a crash.
            this.webViewManager = unit.getTBLWebUnit().getWebViewManager();
            // Without a manager, no listener is registered, so the carousel never receives content
            // or full-screen updates.
            if (this.webViewManager != null) {
                this.webViewManager.setStoriesInternalListener(new StoriesInternalListener() {
                    @Override
                    public void onData(String content) {
                        carousel.updateContent(content);
                    }

                    @Override
                    public void carouselTopicsFailedToLoad() {
                        if (storiesListener != null) {
                            storiesListener.onStoriesError("Stories view failed loading");
                        }
                        storiesDataHandler.onCarouselFailedToLoadEvent();
                    }

                    @Override
                    public void fullScreenStoryManagedToOpen(boolean isSuccess) {
                        // The carousel is told on every result; the public listener hears only
                        // about failures.
                        carousel.fullScreenStoryManagedToOpen(isSuccess);
                        if (storiesListener != null && !isSuccess) {
                            storiesListener.onStoriesError("Full screen failed loading");
                        }
                    }

                    @Override
                    public void onFinishShowingFullScreen() {
                        carousel.finishShowingFullScreen();
                    }
                });
            }
        } catch (Exception e) {
            Logger2.e(TAG, "Error setting up StoriesInternalListener. Msg: " + e.getMessage());
            if (this.storiesListener != null) {
                this.storiesListener.onStoriesError("Classic unit error");
            }
        }
    }

    public void storiesNativeBackClicked() {
        // Back presses are forwarded only after setupClassicUnit has obtained a manager; otherwise
        // they are just logged.
        if (this.webViewManager == null) {
            Logger2.e(TAG, "Issue with click | ClassicUnitsWebViewManager is null.");
        } else {
            Logger2.d(TAG, "TBLStoriesUnit | storiesNativeBackClicked.");
            this.webViewManager.storiesNativeBackClicked();
        }
    }

    public void storiesViewItemClicked(String categoryId) {
        // Forwards the tapped category to the web side. Without a manager, the click is logged as
        // an error and dropped.
        if (this.webViewManager == null) {
            Logger2.e(TAG, "Issue with click | ClassicUnitsWebViewManager is null.");
        } else {
            Logger2.d(TAG, "TBLStoriesUnit | storiesViewItemClicked. categoryId = " + categoryId);
            this.webViewManager.clickOnStoriesView(categoryId);
        }
    }


}
