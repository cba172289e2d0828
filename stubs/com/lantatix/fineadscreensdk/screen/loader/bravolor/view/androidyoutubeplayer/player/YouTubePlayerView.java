// Stand-in for android-youtube-player's YouTubePlayerView (old 8.x API, vendored by the SDK), a
// WebView player of youtube.com: a plain frame that hands out a player keeping the cued video,
// follows full screen and its listeners, and a play button that reports clicks. It plays nothing.
package com.lantatix.fineadscreensdk.screen.loader.bravolor.view.androidyoutubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;

import player.YouTubePlayer;
import playerlistener.FullScreenListener;
import playerlistener.YouTubePlayerInitListener;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final ArrayList<FullScreenListener> fullScreenListeners = new ArrayList<>();
    private final PlayerUIController controller = new PlayerUIController();
    private boolean fullScreen;
    public String videoId;
    public boolean playing;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library loads a WebView and calls onInitSuccess only once its player is ready; this stub
     * calls it at once and ignores handleNetworkEvents.
     */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        listener.onInitSuccess(new YouTubePlayer() {
            @Override
            public void cueVideo(String id, float startSeconds) {
                videoId = id;
                playing = false;
            }

            @Override
            public void play() {
                playing = true;
            }

            @Override
            public void pause() {
                playing = false;
            }
        });
    }

    public void addFullScreenListener(FullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Notifies the listeners but, unlike the library, does not resize the view to fill its parent.
     */
    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        for (FullScreenListener listener : fullScreenListeners) listener.onYouTubePlayerEnterFullScreen();
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        for (FullScreenListener listener : fullScreenListeners) listener.onYouTubePlayerExitFullScreen();
    }

    public PlayerUIController getPlayerUIController() {
        return controller;
    }

    public class PlayerUIController {
        public void setPlayButtonClickListener(View.OnClickListener listener) {
            setOnClickListener(listener);
        }
    }
}
