package com.torsarix.spreaditapp.widget.videoview;

/**
 * Keeps the player that started last, so screens can pause, resume or release it as they leave
 * and come back.
 */
public class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private MyVideoPlayer currentPlayer;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    void setCurrentPlayer(MyVideoPlayer player) {
        // The same player starting again keeps its state; a different one releases the previous.
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
    }

    public void suspendPlayer() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void resumePlayer() {
        if (currentPlayer != null) {
            currentPlayer.restart();
        }
    }

    public void releasePlayer() {
        if (currentPlayer != null) {
            // Cleared so later suspend and resume calls do nothing until a player starts again.
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    public void releaseVideoPlayer() {
        releasePlayer();
    }

    /**
     * The player has no full-screen or small-window mode to leave, so back is never consumed.
     */
    public boolean onBackPressed() {
        return false;
    }
}
