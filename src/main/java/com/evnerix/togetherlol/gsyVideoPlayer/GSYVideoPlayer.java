/*
 * Drives its controls from a state field (the CURRENT_STATE_ constants) that changes only in
 * setStateAndUi, which also starts or stops the progress timer and swaps icons. Playback goes
 * setUp, then the start button, then prepareVideo, which adds a fresh TextureView and asks
 * GSYVideoManager to prepare; the manager then calls onVideoPrepared, Complete, Error, Pause,
 * Resume or Reset on whichever view is its listener. Only that listener drives or reads the shared
 * player, as isCurrentMediaListener checks. Fullscreen builds a second instance by reflection,
 * copies settings into it, moves the manager's listener and display to it and links the pair
 * through smallPlayer and fullPlayer; quitting reverses that handover.
 */
package com.evnerix.togetherlol.gsyVideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnerix.togetherlol.gsyVideoPlayer.listener.DanmakuVideoListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * A video player view over the app's one media player (GSYVideoManager): start/pause button,
 * progress bar with times, title and back button, fullscreen button. Fullscreen opens a second
 * player of the same class over the whole activity (android.R.id.content), which takes over the
 * playing video until backFromWindowFull.
 */
public class GSYVideoPlayer extends FrameLayout {

    private static final String TAG = "GSYVideoPlayer";

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * One id shared by all instances, so backFromWindowFull can find the fullscreen player in any
     * activity without holding a reference to it.
     */
    private static final int FULLSCREEN_ID = View.generateViewId();
    /**
     * Milliseconds between progress refreshes.
     */
    private static final int PROGRESS_INTERVAL = 300;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final float density;

    protected String url = "";
    /**
     * Handed back unchanged to every DanmakuVideoListener callback.
     */
    protected Object[] objects = new Object[0];
    protected boolean cacheWithPlay;
    protected File cachePath;
    protected int currentState = CURRENT_STATE_NORMAL;
    protected DanmakuVideoListener videoAllCallBack;
    protected String playTag = "";
    protected int playPosition = -1;
    protected boolean looping;
    protected boolean rotateViewAuto = true;
    protected boolean lockLand;
    protected boolean showFullAnimation = true;

    /** True for the player that fills the activity in fullscreen. */
    protected boolean ifCurrentIsFullscreen;
    /** In fullscreen: the small player this one was opened from. */
    protected GSYVideoPlayer smallPlayer;
    /** On a small player: its fullscreen player while that is open. */
    protected GSYVideoPlayer fullPlayer;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean actionBarHidden;
    private boolean statusBarHidden;

    protected FrameLayout surfaceContainer;
    protected FrameLayout thumbContainer;
    protected LinearLayout topContainer;
    protected LinearLayout bottomContainer;
    protected ImageView backButton;
    protected TextView titleTextView;
    protected ImageView startButton;
    protected ProgressBar loadingView;
    protected TextView currentTimeText;
    protected TextView totalTimeText;
    protected SeekBar progressBar;
    protected ImageView fullscreenButton;
    private TextureView textureView;
    private Surface surface;

