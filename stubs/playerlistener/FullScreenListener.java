// Stand-in for android-youtube-player's full-screen listener (old 8.x API, vendored by the SDK).
package playerlistener;

public interface FullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
