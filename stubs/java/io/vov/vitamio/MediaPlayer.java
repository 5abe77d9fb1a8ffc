/*
 * Stand-in for Vitamio 5's MediaPlayer (io.vov.vitamio, native and not served): the player of a
 * stand-in VideoView, with the members the app calls.
 */
package io.vov.vitamio;

public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private float speed = 1.0f;
    private OnInfoListener infoListener;

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public int audioTrackInit() {
        return 0;
    }

    public void audioInitedOk(long bufferSize) {
    }
}
