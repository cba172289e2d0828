/*
 * Sends placement events, log lines, network calls and rendered HTML to a separate monitor app
 * through a bound service, using Messenger IPC. One shared instance comes from getInstance, and
 * bindService must be called before any message can leave the process. Each send method builds a
 * Bundle. sendMessageWithReply stamps that Bundle with the application name, then either sends it
 * at once or, while not bound, queues it. When the service connects, the connection callback
 * stores the service Messenger and drains the queue in arrival order before marking the client
 * bound.
 */
package app.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Communication with TBL_SDK_Monitor app using IPC
 */
public class MonitorClient {

    /**
     * Tag passed to the logger and to android.util.Log for this class's debug and error output.
     */
    public static final String LOG_TAG = "f";
    public static MonitorClient instance;

    /**
     * Keys under which the send methods below put values into each message Bundle.
     */
    public static final String PLACEMENT_ID_BUNDLE_KEY = "PLACEMENT_ID_BUNDLE_KEY";
    public static final String PLACEMENT_TYPE_BUNDLE_KEY = "PLACEMENT_TYPE_BUNDLE_KEY";
    public static final String PLACEMENT_NAME_BUNDLE_KEY = "PLACEMENT_NAME_BUNDLE_KEY";
    public static final String PLACEMENT_PROPERTIES_BUNDLE_KEY = "PLACEMENT_PROPERTIES_BUNDLE_KEY";
    public static final String APPLICATION_NAME_BUNDLE_KEY = "APPLICATION_NAME_BUNDLE_KEY";
    public static final String SDK_DETAILS = "SDK_DETAILS";
    public static final String LOG_MESSAGE_BUNDLE_KEY = "LOG_MESSAGE_BUNDLE_KEY";
    public static final String WEB_PLACEMENT_DATA_JSON_BUNDLE_KEY = "WEB_PLACEMENT_DATA_JSON_BUNDLE_KEY";
    public static final String WEB_NEW_PROPERTIES_JSON_BUNDLE_KEY = "WEB_NEW_PROPERTIES_JSON_BUNDLE_KEY";
    public static final String WEB_PLACEMENT_HTML_CHUNK_BUNDLE_KEY = "WEB_PLACEMENT_HTML_CHUNK_BUNDLE_KEY";
    public static final String WEB_PLACEMENT_HTML_CHUNK_ID_BUNDLE_KEY = "WEB_PLACEMENT_HTML_CHUNK_ID_BUNDLE_KEY";
    public static final String NETWORK_CALL_URL = "NETWORK_CALL_URL";
    public static final String NETWORK_CALL_TIMESTAMP = "NETWORK_CALL_TIMESTAMP";
    public static final String MONITOR_FEATURE_SET_LIST = "MONITOR_FEATURE_SET_LIST";

    /**
     * Values placed in Message.what to tell the message kinds apart.
     */
    public static final int MSG_API_PLACEMENT_RECEIVED = 121;
    public static final int MSG_API_PLACEMENT_AVAILABLE = 122;
    public static final int MSG_API_PLACEMENT_VISIBLE = 123;
    public static final int MSG_API_PLACEMENT_CLICKED = 124;
    public static final int MSG_API_PROPERTIES = 128;
    public static final int MSG_WEB_RENDER_SUCCESSFUL = 131;
    public static final int MSG_WEB_RENDER_FAILED = 132;
    public static final int MSG_WEB_PLACEMENT_CLICKED = 133;
    public static final int MSG_WEB_PLACEMENT_FETCH = 134;
    public static final int MSG_LOG = 190;
    public static final int MSG_WEB_PLACEMENT_DATA = 138;
    public static final int MSG_WEB_PLACEMENT_HTML = 139;
    public static final int MSG_GET_FEATURE_SET = 232;
    public static final int MSG_NETWORK_CALL_CALLS = 233;
    public static final int MSG_HIGHLIGHT_PLACEMENT = 291;
    public static final int MSG_WEB_EDIT_PROPERTIES = 231;

    /**
     * Messenger to the bound service. It is set when the service connects and cleared on
     * disconnect, so it is null before the first connection.
     */
    public Messenger serviceMessenger = null;
    /**
     * Messages built while not bound, kept in FIFO order until sendPendingMessages drains them.
     */
    public Queue<Message> pendingMessages = new LinkedList<>();
    public String applicationName;