    /**
     * Reposts itself every 300 ms while playing or paused, and any other state ends the loop.
     * Because setStateAndUi and startProgressTimer remove pending posts first, at most one chain
     * runs at a time.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                updateProgress();
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        buildViews(context);
        // Puts a new view into its idle look: play icon, spinner hidden, times at 00:00.
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ---------------------------------------------------------------------------------- views

    private void buildViews(Context context) {
        setBackgroundColor(Color.BLACK);
        surfaceContainer = new FrameLayout(context);
        addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fullscreen player closes itself here; on the small player the back
                // button does nothing.
                if (ifCurrentIsFullscreen) {
                    backFromWindowFull(getContext());
                }
            }
        });
        topContainer.addView(backButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStart();
            }
        });
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        currentTimeText = timeText(context);
        bottomContainer.addView(currentTimeText);
        progressBar = new SeekBar(context);
        // With a maximum of 100 the progress is a percent, which seekToPercent and updateProgress
        // both assume.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer stops while the thumb is dragged, so updates do not move it under the
                // finger.
                handler.removeCallbacks(progressTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek comes first, then the timer restarts and reads the new position; a view
                // that does not own the video skips the seek.
                seekToPercent(seekBar.getProgress());
                startProgressTimer();
            }
        });
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        totalTimeText = timeText(context);
        bottomContainer.addView(totalTimeText);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifCurrentIsFullscreen) {
                    backFromWindowFull(getContext());
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(6), 0, dp(6), 0);
        text.setText("00:00");
        return text;
    }

    protected int dp(float value) {
        // Rounds half up: 6dp at density 1.75 is 10.5, plus 0.5 gives 11 px.
        return (int) (value * density + 0.5f);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    // ------------------------------------------------------------------------------ settings

    /**
     * Sets the video. cacheWithPlay and cachePath are kept for the caller (the video streams);
     * objects come back in every callback. Returns false if the same URL is already set.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        String newUrl = url == null ? "" : url;
        // The same URL while preparing, playing or paused changes nothing and returns false, so a
        // list row rebound to its own video keeps playing; in the normal, error or completed state
        // the same URL is set again. A null url is stored as "".
        if (newUrl.equals(this.url) && currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            return false;
        }
        if (isCurrentMediaListener()) {
            // A recycled list row gets a new video: the old one stops.
            GSYVideoManager.instance().releaseMediaPlayer();
            // With no listener, manager callbacks and lifecycle resumes no longer reach this row.
            GSYVideoManager.instance().setListener(null);
        }
        this.url = newUrl;
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.objects = objects == null ? new Object[0] : objects;
        // The normal state also removes any TextureView and zeroes the progress from the old
        // video.
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setStandardVideoAllCallBack(DanmakuVideoListener callBack) {
        this.videoAllCallBack = callBack;
    }

    /** The tag of the list this player is in (see GSYVideoManager.getPlayTag). */
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    /** The list position of this player (see GSYVideoManager.getPlayPosition). */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** In fullscreen, follow the device's rotation. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    /** In fullscreen, hold the screen in landscape. */
    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /** Fade the fullscreen player in and out. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    /** True while this player, or a fullscreen player opened from it, fills the screen. */
    public boolean isIfCurrentIsFullscreen() {
        // A small player also answers true while its fullscreen copy is open, so back handling
        // works from either view.
        return ifCurrentIsFullscreen || fullPlayer != null;
    }

    // ------------------------------------------------------------------------------ playback

