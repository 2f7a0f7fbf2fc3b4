/*
 * Wraps one lazily created MediaPlayer behind a process-wide singleton and forwards its prepare,
 * error and completion outcomes to the most recently supplied listener. Callers load a file path
 * or an asset descriptor with setDataSource, which resets the player and prepares it
 * synchronously, then drive playback with play, pause, resume and seekTo. reset releases the
 * player, and the next setDataSource builds a new one through initMediaPlay; reset1 only returns
 * the player to idle. Because the listener field is shared, every setDataSource call redirects
 * later error and completion callbacks to its own listener.
 */
package com.drasara.fatbird.app.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class Rec_MediaPaly {

    /**
     * onPreparedError receives the current player, which is null when a load fails before any
     * player exists.
     */
    public interface onMediaPlayListener {
        void onPrepared(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);

        void onCompletion(MediaPlayer mp);

        void onPreparedError(MediaPlayer mp);

    }

    /**
     * Read at callback time by the error and completion bridges installed in initMediaPlay. It is
     * replaced on every setDataSource call, including calls that fail.
     */
    private onMediaPlayListener monMediaPlayListener;

    private static final String TAG = "MediaPaly";
    private MediaPlayer mediaPlayer;
    private static MediaPlayer.OnPreparedListener repare;
    private static Rec_MediaPaly instance;

    /**
     * Creates the single instance on first use, and that construction also creates the player.
     */
    public static Rec_MediaPaly getIntance() {
        if (instance == null) {
            instance = new Rec_MediaPaly();
        }
        return instance;
    }

    /**
     * Falls back to 60 when there is no player or getDuration throws. Otherwise it returns the
     * player's duration in milliseconds.
     */
    public synchronized int getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {

        }
        return 60;
    }

    /**
     * Returns -1 when there is no player; play treats -1 as "don't seek".
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    //路径播放
    public synchronized void setDataSource(String sourcePath, final onMediaPlayListener monMediaPlayListener) {

        this.monMediaPlayListener = monMediaPlayListener;
        // For a null path or a file that does not exist, the error is reported first, then any
        // existing player is reset to idle so it does not keep the old source.
        if (sourcePath == null || !new File(sourcePath).exists()) {
            if (monMediaPlayListener != null) {
                monMediaPlayListener.onPreparedError(mediaPlayer);
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }

            return;
        }
        try {
            if (mediaPlayer == null) {
                initMediaPlay();
            }
            // MediaPlayer accepts a data source only in the idle state, so reset has to come
            // before setDataSource.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sourcePath);
            // prepare() blocks until ready. Exceptions from these steps are printed and reported
            // through onPreparedError.
            mediaPlayer.prepare();

            // Replaces the prepared listener installed by initMediaPlay with one that forwards to
            // the caller's listener.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (monMediaPlayListener != null) {
                        monMediaPlayListener.onPrepared(mp);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        } catch (IOException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        }
    }

    //asset播放
    public void setDataSource(AssetFileDescriptor fd, final onMediaPlayListener monMediaPlayListener) {

        this.monMediaPlayListener = monMediaPlayListener;
        if (fd == null) {
            if (monMediaPlayListener != null) {
                monMediaPlayListener.onPreparedError(mediaPlayer);
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }

            return;
        }
        try {
            if (mediaPlayer == null) {
                initMediaPlay();
            }
            mediaPlayer.reset();

            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (monMediaPlayListener != null) {
                        monMediaPlayListener.onPrepared(mp);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        } catch (IOException e) {
            e.printStackTrace();
            notifyPreparedError(monMediaPlayListener);
        }
    }

    /**
     * Releases the native player and drops the reference. Until the next setDataSource creates a
     * new one, the null-guarded controls do nothing.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns the player to idle but keeps the instance and its bridges for reuse.
     */
    public void reset1() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void seekTo(int poific) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(poific);
        }
    }

    /**
     * Seeks first unless the position is -1, then starts. This needs an existing, prepared player.
     */
    public void play(int poific) {
        if (poific != -1) {
            mediaPlayer.seekTo(poific);
        }
        mediaPlayer.start();
    }

    private void notifyPreparedError(onMediaPlayListener listener) {
        if (listener != null) {
            listener.onPreparedError(mediaPlayer);
        }
    }

    /**
     * Creates a player only when none exists. The error and completion bridges look up the
     * listener field when they fire, not when they are installed.
     */
    private void initMediaPlay() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(repare);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (monMediaPlayListener != null) {
                        monMediaPlayListener.onError(mp, what, extra);
                    }
                    // Returning false tells MediaPlayer the error was not handled, so MediaPlayer
                    // also calls the completion listener.
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (monMediaPlayListener != null) {
                        monMediaPlayListener.onCompletion(mp);
                    }
                }
            });

        }
    }

    /**
     * Builds the player immediately, so one exists until reset is called.
     */
    private Rec_MediaPaly() {

        initMediaPlay();
    }
}
