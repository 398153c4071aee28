/*
 * Wraps IjkMediaPlayer in a FrameLayout holding one SurfaceView. openVideo builds a fresh player
 * each time and prepares it asynchronously; start, seekTo and the speed are remembered until the
 * player is prepared and applied in onPrepared. The surface callbacks attach or detach the display
 * whenever it exists, and onMeasure resizes the SurfaceView inside the view for the chosen scale
 * mode.
 */
package com.views.medias;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.android.vod.R;
import com.linklib.utils.MLog;

import java.io.IOException;

import p4.PreferenceHelper;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one path through IjkMediaPlayer on a SurfaceView. The player is made again for each path
 * and on resume() after stopPlayback(), with the decoder options saved in the preferences; it
 * starts once prepared if start() was called. Scale modes: 0 the video's own aspect, 1 fill the
 * view, 2 16:9, 3 4:3.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = IjkVideoView.class.getSimpleName();

    public final PreferenceHelper preferenceHelper;
    public IjkMediaPlayer mediaPlayer;
    public final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private String path;
    private boolean prepared;
    private boolean startOnPrepared;
    private int seekOnPrepared;
    private float speed = 1f;
    private int aspectRatio;
    private IjkMediaPlayer.OnCompletionListener completionListener;
    private IjkMediaPlayer.OnErrorListener errorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferenceHelper = new PreferenceHelper(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The surface fills the view and is centered, so when onMeasure shrinks it the unused
        // space falls evenly on both sides.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path starts from the beginning, dropping any seek saved for the last path.
        seekOnPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // The old player is released first, so only one player exists and prepared is false until
        // the new one reports ready.
        release();
        if (path == null) {
            return;
        }
        IjkMediaPlayer mp = new IjkMediaPlayer();
        boolean codec = preferenceHelper.getBoolean(R.string.pref_key_using_media_codec);
        // Hardware decoding is on only when the media codec preference is set, and the two
        // sub-options are sent only with it.
        mp.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", codec ? 1 : 0);
        if (codec) {
            mp.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate",
                    preferenceHelper.getBoolean(R.string.pref_key_using_media_codec_auto_rotate) ? 1 : 0);
            mp.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change",
                    preferenceHelper.getBoolean(R.string.pref_key_media_codec_handle_resolution_change) ? 1 : 0);
        }
        mp.setOnPreparedListener(new IjkMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IjkMediaPlayer p) {
                prepared = true;
                // The layout is requested again because scale mode 0 needs the video size, which
                // is known only now.
                requestLayout();
                // A seek asked for before preparation is applied first, so playback starts from
                // it.
                if (seekOnPrepared > 0) {
                    p.seekTo(seekOnPrepared);
                }
                if (startOnPrepared) {
                    p.start();
                }
            }
        });
        // Listeners are handed to each player as it is built, so a listener set later reaches a
        // player only on the next openVideo.
        if (completionListener != null) {
            mp.setOnCompletionListener(completionListener);
        }
        if (errorListener != null) {
            mp.setOnErrorListener(errorListener);
        }
        // The saved speed carries over to each new player.
        mp.setSpeed(speed);
        mediaPlayer = mp;
        try {
            mp.setDataSource(path);
            // The display is attached only if the surface already exists; otherwise surfaceCreated
            // attaches it later.
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            // prepareAsync returns at once, and onPrepared runs later.
            mp.prepareAsync();
        } catch (IOException e) {
            MLog.e(TAG, "openVideo " + path + " " + e);
            // An unreadable path goes to the error listener as if the player had reported it; the
            // player stays set but never prepares.
            if (errorListener != null) {
                errorListener.onError(mp, 1, 0);
            }
        }
    }

    public void start() {
        // The flag is kept so that a call before preparation starts playback in onPrepared.
        startOnPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public int getCurrentPosition() {
        // Reports 0 until prepared, including right after a new path or resume.
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            // Before preparation only the last requested position is kept.
            seekOnPrepared = msec;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    public void setAspectRatio(int mode) {
        aspectRatio = mode;
        // The new mode applies at the next measure pass.
        requestLayout();
    }

    /** Releases the player; resume() opens the same path again. */
    public void stopPlayback() {
        release();
        // Clearing the flag means resume only prepares the player; start must be called again to
        // play.
        startOnPrepared = false;
    }

    public void resume() {
        // resume reuses path and any seek saved before preparation; with no path it only releases.
        openVideo();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // prepared is reset even without a player, so the other methods treat the view as not
        // ready.
        prepared = false;
    }

    public void setOnCompletionListener(IjkMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IjkMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Modes 2 and 3 fix the ratio, while mode 1, and mode 0 before the size is known, leave it
        // 0, which fills the whole view.
        float ratio = aspectRatio == 2 ? 16f / 9 : aspectRatio == 3 ? 4f / 3 : 0;
        if (aspectRatio == 0 && prepared && mediaPlayer.getVideoHeight() > 0) {
            ratio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        }
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        if (ratio > 0 && h > 0) {
            // The surface keeps the full height if the view is wider than the ratio, else the full
            // width: 1920x1080 in mode 3 gives 1440x1080, and 1280x1080 in mode 2 gives 1280x720.
            if (w > h * ratio) {
                lp.width = (int) (h * ratio);
            } else {
                lp.height = (int) (w / ratio);
            }
        }
        // The surface's new layout params take effect as the FrameLayout measures its children
        // here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so a player opened later can be given the display.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaching the display keeps the player from drawing on a surface that is going away.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
