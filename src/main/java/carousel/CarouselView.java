/*
 * Shows a horizontally scrolling row of story items inside a 120 dp strip. While content loads,
 * five placeholder items animate in repeating cycles; once JSON content arrives, clickable items
 * replace them, and a click opens a full-screen stories dialog. The constructor builds the scroll
 * view and its inner horizontal container, and every public update is posted to a main-looper
 * handler so view changes run on the UI thread in posting order. The shared loading flag links the
 * two phases: startLoadingCarouselAnimation keeps animations restarting while it is true, and
 * updateContent clears it before swapping in the real items. Only one dialog is open at a time,
 * guarded by fullScreenDialog and a one-second click throttle.
 */
package carousel;

import app.logging.DimensionUtils;
import app.logging.Logger2;
import app.logging.PreferenceStore;
import app.stories.StoriesDialog;
import listener.StoriesListener;
import image.ImageLoader;
import stories.StoriesView;
import beltalia.StoriesController;
import beltalia.TopicCategory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

import com.taboola.android.TBLClassicUnit;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CarouselView extends FrameLayout {

    public static final String TAG = CarouselView.class.getSimpleName();

    /**
     * Starts true; while it stays true, each completed animation cycle starts another, and
     * updateContent sets it false once real items arrive.
     */
    public AtomicBoolean loading = new AtomicBoolean(true);

    /**
     * Recreated for each animation cycle, with one count per expected item view; see
     * startAnimations.
     */
    public CountDownLatch animationLatch;

    public LinearLayout container;
    public ScrollListenerView scrollView;

    public StoriesDialog fullScreenDialog;
    public Handler handler;
    public Context context;
    public ArrayList<TopicCategory> items;
    public ImageLoader analytics;
    public boolean orientationLocked = true;
    public StoriesView manager;

    public StoriesController dataHandler;
    @Nullable
    public StoriesListener storiesListener;

    /**
     * Time in milliseconds of the last dialog open allowed by isThrottleElapsed; zero lets the
     * first click through.
     */
    public long lastOpenTime = 0;

    public CarouselView(Context context, StoriesView manager) {
        super(context);
        this.context = context;
        // The handler runs on the main looper, so every runnable posted below runs on the UI
        // thread in the order it was posted.
        this.handler = new Handler(Looper.getMainLooper());
        this.analytics = ImageLoader.getInstance();
        this.manager = manager;
        this.storiesListener = manager.getTBLStoriesListener();
        this.dataHandler = manager.getStoriesDataHandler();
        initScrollView(context);
    }

    /**
     * Stops animations on item views only, skipping the spacers between them.
     */
    public final void cancelCarouselAnimations() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StoryItemView) {
                StoryItemView storyItemView = (StoryItemView) container.getChildAt(i);
                storyItemView.cancelAnimation();
            }
        }
    }

    /**
     * Builds the 120 dp tall scroll strip and forwards its scroll events to the data handler.
     * scrollView must exist before initContainer runs, because initContainer adds the container
     * into it.
     */
    public final void initScrollView(Context context) {
        scrollView = new ScrollListenerView(context);

        scrollView.setOnScrollVisibilityListener(new ScrollListenerView.ScrollVisibilityListener() {
            @Override
            public void onLastItemVisible() {
                // Passes the index of the last loaded item; items is assigned in updateContent.
                dataHandler.onLastItemVisible(items.size() - 1);
            }

            @Override
            public void onSwipeOccurred() {
                dataHandler.onSwipeOccurred();
            }
        });
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.getValueInDP(context, 120.0F)));

        addView(scrollView);

        initContainer(context);
    }

    /**
     * Builds one clickable item view per topic on the UI thread, and all items share the classic
     * unit fetched once. For 3 topics the container ends up as spacer, item, spacer, item, spacer,
     * item, spacer, spacer, which is 2n+2 children; an empty list adds only the final spacer.
     */
    public final void addClickableItems(final ArrayList<TopicCategory> lTopics) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    final TBLClassicUnit classicUnit = manager.getClassicUnit();

                    for (int i = 0; i < lTopics.size(); i++) {
                        final TopicCategory category = lTopics.get(i);

                        StoryItemView item = new StoryItemView(context);
                        item.setBlicasso(analytics);

                        item.setData(category);
                        item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The null check runs first, so clicks while a dialog is open do
                                // not use up the throttle. A new dialog is created only when none
                                // exists and more than a second has passed.
                                if (fullScreenDialog == null && isThrottleElapsed()) {
                                    fullScreenDialog = new StoriesDialog(context, classicUnit);
                                    String categoryIdClicked = category.getCategoryId();


                                    manager.storiesViewItemClicked(categoryIdClicked);
                                    dataHandler.sendCarouselClickEvent(categoryIdClicked);

                                    // Registered before show so that the open callback fires for
                                    // this showing.
                                    fullScreenDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            if (storiesListener != null) {
                                                storiesListener.onStoriesFullScreenOpen();
                                            }
                                        }
                                    });

                                    fullScreenDialog.show(orientationLocked);

                                    fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Undoes the orientation lock applied when the dialog
                                            // was shown, letting the activity follow the sensor
                                            // again.
                                            if (orientationLocked && context != null && context instanceof Activity) {
                                                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                            }

                                            if (classicUnit != null) {
                                                // Clears every view from the classic unit's parent,
                                                // which detaches the unit; an Android view must be
                                                // detached before another parent can add it.
                                                ViewGroup parent = (ViewGroup) classicUnit.getParent();
                                                if (parent != null){
                                                    parent.removeAllViews();
                                                }
                                                manager.fullScreenDidClosed();
                                            }
                                            dataHandler.onFinishShowingFullScreen();
                                            // Clearing the field lets the next click open a dialog
                                            // again.
                                            fullScreenDialog = null;
                                            if (storiesListener != null) {
                                                storiesListener.onStoriesFullScreenClose();
                                            }
                                        }
                                    });

                                    fullScreenDialog.setOnBackKeyPressedListener(new StoriesDialog.OnBackKeyPressedListener() {
                                        @Override
                                        public void onBackKeyPressed() {
                                            if(manager != null) {
                                                manager.storiesNativeBackClicked();
                                            }
                                        }
                                    });

                                } else {
                                    Logger2.d(TAG, "Multi click accrued, we preventing from another dialog to show on top of other dialog");
                                }
                            }
                        });
                        // A leading spacer goes only before the first item, and each item is
                        // followed by its own spacer.
                        if (i == 0) {
                            container.addView(createSpacer(16));
                        }
                        container.addView(item);
                        container.addView(createSpacer(16));
                    }

                    // An extra trailing spacer goes after the loop, so the row ends with two
                    // spacers.
                    container.addView(createSpacer(16));

                    dataHandler.onFirstItemVisible();
                }
            }
        });
    }

    /**
     * Uses the same spacer layout as addClickableItems, but the views have no click listener and
     * no image loader; these are the loading placeholders.
     */
    public final void addItemViews(final ArrayList<TopicCategory> lTopics) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    for (int i = 0; i < lTopics.size(); i++) {
                        TopicCategory category = lTopics.get(i);

                        StoryItemView item = new StoryItemView(context);
                        item.setData(category);

                        if (i == 0) {
                            container.addView(createSpacer(16));
                        }
                        container.addView(item);
                        container.addView(createSpacer(16));
                    }
                    container.addView(createSpacer(16));
                }
            }
        });
    }

    /**
     * Returns true and records the time only when more than 1000 ms have passed since the last
     * allowed open. Example: after an open allowed at 5000 ms, a click at 5800 ms returns false
     * and leaves lastOpenTime at 5000, and a click at 6001 ms is allowed.
     */
    public final boolean isThrottleElapsed() {
        long now = System.currentTimeMillis();
        if (now - lastOpenTime > TimeUnit.SECONDS.toMillis(1)) {
            lastOpenTime = now;
            return true;
        } else {
            Logger2.d(TAG, "Opening story's vertical UI screen is not allowed, not enough time passed from the last time it was opened");
            return false;
        }
    }

    /**
     * Starts one animation per item view and counts each finish on a new latch; when all
     * cycleCount finishes arrive and loading is still true, the whole cycle restarts. The index
     * passed is the container child index, so the five placeholders get 1, 3, 5, 7 and 9 because
     * of the spacers.
     */
    public final void startAnimations(final int cycleCount) {
        animationLatch = new CountDownLatch(cycleCount);

        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StoryItemView) {
                StoryItemView storyItemView = (StoryItemView) container.getChildAt(i);
                storyItemView.startAnimation(i, new StoryItemView.AnimationListener() {
                    @Override
                    public void onFinished() {
                        animationLatch.countDown();

                        // cycleCount must equal the number of item views; with fewer finishes the
                        // count never reaches zero and no restart happens.
                        if (animationLatch.getCount() == 0 && loading.get()) {
                            startAnimations(cycleCount);
                        }
                    }
                });
            }
        }
    }

    /**
     * Notifies the data handler, then dismisses any open dialog, which in turn runs the dismiss
     * listener's close steps.
     */
    public void finishShowingFullScreen() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dataHandler.onFinishShowingFullScreen();
                if (fullScreenDialog != null) {
                    fullScreenDialog.dismiss();
                }
            }
        });
    }

    /**
     * With canceled true the dialog stays open and only its loading is cancelled; otherwise the
     * dialog is dismissed. Does nothing when no dialog is open.
     */
    public void fullScreenStoryManagedToOpen(final boolean canceled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenDialog != null) {
                    if (canceled) {
                        fullScreenDialog.cancelLoading();
                    } else {
                        fullScreenDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Read by the click handler when a dialog is shown and again when it is dismissed.
     */
    public void setOrientationLock(boolean isLocked) {
        this.orientationLocked = isLocked;
    }

    public void startLoadingCarouselAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Touches are swallowed while the placeholders animate.
                scrollView.enableScroll(false);

                ArrayList<TopicCategory> topics = new ArrayList<>();

                //Create empty topic so we can show only stack animation
                for (int i = 0; i < 5; i++) {
                    topics.add(new TopicCategory("", "", ""));
                }

                // addItemViews posts its own runnable, and the animation start is posted
                // afterwards on the same handler, so it queues behind that runnable. The five
                // placeholder views therefore exist when startAnimations walks the container.
                addItemViews(topics);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.set(true);
                            // 5 matches the five placeholder views added above.
                            startAnimations(5);
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses the JSON through the data handler; on a null or empty result nothing changes and the
     * placeholders keep animating. Otherwise loading is cleared before animations are cancelled,
     * so finishing animations do not start a new cycle, and the placeholders are then replaced by
     * clickable items.
     */
    public void updateContent(final String votesJson) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                items = dataHandler.getDataFromJson(votesJson);
                if (items != null && items.size() > 0) {
                    loading.set(false);

                    dataHandler.onCarouselRendered();

                    scrollView.enableScroll(true);
                    cancelCarouselAnimations();
                    container.removeAllViews();
                    addClickableItems(items);

                    if (storiesListener != null) {
                        storiesListener.onStoriesViewLoaded();
                    }

                    int tooltipTime = PreferenceStore.getStoriesTooltipNumberOfAppearance(getContext());
                    // Shows the tooltip only while the stored appearance count is below 3, that is
                    // for counts 0, 1 and 2.
                    if (tooltipTime < 3) {
                        showNewTooltip();
                    } else {
                        Logger2.d(TAG, "Tooltip shown enough times.");
                    }
                }
            }
        });
    }

    /**
     * initializing the view holding all the views
     */
    public final void initContainer(Context context) {
        // The container wraps its content width so it can grow wider than the screen and scroll,
        // fills the strip's height, and sits 6 dp below the strip's top.
        container = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, DimensionUtils.getValueInDP(context, 6.0F), 0, 0);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(container);
    }

    /**
     * Converts the dp width to pixels through DimensionUtils and fills the container's height.
     */
    public final View createSpacer(int sizeInDp) {
        Space spacer = new Space(context);
        spacer.setLayoutParams(new LayoutParams(DimensionUtils.getValueInDP(context, sizeInDp), ViewGroup.LayoutParams.MATCH_PARENT));
        return spacer;
    }

    /**
     * Adds the tooltip in this FrameLayout on top of the scroll strip, aligned to the end edge.
     */
    public final void showNewTooltip() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    TooltipView tooltipView = new TooltipView(context);
                    tooltipView.setTitle("New! click to view visual stories");
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.END;
                    addView(tooltipView, layoutParams);
                }
            }
        });
    }
}
