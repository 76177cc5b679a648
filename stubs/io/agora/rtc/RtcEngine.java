// Stand-in for the Agora RTC SDK's RtcEngine (the old 1.x/2.0 calls this app makes): a plain device with
// no audio or video. create() needs no native code; joining, leaving and changing the client role answer
// through the IRtcEngineEventHandler given to create(), asynchronously on the engine's own callback
// thread as the real engine does. Volume indications, once enabled, report silence at their interval.
package io.agora.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private static final String SDK_VERSION = "2.0.0";

    private static final int ERR_OK = 0;
    private static final int ERR_FAILED = -1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private final Context context;
    private final IRtcEngineEventHandler handler;

    private ScheduledExecutorService callbackThread;
    private ScheduledFuture<?> volumeTask;

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioEnabled = true;
    private boolean allRemoteAudioMuted;
    private final Set<Integer> mutedRemoteUids = new HashSet<Integer>();
    private int volumeInterval;
    private String logFile;
    private boolean highQualityAudio;
    private String mixingFile;
    private VideoCanvas localVideo;
    private boolean previewing;

    private String channel;
    private int localUid;
    private long joinTime;

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("RtcEngine.create needs a context and an App ID");
        }
        return new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context, handler);
    }

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public synchronized int setChannelProfile(int profile) {
        if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return ERR_INVALID_ARGUMENT;
        }
        // The profile can only be changed outside a channel.
        if (channel != null) {
            return ERR_FAILED;
        }
        channelProfile = profile;
        return ERR_OK;
    }

    public synchronized int enableAudio() {
        audioEnabled = true;
        return ERR_OK;
    }

    public synchronized int disableAudio() {
        audioEnabled = false;
        return ERR_OK;
    }

    public synchronized int setLogFile(String filePath) {
        // Only the path is kept and no log is ever written to it, unlike the real engine, which
        // logs to this file.
        logFile = filePath;
        return ERR_OK;
    }

    public synchronized int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        // Only one flag is kept and nothing is played, so these settings change no sound, unlike
        // the real engine.
        highQualityAudio = fullband || stereo || fullBitrate;
        return ERR_OK;
    }

    /**
     * Joins a channel. uid 0 lets the engine pick one. The result arrives in onJoinChannelSuccess.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are ignored, so any non-empty channel name joins at once with
        // no server involved, unlike the real engine, which checks the token with Agora's servers
        // and can fail the join.
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // A uid of 0 is replaced here by a random one from 1 to Integer.MAX_VALUE - 1, picked
        // locally rather than by a server.
        localUid = optionalUid != 0 ? optionalUid : (new Random().nextInt(Integer.MAX_VALUE - 1) + 1);
        joinTime = System.currentTimeMillis();
        final String joined = channel;
        final int uid = localUid;
        final long start = joinTime;
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(joined, uid, (int) (System.currentTimeMillis() - start));
                }
            }
        });
        startVolumeIndication();
        return ERR_OK;
    }

    /**
     * Leaves the channel; onLeaveChannel answers with the call's stats (a leave outside a channel
     * answers too, with empty stats).
     */
    public synchronized int leaveChannel() {
        stopVolumeIndication();
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        if (channel != null) {
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
            stats.users = 1;
        }
        channel = null;
        joinTime = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return ERR_OK;
    }

    /**
     * Sets the live-broadcasting role (1 broadcaster, 2 audience). Inside a channel a change is
     * reported through onClientRoleChanged.
     */
    public synchronized int setClientRole(int role, String permissionKey) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onClientRoleChanged(oldRole, role);
                    }
                }
            });
        }
        return ERR_OK;
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath)) {
            return ERR_INVALID_ARGUMENT;
        }
        // No audio device: the file is remembered but nothing is played.
        mixingFile = filePath;
        return ERR_OK;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            // Only recorded: no remote user ever joins and no audio is received, so nothing is
            // actually muted, unlike the real engine.
            mutedRemoteUids.add(uid);
        } else {
            mutedRemoteUids.remove(uid);
        }
        return ERR_OK;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return ERR_OK;
    }

    /**
     * interval (ms) above 0 turns the indications on; 0 or less turns them off.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval > 0 ? interval : 0;
        stopVolumeIndication();
        startVolumeIndication();
        return ERR_OK;
    }

    public synchronized int setupLocalVideo(VideoCanvas local) {
        // Only stored: no camera frame is ever drawn into the canvas view here, unlike the real
        // engine, and startPreview and stopPreview likewise only set a flag.
        localVideo = local;
        return ERR_OK;
    }

    public synchronized int startPreview() {
        previewing = true;
        return ERR_OK;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return ERR_OK;
    }

    private void startVolumeIndication() {
        if (channel == null || volumeInterval <= 0 || volumeTask != null) {
            return;
        }
        volumeTask = callbacks().scheduleAtFixedRate(guarded(new Runnable() {
            @Override
            public void run() {
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
                synchronized (RtcEngine.this) {
                    if (channel == null) {
                        return;
                    }
                    // This device captures nothing: a broadcaster with audio on reports itself
                    // (uid 0) at volume 0; no remote user is ever in the channel.
                    if (clientRole == Constants.CLIENT_ROLE_BROADCASTER && audioEnabled) {
                        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                        local.uid = 0;
                        local.volume = 0;
                        speakers = new IRtcEngineEventHandler.AudioVolumeInfo[]{local};
                    } else {
                        speakers = new IRtcEngineEventHandler.AudioVolumeInfo[0];
                    }
                }
                if (handler != null) {
                    handler.onAudioVolumeIndication(speakers, 0);
                }
            }
        }), volumeInterval, volumeInterval, TimeUnit.MILLISECONDS);
    }

    private void stopVolumeIndication() {
        if (volumeTask != null) {
            volumeTask.cancel(false);
            volumeTask = null;
        }
    }

    private void post(Runnable callback) {
        callbacks().execute(guarded(callback));
    }

    private Runnable guarded(final Runnable callback) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    callback.run();
                } catch (Throwable t) {
                    Log.e(TAG, "event handler threw", t);
                }
            }
        };
    }

    private synchronized ScheduledExecutorService callbacks() {
        if (callbackThread == null) {
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "RtcEngine-callbacks");
                    t.setDaemon(true);
                    return t;
                }
            });
            executor.setRemoveOnCancelPolicy(true);
            // The thread ends when idle, so engines dropped after a leave do not keep threads.
            executor.setKeepAliveTime(5, TimeUnit.SECONDS);
            executor.allowCoreThreadTimeOut(true);
            callbackThread = executor;
        }
        return callbackThread;
    }
}