    /** The start button: play, pause or resume. */
    protected void onClickStart() {
        // With a null or empty url nothing plays; the listener only hears onClickStartError.
        if (TextUtils.isEmpty(url)) {
            if (videoAllCallBack != null) {
                videoAllCallBack.onClickStartError(url, objects);
            }
            return;
        }
        // Playing pauses, paused resumes, and preparing ignores the tap; the normal, error and
        // completed states play from the start through startPlayLogic.
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                GSYVideoManager.instance().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                if (videoAllCallBack != null) {
                    videoAllCallBack.onClickResume(url, objects);
                }
                GSYVideoManager.instance().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                startPlayLogic();
                break;
        }
    }

    /** Plays the video from the start. */
    protected void startPlayLogic() {
        if (videoAllCallBack != null) {
            // A retry from the error state reports onClickStartError; any other start reports
            // onClickStartIcon.
            if (currentState == CURRENT_STATE_ERROR) {
                videoAllCallBack.onClickStartError(url, objects);
            } else {
                videoAllCallBack.onClickStartIcon(url, objects);
            }
        }
        prepareVideo();
    }

    protected void prepareVideo() {
        // The texture's surface only becomes available after layout, by which time prepare has
        // made this view the listener, so onSurfaceTextureAvailable hands it to the manager.
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPARING);
        GSYVideoManager.instance().prepare(this, url, looping);
    }

    /** Seeks the playing video to percent (0-100) of its length. */
    protected void seekToPercent(int percent) {
        // Only the view that owns the video seeks; others leave the bar where it was dragged.
        if (isCurrentMediaListener()) {
            int duration = GSYVideoManager.instance().getDuration();
            // The product is taken in long because percent times duration overflows int for videos
            // longer than 21,474,836 ms at 100 percent; 25 percent of 200,000 ms seeks to 50,000
            // ms.
            GSYVideoManager.instance().seekTo((int) ((long) percent * duration / 100));
            progressBar.setProgress(percent);
        }
    }

    private boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    private void addTextureView() {
        surfaceContainer.removeAllViews();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // Kept in a field so takeDisplay can give it to the manager later, for example
                // when the video comes back from fullscreen.
                surface = new Surface(texture);
                if (isCurrentMediaListener()) {
                    GSYVideoManager.instance().setDisplay(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (isCurrentMediaListener()) {
                    GSYVideoManager.instance().setDisplay(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets TextureView release the SurfaceTexture itself; the Surface
                // wrapped around it is released above.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        surfaceContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Hands the playing video's picture to this player's surface. */
    private void takeDisplay() {
        // With no TextureView, as after the normal state removed it, a new one is added and its
        // listener hands over the surface once ready; otherwise the stored surface, null if not
        // yet available, goes to the manager.
        if (textureView == null) {
            addTextureView();
        } else {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    // Media events, from GSYVideoManager to the player that owns the video.

    void onVideoPrepared() {
        // Entering playing starts the progress timer.
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(url, objects);
        }
    }

    void onVideoComplete() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        // The timer stopped when the state left playing, so one last update shows the end position
        // and total time.
        updateProgress();
        if (videoAllCallBack != null) {
            videoAllCallBack.onAutoComplete(url, objects);
        }
    }

    void onVideoError(int what, int extra) {
        Log.w(TAG, "play error " + what + "/" + extra + " " + url);
        // The player is freed on every error, so the next start prepares the video again from
        // scratch.
        GSYVideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Another video took the media player (or all were released): back to the start state. */
    void onVideoReset() {
        // A small player whose fullscreen copy is open resets both views; a fullscreen player has
        // no fullPlayer and resets only itself.
        if (fullPlayer != null) {
            fullPlayer.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Stops every video and resets its player view. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        // The owner is read first; afterwards it is reset along with its small player if it is a
        // fullscreen one. The fullscreen view stays attached to the activity.
        GSYVideoPlayer current = manager.listener();
        manager.releaseMediaPlayer();
        manager.setListener(null);
        if (current != null) {
            current.onVideoReset();
            if (current.smallPlayer != null) {
                current.smallPlayer.onVideoReset();
            }
        }
    }

    // ---------------------------------------------------------------------------- state & ui

    protected void setStateAndUi(int state) {
        currentState = state;
        handler.removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                // The normal state drops the TextureView, so the next start builds a fresh one.
                surfaceContainer.removeAllViews();
                textureView = null;
                resetProgress();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            default:
                break;
        }
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Preparing swaps the start button for the spinner; every other state shows the button,
        // with the pause icon only while playing.
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? GONE : VISIBLE);
        loadingView.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        // Runs last, after the base controls already match the new state.
        onStateChanged(state);
    }

    /** For subclasses: the state has changed to state. */
    protected void onStateChanged(int state) {
    }

    /** For subclasses: the playback position, in milliseconds, while a video is loaded. */
    protected void onProgress(long position) {
    }

    private void startProgressTimer() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void updateProgress() {
        if (!isCurrentMediaListener()) {
            return;
        }
        int position = GSYVideoManager.instance().getCurrentPosition();
        int duration = GSYVideoManager.instance().getDuration();
        if (duration > 0) {
            // Scaled in long: 45,000 ms of 180,000 ms gives 25. While the length is unknown (0)
            // the bar is left as it is.
            progressBar.setProgress((int) (position * 100L / duration));
        }
        currentTimeText.setText(formatTime(position));
        totalTimeText.setText(formatTime(duration));
        onProgress(position);
    }

    private void resetProgress() {
        progressBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
        totalTimeText.setText(formatTime(0));
    }

    private static String formatTime(int millis) {
        // Negative positions show as 00:00; 125,400 ms shows "02:05"; minutes are not folded into
        // hours.
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------------------- fullscreen

    /**
     * Opens this video in a player that fills the activity. hideActionBar and hideStatusBar hide
     * the activity's action bar and status bar while it shows.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean hideActionBar, boolean hideStatusBar) {
        Activity activity = scanForActivity(context);
        // A fullscreen player cannot open another, and without an activity there is no content
        // view to add it to.
        if (activity == null || ifCurrentIsFullscreen) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Any fullscreen view already in the content is removed, so at most one exists per
        // activity.
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) {
            content.removeView(old);
        }
        GSYVideoPlayer full;
        try {
            // Reflection builds the same subclass, so every subclass needs a public constructor
            // taking only a Context; without one this returns null and nothing opens.
            Constructor<? extends GSYVideoPlayer> constructor = getClass().getConstructor(Context.class);
            full = constructor.newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "startWindowFullscreen", e);
            return null;
        }
        full.setId(FULLSCREEN_ID);
        full.ifCurrentIsFullscreen = true;
        full.smallPlayer = this;
        fullPlayer = full;
        full.url = url;
        full.objects = objects;
        full.cacheWithPlay = cacheWithPlay;
        full.cachePath = cachePath;
        full.videoAllCallBack = videoAllCallBack;
        full.playTag = playTag;
        full.playPosition = playPosition;
        full.looping = looping;
        full.rotateViewAuto = rotateViewAuto;
        full.lockLand = lockLand;
        full.showFullAnimation = showFullAnimation;
        // Only the title text is copied from the views; subclasses copy their own fields in
        // copySettingsTo.
        full.titleTextView.setText(titleTextView.getText());
        copySettingsTo(full);

        if (hideActionBar && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            // Only an action bar that was showing is hidden and flagged, so quitting brings back
            // just what this call hid.
            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
                full.actionBarHidden = true;
            }
        }
        if (hideStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.statusBarHidden = true;
        }
        // The orientation before fullscreen is saved on the fullscreen player for quitFullscreen;
        // lockLand takes precedence over rotateViewAuto.
        full.savedOrientation = activity.getRequestedOrientation();
        if (lockLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotateViewAuto) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (showFullAnimation) {
            full.setAlpha(0f);
            // A 200 ms fade-in.
            full.animate().alpha(1f).setDuration(200).start();
        }

        // If this view owns the video, ownership and the picture move to the fullscreen player,
        // which takes the same state, so playback continues without preparing again. Otherwise the
        // fullscreen player starts idle, and a start there prepares the video afresh.
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setListener(full);
            full.takeDisplay();
            full.setStateAndUi(currentState);
        } else {
            full.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, objects);
        }
        return full;
    }

    /** For subclasses: copy their own settings to the fullscreen player. */
    protected void copySettingsTo(GSYVideoPlayer full) {
    }

    /**
     * Closes the fullscreen player of the activity, if one is open, and gives the video back to
     * the player it was opened from. Returns whether one was open.
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        View view = content.findViewById(FULLSCREEN_ID);
        if (!(view instanceof GSYVideoPlayer)) {
            return false;
        }
        ((GSYVideoPlayer) view).quitFullscreen(activity, content);
        return true;
    }

    private void quitFullscreen(Activity activity, ViewGroup content) {
        content.removeView(this);
        // Its own progress loop stops; the view is no longer shown.
        handler.removeCallbacks(progressTask);
        if (actionBarHidden && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
        if (statusBarHidden) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Orientation is put back only when entering fullscreen could have changed it.
        if (lockLand || rotateViewAuto) {
            activity.setRequestedOrientation(savedOrientation);
        }
        GSYVideoPlayer small = smallPlayer;
        smallPlayer = null;
        if (small != null) {
            small.fullPlayer = null;
            // If the fullscreen player still owns the video, ownership, picture and state go back
            // to the small player; if another video took over meanwhile, nothing is handed back.
            if (isCurrentMediaListener()) {
                GSYVideoManager.instance().setListener(small);
                small.takeDisplay();
                small.setStateAndUi(currentState);
            }
        } else if (isCurrentMediaListener()) {
            // With no small player to return to, the video this player owns is stopped and the
            // manager is left with no owner.
            GSYVideoManager.instance().releaseMediaPlayer();
            GSYVideoManager.instance().setListener(null);
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, objects);
        }
    }

    protected static Activity scanForActivity(Context context) {
        // Follows ContextWrapper base contexts, since a view's context may wrap its activity; a
        // context that is neither gives null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A row attached again restarts the progress loop that onDetachedFromWindow stopped.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTask);
    }
}
