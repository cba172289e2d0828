package bravolor;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.androidyoutubeplayer.player.YouTubePlayerView;

import player.YouTubePlayer;
import playerlistener.YouTubePlayerInitListener;

/**
 * Cues a video item's video in the page's player.
 */
public class YoutubeLoader {

    public interface ReadyListener {
        void onReady(@NonNull YouTubePlayer youTubePlayer);
    }

    public static void loadYoutube(YouTubePlayerView view, final BravolorModel model, final ReadyListener listener) {
        view.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(YouTubePlayer player) {
                player.cueVideo(model.getVideo_id(), 0);
                listener.onReady(player);
            }
        }, true);
    }
}
