/*
 * Runs an Agora RtcEngine on its own looper thread, so that every engine call happens on that one
 * thread. Each public engine method first checks which thread it is on. If it is not the worker,
 * it packs its arguments into a Message tagged with an action code and posts it to WorkerHandler,
 * which unpacks them and calls the same method again, now on the worker. run prepares the looper,
 * builds the handler and the engine, then sets ready, so callers must start the thread and wait in
 * waitUntilReady before posting. The engine is created lazily by initEngine and set to null by
 * leaveChannel, so the next join, config or preview call builds a fresh one.
 */
package com.evnerix.togetherlol.agora;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.evnerix.togetherlol.R;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtcWorkerThread extends Thread {
    private static final Logger log = LoggerFactory.getLogger(RtcWorkerThread.class);

    /**
     * Action codes travel in Message.what, and WorkerHandler switches on them, so each value must
     * be distinct.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0x1010; // quit this thread

    private static final int ACTION_WORKER_JOIN_CHANNEL = 0x2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0x2011;
    private static final int ACTION_WORKER_CONFIG_ENGINE = 0x2012;
    private static final int ACTION_WORKER_PREVIEW = 0x2014;
    //设置客户端角色
    private static final int ACTION_WORKER_SET_CLIENT_ROLE = 0x2015;

    //是否开启麦克风
    private static final int ACTION_WORKER_ENABLE_AUDIO = 0X2016;
    //是否启用音量提示
    private static final int ACTION_WORKER_VOLUME = 0x2017;
    //是否屏蔽此UID的音频
    private static final int ACTION_WORKER_MUTE_REMOTE = 0X2019;
    //是否接收所有人的音频
    private static final int ACTION_WORKER_MUTE_ALL = 0X2018;
    //播放音乐
    private static final int ACTION_WORKER_MIXING_MUSIC = 0X2020;

    private final Context context;
    /**
     * The same object is handed to RtcEventHandler in the constructor, so the worker and the event
     * handler read and write one shared instance.
     */
    private final SpeakerInfo state;
    private final RtcEventHandler eventHandler;

    /**
     * Written only on the worker thread, by initEngine and leaveChannel. It is null before the
     * first initEngine and after leaveChannel.
     */
    private RtcEngine engine;

    /**
     * Created inside run, so it binds to the worker's looper. It stays null until run starts,
     * which is why callers must wait for ready before calling any method that posts.
     */
    private WorkerHandler handler;

    /**
     * Volatile so the value written by the worker in run is seen by the thread polling in
     * waitUntilReady.
     */
    private volatile boolean ready;

    /**
     * Polls every 20 ms until run has set ready. An interrupt is only printed and the loop goes
     * on, so the method returns only once the worker is ready.
     */
    public final void waitUntilReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            log.debug("wait for " + RtcWorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        log.trace("start to run");

        // Must come before the handler is built, because a Handler created with no looper argument
        // attaches to the current thread's looper.
        Looper.prepare();

        handler = new WorkerHandler(this);

        initEngine();

        // Set only after handler and engine exist; loop() then blocks until exit quits the
        // looper.
        ready = true;

        Looper.loop();
    }

    /**
     * From another thread this only posts QUIT and returns at once. The real shutdown then runs on
     * the worker: ready is cleared, the looper quits and the handler drops its worker reference.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            log.warn("exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        ready = false;

        log.debug("exit() > start");
        // quit drops the messages still queued and ends Looper.loop in run, which lets the thread
        // finish.
        Looper.myLooper().quit();
        handler.release();
        log.debug("exit() > end");
    }

    /**
     * Off the worker thread, the channel travels as a one-element String array in obj and the uid
     * in arg1; handleMessage unwraps both.
     */
    public final void joinChannel(final String channel, int uid) {
        if (Thread.currentThread() != this) {
            log.warn("joinChannel() - worker thread asynchronously " + channel + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[]{channel};
            envelop.arg1 = uid;
            handler.sendMessage(envelop);
            return;
        }

        // Rebuilds the engine when it is null, for example after leaveChannel has cleared it.
        initEngine();

        // Joins with a null token and "OpenLive" as the optional info. The engine's return code is
        // only logged.
        Log.i("", "joinChannel: openlive"+engine.joinChannel(null, channel, "OpenLive", uid));

        state.channel = channel;

        log.debug("joinChannel " + channel + " " + uid);
    }

    //设置角色
    public final void setClientRole(final int role){
        // The role goes in arg1. On the worker it is applied only if an engine already exists;
        // otherwise the call does nothing.
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_SET_CLIENT_ROLE;
            envelop.arg1 = role;
            handler.sendMessage(envelop);
        } else {
            if (engine != null) {
                Log.i("", "setRole: " + engine.setClientRole(role,""));
            }
        }
    }

    public final void startAudioMixing(final String url){
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MIXING_MUSIC;
            envelop.obj = url;
            handler.sendMessage(envelop);
        } else {
            if (engine != null) {
                // The arguments are loopback false, replace false and a single playback cycle. The
                // result is only logged.
                Log.i("", "setRole: " + engine.startAudioMixing(url, false,false,1));
            }
        }
    }

    public final void setAudioEnabled(final boolean flag){
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_ENABLE_AUDIO;
            // The flag is autoboxed into obj, and handleMessage unboxes it with a cast.
            envelop.obj = flag;
            handler.sendMessage(envelop);
        } else {
            if (engine != null) {
                if (flag){
                    engine.enableAudio();
                }else {
                    engine.disableAudio();
                }
            }
        }
    }

    public final void muteRemoteAudio(final int uid,final boolean flag){
        // The uid goes in arg1 and the mute flag in obj, matching the order handleMessage reads
        // them back.
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MUTE_REMOTE;
            envelop.obj = flag;
            envelop.arg1 = uid;
            handler.sendMessage(envelop);
        } else {
            if (engine != null) {
                engine.muteRemoteAudioStream(uid,flag);
            }
        }
    }

    public final void enableVolumeIndication(final int interval,final int smooth){
        // The interval goes in arg1 and the smoothing value in arg2.
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_VOLUME;
            envelop.arg1 = interval;
            envelop.arg2 = smooth;
            handler.sendMessage(envelop);
        } else {
            if (engine != null) {
                engine.enableAudioVolumeIndication(interval,smooth);
            }
        }
    }

    public void muteAllRemoteAudio(final boolean flag){
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MUTE_ALL;
            envelop.obj = flag;
            handler.sendMessage(envelop);
        } else {
            if (engine != null) {
                    engine.muteAllRemoteAudioStreams(flag);
            }
        }
    }

    /**
     * After leaving, the state is cleared and the engine reference dropped. A later joinChannel,
     * configEngine or setupPreview then builds a new engine, while the null-checking setters do
     * nothing until that happens.
     */
    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            log.warn("leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            handler.sendMessage(envelop);
            return;
        }

        if (engine != null) {
            engine.leaveChannel();
        }

        // Read before state.clear so the log line below can still report the role.
        int clientRole = state.clientRole;

        state.clear();

        engine = null;

        log.debug("leaveChannel " + channel + " " + clientRole);
    }

    public final SpeakerInfo getRtcState() {
        return state;
    }

    /**
     * Off the worker, the role is boxed in a one-element Object array. On the worker, the engine
     * is built if needed, the role is stored in the shared state and applied, and high-quality
     * audio parameters are switched on.
     */
    public final void configEngine(int cRole) {
        if (Thread.currentThread() != this) {
            log.warn("configEngine() - worker thread asynchronously " + cRole);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE;
            envelop.obj = new Object[]{cRole};
            handler.sendMessage(envelop);
            return;
        }

        initEngine();

        state.clientRole = cRole;
        engine.setClientRole(cRole,"");
        engine.setHighQualityAudioParameters(true,true,true);
        log.debug("configEngine " + cRole);
    }

    public final void setupPreview(boolean start,SurfaceView surface, int uid) {
        if (Thread.currentThread() != this) {
            // The mask prints the uid as unsigned; for example, -1 is logged as 4294967295.
            log.warn("preview() - worker thread asynchronously " + start + " " + surface + " " + (uid & 0xFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            // The order start, surface, uid must match the casts in handleMessage.
            envelop.obj = new Object[]{start, surface, uid};
            handler.sendMessage(envelop);
            return;
        }

        initEngine();

        if (start) {
            // RENDER_MODE_HIDDEN fills the view and crops the video when the aspect ratios differ.
            engine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds the engine only when the field is null, so repeated calls return the same instance.
     * It throws when the app id string resource is empty. It sets the live-broadcasting profile
     * and enables audio only if that call returned 0.
     */
    private RtcEngine initEngine() {
        if (engine == null) {
            String appId = context.getString(R.string.private_app_id);
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }

            try {
                engine = RtcEngine.create(context, appId, eventHandler.engineEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int r;
            //设置频道模式为直播模式
            r = engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

            if (r == 0) {
                engine.enableAudio();
            }
            // The log goes to the external storage root, then a folder named after the package,
            // then log/agora-rtc.log.
            engine.setLogFile(Environment.getExternalStorageDirectory()
                    + File.separator + context.getPackageName() + "/log/agora-rtc.log");
        }

        return engine;
    }

    public RtcEventHandler getEventHandler() {
        return eventHandler;
    }

    public RtcEngine getEngine() {
        return engine;
    }

    /**
     * Runs on the creating thread. The saved uid comes from the default shared preferences, or 0
     * when absent, and is stored before the event handler is built around the same state object.
     */
    public RtcWorkerThread(Context context) {
        this.context = context;
        this.state = new SpeakerInfo();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        //从文件中获取历史唯一ID
        this.state.uid = pref.getInt("pOCXx_uid", 0);
        this.eventHandler = new RtcEventHandler(this.context, state);
    }

    /**
     * A static class that reaches the worker through a field, which release sets to null. Each
     * case unpacks the message in the layout the posting method used and calls that method again;
     * on the worker it takes the direct branch.
     */
    private static final class WorkerHandler extends Handler {
        private RtcWorkerThread worker;

        WorkerHandler(RtcWorkerThread worker) {
            this.worker = worker;
        }

        public void release() {
            this.worker = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After exit has released the handler, late messages are logged and dropped.
            if (worker == null) {
                log.warn("handler is already released! " + msg.what);
                return;
            }

            // A what value that matches no case falls through the switch with no effect.
            switch (msg.what) {

                case ACTION_WORKER_JOIN_CHANNEL:
                    String[] data = (String[]) msg.obj;
                    worker.joinChannel(data[0], msg.arg1);
                    break;

                case ACTION_WORKER_LEAVE_CHANNEL:
                    String channel = (String) msg.obj;
                    worker.leaveChannel(channel);
                    break;

                case ACTION_WORKER_CONFIG_ENGINE:
                    Object[] configData = (Object[]) msg.obj;
                    worker.configEngine((int) configData[0]);
                    break;

                case ACTION_WORKER_PREVIEW:
                    Object[] previewData = (Object[]) msg.obj;
                    worker.setupPreview((boolean) previewData[0], (SurfaceView) previewData[1], (int) previewData[2]);
                    break;

                case ACTION_WORKER_SET_CLIENT_ROLE:
                    int rold = msg.arg1;
                    worker.setClientRole(rold);
                    break;

                case ACTION_WORKER_ENABLE_AUDIO:
                    boolean audio = (boolean) msg.obj;
                    worker.setAudioEnabled(audio);
                    break;

                case ACTION_WORKER_VOLUME:
                    int proc = msg.arg1;
                    int spkTime = msg.arg2;
                    worker.enableVolumeIndication(proc,spkTime);
                    break;

                case ACTION_WORKER_MUTE_ALL:
                    boolean allFlag = (boolean) msg.obj;
                    worker.muteAllRemoteAudio(allFlag);
                    break;

                case ACTION_WORKER_MUTE_REMOTE:
                    boolean muteFlag = (boolean) msg.obj;
                    int uid = msg.arg1;
                    worker.muteRemoteAudio(uid, muteFlag);
                    break;

                case ACTION_WORKER_MIXING_MUSIC:
                    String musicUri = (String) msg.obj;
                    worker.startAudioMixing(musicUri);
                    break;

                case ACTION_WORKER_THREAD_QUIT:
                    // Reached only when exit was first called from another thread; here exit takes
                    // its in-thread branch.
                    worker.exit();
                    break;
            }
        }
    }
}
