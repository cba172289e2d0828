package app.player;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.youtube.listener.PlayerListenerAdapter;
import app.youtube.PlayerError;
import app.youtube.PlayerState2;
import app.youtube.YouTubePlayer;

/**
 * 동영상 재생 재개 추적기.<br>
 * html5 player 오류가 발생하면 해당 오류를 무시하고 오류 발생전 재생 상태로 재개한다.
 */
public class VideoResumeTracker extends PlayerListenerAdapter {

    /**
     * 현재 재생 시간
     */
    public float currentSecond;

    /**
     * 현재 상태
     */
    public boolean playing = false;

    /**
     * 무시할 예외
     */
    public PlayerError pendingError = null;

    /**
     * 동영상 아이디
     */
    public String videoId;

    @Override
    public void onCurrentSecond(float second) {
        currentSecond = second;
    }

    @Override
    public void onError(@NonNull PlayerError error) {
        // Only the HTML5 player error is remembered; any other error leaves a pending one in place
        // and is never replayed by resume.
        if (error == PlayerError.HTML_5_PLAYER)
            pendingError = error;
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onStateChange(@NonNull PlayerState2 state) {
        // Buffering, cued and other states leave the flag as it was, so playback that stalls
        // mid-play still counts as playing.
        switch (state) {
            case PLAYING:
                playing = true;
                break;
            case ENDED:
            case PAUSED:
                playing = false;
                break;
        }
    }

    @Override
    public void onVideoId(@NonNull String videoId) {
        this.videoId = videoId;
    }

    /**
     * player 오류가 발생하기전 상태로 재생을 재개한다.<br>
     *
     * @param youTubePlayer YouTube 동영상 재생기
     */
    public void resume(YouTubePlayer youTubePlayer) {
        // Playing videos are reloaded so they start again at the saved second; paused or ended
        // ones are only cued there and wait for the user.
        if (playing && pendingError == PlayerError.HTML_5_PLAYER)
            youTubePlayer.loadVideo(videoId, currentSecond);
        else if (!playing && pendingError == PlayerError.HTML_5_PLAYER)
            youTubePlayer.cueVideo(videoId, currentSecond);
        // Cleared in every case so a second call does nothing until a new HTML5 error arrives.
        pendingError = null;
    }
}
