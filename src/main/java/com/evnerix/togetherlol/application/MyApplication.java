/*
 * Sets up process-wide services at startup and owns both the single RTC worker thread and the
 * floating-window service binding. onCreate stores static references to the context, a main-thread
 * handler and the instance, then initialises push, sharing, the chat SDK, crash reporting and the
 * image loader. The RTC worker is created lazily under the instance lock, and the caller waits
 * until it is ready; stopRtcWorker tears it down so a new one can start later. onTrimMemory and an
 * activity lifecycle callback share the inBackground flag, hiding the float when the UI is hidden
 * and showing it again when an activity starts.
 */
package com.evnerix.togetherlol.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.chatroom.ChatRoomActivity;
import com.evnerix.togetherlol.activity.chatroom.PersonalChatRoomActivity;
import com.evnerix.togetherlol.agora.FloatViewService;
import com.evnerix.togetherlol.agora.RtcEventHandler;
import com.evnerix.togetherlol.agora.RtcWorkerThread;
import com.evnerix.togetherlol.agora.SpeakerInfo;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so it is null if read before the application is created.
     */
    public static Context appContext;
    public static Handler mainHandler;
    private static MyApplication instance;

    //参数设计
    private SharedPreferences prefs;
    //用户ID
    private int userId;

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    private Intent serviceIntent;
    private FloatViewService.ServiceBinder floatBinder;
    /**
     * The binder is cast to FloatViewService.ServiceBinder, so the bound service must return that
     * type.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            floatBinder = (FloatViewService.ServiceBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 在App启动时加载dex文件之前会回调此方法，我们在方法里执行了分包的安装
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Application创建前初始化MultiDex组件
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;
        // Created in onCreate on the main thread, so the no-argument constructor binds it to the
        // main looper.
        mainHandler = new Handler();
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Stays -1 when the "tt" preferences hold no USER_ID.
        userId = prefs.getInt("USER_ID", -1);

        //极光推送
        JPushInterface.init(MyApplication.this);
        JPushInterface.setDebugMode(false);    //建议加快用户测试和环境问题的重要属性。您在生产环境中发布时应禁用它。
        //第三方分享
        //友盟初始化
        UMShareAPI.get(this);
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

        //初始化SDK
        ChatManager.getInstance().init(MyApplication.getAppContext());

        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled for the main process, whose name equals the package name, and also
        // when the name could not be read (null). Other processes of the app do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)//加载空内容显示的图片
                .showImageOnFail(R.mipmap.default_icon)//加载失败显示的图片
                .cacheInMemory(true)//是否在内存缓存
                .cacheOnDisk(true)//是否在磁盘缓存
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)//默认图片设置
                .discCacheSize(50 * 1024 * 1024)//缓存的硬盘空间的大小50M
                .discCacheFileCount(100)//缓存的文件数量
                .writeDebugLogs()//打开调试日志
                .build();
        ImageLoader.getInstance().init(config);
        //注册生命周期监听器
        registerLifecycleCallbacks();
    }

    /**
     * Synchronized, so two threads cannot both see null and start two workers. It blocks the
     * caller until the worker has built its handler and engine.
     */
    public synchronized void startRtcWorker() {
        if (rtcWorker == null) {
            rtcWorker = new RtcWorkerThread(getApplicationContext());
            rtcWorker.start();
            rtcWorker.waitUntilReady();
        }
    }

    /**
     * Same lazy start as startRtcWorker, but returns the worker; all the getters below go through
     * it.
     */
    public synchronized RtcWorkerThread ensureRtcWorker() {
        if (rtcWorker == null) {
            rtcWorker = new RtcWorkerThread(getApplicationContext());
            rtcWorker.start();
            rtcWorker.waitUntilReady();
        }
        return rtcWorker;
    }


    /**
     * Needs a started worker. exit called from here only posts the quit message, so join() waits
     * for the thread to finish before the field is cleared and a later call can start a new
     * worker.
     */
    public synchronized void stopRtcWorker() {
        rtcWorker.exit();

        try {
            // Blocks the calling thread until the worker's looper has quit and run has returned.
            rtcWorker.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        rtcWorker = null;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private RtcWorkerThread rtcWorker;

    private List<String> pendingNames;

    private boolean sdkReady;
    private boolean inBackground;

    /**
     * Any of these getters starts a worker if none exists, so even reading state can spawn the
     * thread and block briefly.
     */
    public final RtcWorkerThread getRtcWorker() {
        return ensureRtcWorker();
    }

    public final SpeakerInfo getRtcState() {
        return ensureRtcWorker().getRtcState();
    }

    public final RtcEventHandler getEventHandler() {
        return ensureRtcWorker().getEventHandler();
    }

    /**
     * @param chatRoomOrPersonal 房间类型：聊天室或私聊
     */
    public void startFloatService(int chatRoomOrPersonal) {
        // The room type reaches the service as an intent extra. BIND_AUTO_CREATE creates the
        // service if needed, and floatServiceBound records whether bindService accepted the bind.
        serviceIntent = new Intent(getApplicationContext(), FloatViewService.class);
        serviceIntent.putExtra("chatRoomOrPersonal", chatRoomOrPersonal);
        //标记服务在启动
        AppConstants.floatServiceBound = bindService(serviceIntent,serviceConnection, BIND_AUTO_CREATE);
        Log.i("SWPaySDK", "startService: chatRoomOrPersonal = " + chatRoomOrPersonal);
    }

    public void stopFloatService() {
        // Unbinds first, then resets the bound flag and current room id, then finishes both kinds
        // of chat room activity.
        unbindService(serviceConnection);
        //标记服务未启动状态
        AppConstants.floatServiceBound = false;

        AppConstants.currentChatRoomId = "";
        //关闭聊天室活动
        ActivityTransition.finishActivity(ChatRoomActivity.class);
        ActivityTransition.finishActivity(PersonalChatRoomActivity.class);
        Log.i("SWPaySDK", "stopService:");
    }

    public FloatViewService.ServiceBinder getFloatBinder() {
        return floatBinder;
    }

    //程序终止的时候执行：如果悬浮服务在运行，停止它
    @Override
    public void onTerminate() {
        Log.d("SWPaySDK", "程序终止的时候执行:====>application:------>onTerminate");
        // Guarded by the flag, so unbindService is only called after a successful bind.
        if (AppConstants.floatServiceBound) {
            stopFloatService();
        }
        super.onTerminate();
    }

    //低内存运行
    @Override
    public void onLowMemory() {
        Log.d("SWPaySDK", "低内存的时候执行:====>application:------>onLowMemory");
        super.onLowMemory();
    }

    /**
     * 系统清理内存时回调；界面隐藏时隐藏悬浮球并标记应用在后台
     *
     * @param level 内存清理级别
     */
    @Override
    public void onTrimMemory(int level) {
        Log.d("SWPaySDK", "程序在内存清理的时候执行:====>application:------>onTrimMemory:___>level:>" + level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has been hidden, which is what
        // marks the app as backgrounded.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
//          让悬浮球隐藏
            if (AppConstants.floatServiceBound) {
                floatBinder.setFloatVisible(false);
            }
            //标记应用在后台
            inBackground = true;
        }
        super.onTrimMemory(level);
    }

    public void registerLifecycleCallbacks() {
        // Works together with onTrimMemory: the float is shown again on the first activity start
        // after the UI was hidden. Destroying an activity while in the background unbinds the
        // float and closes the chat rooms.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                //如果是从后台切换到前台，显示悬浮球并清除标记
                if (inBackground && AppConstants.floatServiceBound) {
                    floatBinder.setFloatVisible(true);
                    inBackground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                //销毁了活动，停止悬浮
                if (AppConstants.floatServiceBound && inBackground) {
                    stopFloatService();
                }
            }
        });
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        // 读取当前进程的可读进程名
        BufferedReader reader = null;
        try {
            // For example, pid 1234 reads /proc/1234/cmdline. That file holds NUL-separated
            // arguments with no line break, so readLine returns all of it. trim then strips the
            // trailing NULs, because it removes every leading and trailing char up to the space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // Null when the file is empty, since readLine returns null at end of file;
            // TextUtils.isEmpty accepts that null.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached after any failure to open or read the file, so callers get null, which onCreate
        // treats as the main process.
        return null;
    }

}
