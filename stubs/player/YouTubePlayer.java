// Stand-in for the YouTube player of android-youtube-player (old 8.x API, vendored by the SDK),
// which plays videos in a WebView from youtube.com: this one keeps the cued video and the playing
// state and plays nothing.
package player;

public interface YouTubePlayer {
    void cueVideo(String videoId, float startSeconds);

    void play();

    void pause();
}
