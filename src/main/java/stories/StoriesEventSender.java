/*
 * Sends stories carousel events to a Taboola web unit over two channels. Click and story events
 * are each built as both an A/B-test event and a story-step event, with the same name and payload,
 * and sendEvents forwards the pair through the web unit. Close and visible events go instead as a
 * JSON payload through the web view manager's "storiesEvent" bridge event. setUnit must be called
 * first, because it derives webUnit and webViewManager from the classic unit; until then every
 * send is skipped. The four event methods catch and log failures instead of throwing.
 */
package stories;

import app.logging.Logger2;

import androidx.annotation.Nullable;

import com.taboola.android.TBLClassicUnit;
import com.taboola.android.tblweb.TBLWebUnit;
import com.taboola.android.tblweb.TBLWebViewManager;

import org.json.JSONObject;

import yd.ABTestEvent;
import yd.ABTestEventData;
import yd.StoryStepEventData;

public class StoriesEventSender {
    public static final String TAG = "b";

    public static final String CAROUSEL_RENDERED_EVENT = "carouselRendered";
    public static final String CAROUSEL_FAILED_TO_LOAD_EVENT = "carouselFailedToLoad";
    public static final String CAROUSEL_SWIPE_EVENT = "carouselSwipe";

    @Nullable
    public TBLWebViewManager webViewManager;

    @Nullable
    public TBLWebUnit webUnit;

    @Nullable
    public TBLClassicUnit unit;

    public final ABTestEvent createABTestEventData(String eventName, String eventDataJSON) {
        return new ABTestEventData(eventName, eventDataJSON);
    }

    public final StoryStepEventData createStoryStepEventData(String eventName, String eventDataJSON) {
        return new StoryStepEventData(eventName, eventDataJSON);
    }

    /**
     * The A/B event is sent before the story-step event; when webUnit is null, neither is sent and
     * only a debug line is logged.
     */
    public final void sendEvents(ABTestEvent abTestEventData, StoryStepEventData storyStepEventData) {
        if (this.webUnit != null) {
            this.webUnit.sendABTestEvents(abTestEventData);
            this.webUnit.sendStoryStepEvents(storyStepEventData);
        } else {
            Logger2.d(TAG, "Unable to send ABTestEvents and StoryStepEvents, because tblWebUnit is null");
        }
    }

    public void sendCarouselClickEvent(String categoryId) {
        try {
            JSONObject dataObject = new JSONObject();
            // The payload is {"id": categoryId}, so "c1" yields {"id":"c1"}. That one string backs
            // both events. With org.json, a null categoryId removes the key, leaving {}.
            dataObject.put("id", categoryId);
            String dataJSON = dataObject.toString();
            final ABTestEvent abTestEventData = createABTestEventData("carouselClick", dataJSON);
            final StoryStepEventData storyStepEventData = createStoryStepEventData("carouselClick", dataJSON);
            sendEvents(abTestEventData, storyStepEventData);
            Logger2.d(TAG, String.format("sendCarouselClickEvent was sent with id %s (Story steps and A/B tests)", categoryId));
        } catch (Throwable exception) {
            Logger2.e(TAG, String.format("sendClickEvent, Failed to create event data or sending data, message - %s", exception.getLocalizedMessage()));
        }
    }

    public void sendStoryEvent(String eventName) {
        try {
            // Story events carry a null payload, so only the event name tells them apart.
            final ABTestEvent abTestEventData = createABTestEventData(eventName, null);
            final StoryStepEventData storyStepEventData = createStoryStepEventData(eventName, null);
            sendEvents(abTestEventData, storyStepEventData);
            Logger2.d(TAG, String.format("%s event was sent (Story steps and A/B tests)", eventName));
        } catch (Throwable exception) {
            Logger2.e(TAG, String.format("sendStoryEvent, Failed to create event data or sending data, message - %s", exception.getLocalizedMessage()));
        }
    }

    public void setUnit(TBLClassicUnit unit) {
        this.unit = unit;
        // unit must be non-null, since it is dereferenced at once. webViewManager is only assigned
        // when the unit exposes a web unit.
        this.webUnit = this.unit.getTBLWebUnit();
        if (this.webUnit != null) {
            this.webViewManager = this.webUnit.getWebViewManager();
        }
    }

    public void storiesCloseEvent() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("event", "closed");
            // With no manager, the event is dropped without any log, unlike sendEvents, which logs
            // the skip.
            if (webViewManager != null) {
                webViewManager.emitTaboolaBridgeEvent("storiesEvent", payload.toString());
                Logger2.d(TAG, "storiesCloseEvent was sent");
            }
        } catch (Throwable exception) {
            Logger2.e(TAG, String.format("storiesCloseEvent : %s", exception.getLocalizedMessage()));
        }
    }

    public void storiesVisibleEvent(int categoryIndexNumber) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("event", "visible");
            // The index is sent as a string, so 2 becomes {"event":"visible","index":"2"}.
            payload.put("index", String.valueOf(categoryIndexNumber));
            if (webViewManager != null) {
                webViewManager.emitTaboolaBridgeEvent("storiesEvent", payload.toString());
                Logger2.d(TAG, String.format("storiesVisibleEvent was sent with index %s", categoryIndexNumber));
            }
        } catch (Throwable exception) {
            Logger2.e(TAG, String.format("storiesVisibleEvent : %s", exception.getLocalizedMessage()));
        }
    }
}
