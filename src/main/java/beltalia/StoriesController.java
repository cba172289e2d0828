/*
 * Parses topic categories from a JSON string and forwards carousel events to a StoriesEventSender.
 * The swipe, first-visible and last-visible events are sent at most once per controller, guarded
 * by boolean flags. Click, render, load-failure and close events are forwarded on every call.
 */
package beltalia;

import app.logging.Logger2;

import com.taboola.android.TBLClassicUnit;

import stories.StoriesEventSender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoriesController {

    public static final String LOG_TAG = "b";

    public static final String STORY_TITLE = "title";
    public static final String STORY_ID = "id";
    public static final String STORY_IMAGE_URL = "imageUrl";
    public static final String TOPICS_JSON_ARRAY = "topics";

    public final StoriesEventSender storyEventTracker = new StoriesEventSender();
    public boolean swipeSent = false;
    public boolean firstItemVisibleSent = false;
    public boolean lastItemVisibleSent = false;

    /**
     * Expects input like {"topics":[{"id":"1","title":"A","imageUrl":"u"}]}. An item missing any
     * of the three keys is logged and skipped. Unparsable text or a missing "topics" array is
     * logged and gives an empty list, never null.
     */
    public ArrayList<TopicCategory> getDataFromJson(String categoriesJson) {
        ArrayList<TopicCategory> topicCategoryArrayList = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(categoriesJson);
            JSONArray contacts = jsonObj.getJSONArray(TOPICS_JSON_ARRAY);

            // looping through all topics
            for (int i = 0; i < contacts.length(); i++) {
                try {
                    JSONObject c = contacts.getJSONObject(i);
                    TopicCategory topicCategory = new TopicCategory(c.getString(STORY_ID), c.getString(STORY_TITLE), c.getString(STORY_IMAGE_URL));
                    topicCategoryArrayList.add(topicCategory);
                } catch (Throwable e) {
                    Logger2.e(LOG_TAG, "Failed to get category | " + e.getMessage());
                }
            }
        } catch (Throwable e) {
            Logger2.e(LOG_TAG, "getDataFromJson | " + e.getMessage());
        }
        return topicCategoryArrayList;
    }

    public void setUnit(TBLClassicUnit unit) {
        storyEventTracker.setUnit(unit);
    }

    /**
     * The url passes through unchanged to the event sender.
     */
    public void sendCarouselClickEvent(String url) {
        storyEventTracker.sendCarouselClickEvent(url);
    }

    public void onCarouselRendered() {
        storyEventTracker.sendStoryEvent("carouselRendered");
    }

    public void onCarouselFailedToLoadEvent() {
        storyEventTracker.sendStoryEvent("carouselFailedToLoad");
    }

    /**
     * Once firstItemVisibleSent is set, it stays set for this instance because nothing resets it.
     * Later calls then do nothing.
     */
    public void onFirstItemVisible(){
        if (!firstItemVisibleSent) {
            storyEventTracker.storiesVisibleEvent(0);
            firstItemVisibleSent = true;
        }
    }

    /**
     * Only the index from the first call is sent. For example, calls with 9 and then 12 send only
     * 9.
     */
    public void onLastItemVisible(int lastItemIndex){
        if (!lastItemVisibleSent) {
            storyEventTracker.storiesVisibleEvent(lastItemIndex);
            lastItemVisibleSent = true;
        }
    }

    /**
     * Only the first swipe per controller sends "carouselSwipe".
     */
    public void onSwipeOccurred() {
        if (!swipeSent) {
            storyEventTracker.sendStoryEvent("carouselSwipe");
            swipeSent = true;
        }
    }

    public void onFinishShowingFullScreen(){
        storyEventTracker.storiesCloseEvent();
    }


}
