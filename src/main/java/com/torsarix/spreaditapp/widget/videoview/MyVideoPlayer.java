package com.torsarix.spreaditapp.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Video player view: the platform VideoView with a VideoPlayerController laid over it. setUp only
 * keeps the source; playback starts from the controller, and the started player becomes the
 * current one of VideoPlayerManager.
 */
public class MyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private VideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private boolean started;
    private boolean paused;
    private int position;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                position = 0;
                updateController();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                return true;
            }
        });
    }

    /**
     * Playback always goes through the platform player, whatever the type.
     */
    public void setPlayerType(int playerType) {
    }

    public void setController(VideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        release();
        this.url = url;
        this.headers = headers;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Starts the source from the beginning, or goes on from where it was paused. The overlay is
     * told the video plays at once, as a first start is still preparing and isPlaying() stays
     * false until then.
     */
    void start() {
        if (url == null) {
            return;
        }
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        if (!started) {
            videoView.setVideoURI(Uri.parse(url), headers);
            started = true;
        } else {
            videoView.seekTo(position);
        }
        videoView.start();
        paused = false;
        if (controller != null) {
            controller.onPlayStateChanged(true);
        }
    }

    public void pause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
            paused = true;
        }
        updateController();
    }

    /**
     * Resumes a player that was paused while playing; an unstarted or finished one stays as it is.
     */
    void restart() {
        if (started && paused && !videoView.isPlaying()) {
            start();
        }
    }

    void release() {
        if (started) {
            videoView.stopPlayback();
            started = false;
        }
        paused = false;
        position = 0;
        updateController();
    }

    private void updateController() {
        if (controller != null) {
            controller.onPlayStateChanged(videoView.isPlaying());
        }
    }
}