    /**
     * True only after a connection was made and the queue was drained. While it is false, sends
     * are queued instead of sent.
     */
    public boolean bound = false;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The messenger must be set before draining, because sendPendingMessages sends through
            // it.
            serviceMessenger = new Messenger(service);
            Logger2.d(LOG_TAG, "onServiceConnected");
            sendPendingMessages();
            // bound turns true only after the queued messages were handed to the service, so they
            // go out ahead of any direct send made after this point.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger2.d(LOG_TAG, "onServiceDisconnected");
            // Clearing both fields makes later sends queue again until the next connection,
            // instead of going through the dropped messenger.
            serviceMessenger = null;
            bound = false;
        }
    };

    /**
     * Creates the shared client lazily on the first call. The applicationName of later calls is
     * ignored, so the first caller's name is stamped on every message.
     */
    public static MonitorClient getInstance(String applicationName) {
        if (instance == null) {
            instance = new MonitorClient(applicationName);
        }
        return instance;
    }

    public MonitorClient(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Binding is requested only while not bound. bound itself changes only in onServiceConnected,
     * so the outcome arrives later through serviceConnection.
     */
    public void bindService(Context context) {
        if (!bound) {
            Intent intent = new Intent("com.taboola.taboolasdkmonitor.ACTION_BIND");
            intent.setPackage("com.taboola.taboolasdkmonitor");
            // Binding uses the application context, as unbindService does, so the connection is
            // not tied to the lifetime of the passed context.
            context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds only when connected. An explicit unbind does not trigger onServiceDisconnected, so
     * bound is reset here.
     */
    public void unbindService(Context context) {
        if (bound) {
            context.getApplicationContext().unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Variant with no reply Messenger.
     */
    public final void sendMessage(int what, Bundle data) {
        sendMessageWithReply(what, data, null);
    }

    /**
     * data must be non-null, because the application name is written into it. The caller's Bundle
     * is changed in place.
     */
    public final void sendMessageWithReply(int what, Bundle data, Messenger replyTo) {
        data.putString(APPLICATION_NAME_BUNDLE_KEY, applicationName);

        // The message has no target handler and zero arg1 and arg2. Only what, data and replyTo
        // carry information.
        Message message = Message.obtain(null, what, 0, 0);
        message.replyTo = replyTo;
        message.setData(data);

        // Not yet connected: the message waits in pendingMessages and goes out when the service
        // connects.
        if (!bound) {
            pendingMessages.add(message);
            return;
        }

        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "sendMessage", e);
        }
    }

    /**
     * Drains the queue head first. A message whose send throws is logged and dropped, and the loop
     * goes on with the next one.
     */
    public final void sendPendingMessages() {
        while (pendingMessages.size() > 0) {
            try {
                serviceMessenger.send(pendingMessages.poll());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "sendPendingMessages", e);
            }
        }
    }

    public void sendApiAvailable(String placementId) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);

        sendMessage(MSG_API_PLACEMENT_AVAILABLE, data);
    }

    /**
     * Passes sdkMessenger as replyTo, so the receiver has a Messenger to answer on.
     */
    public void sendApiReceived(String placementId, String placementName, Messenger sdkMessenger) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
        data.putString(PLACEMENT_TYPE_BUNDLE_KEY, "Taboola Android SDK - API");
        data.putString(PLACEMENT_NAME_BUNDLE_KEY, placementName);

        sendMessageWithReply(MSG_API_PLACEMENT_RECEIVED, data, sdkMessenger);
    }

    /**
     * The properties map is stored in the Bundle as a Serializable.
     */
    public void sendApiProperties(String placementId, HashMap<String, String> properties) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
        data.putSerializable(PLACEMENT_PROPERTIES_BUNDLE_KEY, properties);

        sendMessage(MSG_API_PROPERTIES, data);
    }

    public void sendApiClicked(String placementId) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);

        sendMessage(MSG_API_PLACEMENT_CLICKED, data);
    }

    public void sendApiVisible(String placementId) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);

        sendMessage(MSG_API_PLACEMENT_VISIBLE, data);
    }

    public void sendLogMessage(String message) {
        Bundle data = new Bundle();
        data.putString(LOG_MESSAGE_BUNDLE_KEY, message);

        sendMessage(MSG_LOG, data);
    }

    /**
     * SDK_DETAILS is left out when sdkDetailsJson is null or empty, and the Bundle then carries
     * only the application name.
     */
    public void sendGetFeatureSet(Messenger sdkMessenger, String sdkDetailsJson) {
        Bundle data = new Bundle();
        if (!TextUtils.isEmpty(sdkDetailsJson)) {
            data.putString(SDK_DETAILS, sdkDetailsJson);
        }
        sendMessageWithReply(MSG_GET_FEATURE_SET, data, sdkMessenger);
    }

    /**
     * Sends the URL and the caller's timestamp together in one message.
     */
    public void sendNetworkCall(long timestamp, String url) {
        Bundle data = new Bundle();
        data.putString(NETWORK_CALL_URL, url);
        data.putLong(NETWORK_CALL_TIMESTAMP, timestamp);

        sendMessage(MSG_NETWORK_CALL_CALLS, data);
    }

    //#region Web SDK

    public void sendWebPlacementFetchContent(String placementId, String placementType, String placementName, HashMap<String, String> properties) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
        data.putString(PLACEMENT_TYPE_BUNDLE_KEY, placementType);
        data.putString(PLACEMENT_NAME_BUNDLE_KEY, placementName);
        data.putSerializable(PLACEMENT_PROPERTIES_BUNDLE_KEY, properties);

        sendMessage(MSG_WEB_PLACEMENT_FETCH, data);
    }

    public void sendWebPlacementRenderSuccess(String placementId, String placementType, String placementName, Messenger messenger) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
        data.putString(PLACEMENT_TYPE_BUNDLE_KEY, placementType);
        data.putString(PLACEMENT_NAME_BUNDLE_KEY, placementName);

        sendMessageWithReply(MSG_WEB_RENDER_SUCCESSFUL, data, messenger);
    }

    public void sendWebPlacementRenderFailed(String placementId, String placementType, String placementName, Messenger sdkMessenger) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
        data.putString(PLACEMENT_TYPE_BUNDLE_KEY, placementType);
        data.putString(PLACEMENT_NAME_BUNDLE_KEY, placementName);

        sendMessageWithReply(MSG_WEB_RENDER_FAILED, data, sdkMessenger);
    }

    public final void sendWebPlacementData(String placementId, String jsonData) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
        data.putString(WEB_PLACEMENT_DATA_JSON_BUNDLE_KEY, jsonData);

        sendMessage(MSG_WEB_PLACEMENT_DATA, data);
    }


    public void sendWebPlacementClicked(String placementId) {
        Bundle data = new Bundle();
        data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);

        sendMessage(MSG_WEB_PLACEMENT_CLICKED, data);
    }

    /**
     * The placement data message is sent before the HTML chunk messages, so they reach the queue
     * or the service in that order.
     */
    public void sendWebPlacementMonitorData(String placementId, String placementDataJson, String htmlMapJson) {
        sendWebPlacementData(placementId, placementDataJson);

        splitAndSendHtml(placementId, htmlMapJson);
    }

    /**
     * Number of chunk messages splitAndSendHtml always produces for one HTML map.
     */
    public static final int WEB_PLACEMENT_HTML_CHUNK_AMOUNT = 10;

    /**
     * htmlMapJson must be non-null. Exactly ten chunks are always made, even for an empty string,
     * where all ten are empty. For a 5-character string nextSectionLength is 1, chunks 0 to 4 hold
     * one character each, and chunks 5 to 9 are empty.
     */
    public final void splitAndSendHtml(String placementId, String htmlMapJson) {
        List<String> htmlJsonChunks = new ArrayList<>(WEB_PLACEMENT_HTML_CHUNK_AMOUNT);
        // Each of the first nine chunks is length/10 + 1 characters, so for a 95-character string
        // each is 10 long and the last chunk takes the remaining 5. Chunk bounds are capped at the
        // length, so for short strings the later chunks are shorter or empty.
        int nextSectionLength = (htmlMapJson.length() / WEB_PLACEMENT_HTML_CHUNK_AMOUNT) + 1;
        int sectionStart = 0;
        int sectionEnd = 0;
        for (int i = 0; i < WEB_PLACEMENT_HTML_CHUNK_AMOUNT - 1; i++) {
            sectionStart = Math.min(nextSectionLength * i, htmlMapJson.length());
            sectionEnd = Math.min(sectionStart + nextSectionLength, htmlMapJson.length());
            htmlJsonChunks.add(htmlMapJson.substring(sectionStart, sectionEnd));
        }
        // sectionEnd is where the ninth chunk ended, so the tenth chunk takes everything after it
        // and no character is lost.
        htmlJsonChunks.add(htmlMapJson.substring(sectionEnd));

        sendWebPlacementHtmlChunks(placementId, htmlJsonChunks);
    }

    /**
     * Each chunk goes out as its own message. Its list index, from 0 to size minus 1, is sent as
     * the chunk id, so the pieces can be put back in order.
     */
    public final void sendWebPlacementHtmlChunks(String placementId, List<String> htmlJsonChunk) {
        for (int i = 0; i < htmlJsonChunk.size(); i++) {
            Bundle data = new Bundle();
            data.putString(PLACEMENT_ID_BUNDLE_KEY, placementId);
            data.putString(WEB_PLACEMENT_HTML_CHUNK_BUNDLE_KEY, htmlJsonChunk.get(i));
            data.putInt(WEB_PLACEMENT_HTML_CHUNK_ID_BUNDLE_KEY, i);

            sendMessage(MSG_WEB_PLACEMENT_HTML, data);
        }
    }

    //#endregion
}
