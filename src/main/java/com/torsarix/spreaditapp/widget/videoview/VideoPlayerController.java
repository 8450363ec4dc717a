package com.torsarix.spreaditapp.widget.videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Overlay of a MyVideoPlayer: the title at the top, the video length at the bottom right and a
 * play button in the middle while the video isn't playing. A tap plays or pauses.
 */
public class VideoPlayerController extends FrameLayout implements View.OnClickListener {

    private final TextView titleView;
    private final TextView lengthView;
    private final ImageView playView;
    private MyVideoPlayer videoPlayer;

    public VideoPlayerController(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        lengthView = new TextView(context);
        lengthView.setTextColor(Color.WHITE);
        addView(lengthView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    void setVideoPlayer(MyVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the length, given in milliseconds, as minutes and seconds; 0 shows nothing.
     */
    public void setLenght(long length) {
        // E.g. 125000 ms is 125 s, shown as "02:05"; minutes aren't capped, so 3600000 ms shows
        // "60:00". Zero or negative shows nothing.
        long seconds = length / 1000;
        lengthView.setText(length > 0 ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
    }

    void onPlayStateChanged(boolean playing) {
        // The play button shows whenever playback isn't running, including after completion, error
        // or release.
        playView.setVisibility(playing ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Until setController has attached this overlay to a player, a tap does nothing.
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            videoPlayer.start();
        }
    }
}
