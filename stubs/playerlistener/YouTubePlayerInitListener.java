// Stand-in for android-youtube-player's init listener (old 8.x API, vendored by the SDK).
package playerlistener;

import player.YouTubePlayer;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer player);
}
