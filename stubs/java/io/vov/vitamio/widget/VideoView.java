/*
 * Stand-in for Vitamio 5's VideoView (io.vov.vitamio, native and not served): a plain view that
 * takes the path or URI it is given, and reports it prepared when started.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private Uri uri;
    private int quality;
    private MediaPlayer.OnPreparedListener preparedListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void setVideoQuality(int quality) {
        this.quality = quality;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void start() {
        if (uri != null && preparedListener != null) {
            post(new Runnable() {
                public void run() {
                    preparedListener.onPrepared(new MediaPlayer());
                }
            });
        }
    }

    public void stopPlayback() {
        uri = null;
    }
}
