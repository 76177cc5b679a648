/*
 * A bound service: a client binds, and startDownload starts one worker thread that streams the
 * file to disk. The thread reports progress through one notification id and, on success, posts the
 * installer launch to the main thread; on failure it shows a notification and a toast. The
 * downloadThread field guards against a second start and is cleared when the worker ends.
 */
package com.evnerix.togetherlol.versionupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.evnerix.togetherlol.util.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app update (the APK at the URL given to DownloadBinder.startDownload) into the
 * app's download folder, showing the progress in a notification, and then opens the installer
 * for it. One download runs at a time.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Handed to each binding client; startDownload through it is the only way to begin a download.
     */
    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker clears it while startDownload, on another thread, reads it.
     */
    private volatile Thread downloadThread;

    public class DownloadBinder extends Binder {

        /** Starts downloading the update at url, unless a download is already running. */
        public void startDownload(String url) {
            DownloadService.this.startDownload(url);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A started service is not recreated after being killed; the work is driven through
        // binding.
        return START_NOT_STICKY;
    }

    private synchronized void startDownload(final String url) {
        // A running download, or an empty or null url, makes the call a no-op.
        if (downloadThread != null || url == null || url.isEmpty()) {
            return;
        }
        Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(url);
                    onDownloaded(file);
                } catch (Exception e) {
                    Log.e(TAG, "download " + url, e);
                    onFailed();
                } finally {
                    // Cleared in finally so a new download can start after success or failure.
                    downloadThread = null;
                }
            }
        }, "update-download");
        downloadThread.start();
    }

    private File download(String url) throws Exception {
        // The external files folder can be null when shared storage is unavailable, so an internal
        // folder is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the URL's last path segment, so a download with the same name
        // overwrites the earlier file.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "update.apk";
        }
        File file = new File(dir, name);
        // Goes through HttpClient.resolve for the same escaping and backend rewrite, but with its
        // own longer timeouts of 15 and 30 seconds.
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpClient.resolve(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Only 200 is accepted; any other code ends in the failure notification.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            // -1 when the server sends no length, which makes every percent -1 and the bar
            // indeterminate.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // With total 2,000,000 and 30,000 bytes done, percent is 1; the notification
                    // is rebuilt only when the value changes, so at most 101 updates for a known
                    // size.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /** Shows the progress notification; percent -1 when the size is unknown. */
    private void showProgress(int percent) {
        NotificationCompat.Builder builder = builder()
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (percent < 0) {
            builder.setProgress(0, 0, true);
        } else {
            builder.setContentText(percent + "%").setProgress(100, percent, false);
        }
        // The same id replaces the previous notification instead of adding one.
        notificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    private void onDownloaded(final File file) {
        notificationManager().notify(NOTIFICATION_ID, builder()
                .setContentTitle("下载完成")
                .setContentText(file.getName())
                .setAutoCancel(true)
                .build());
        // Activities are started from the main thread once the file is complete.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                install(file);
            }
        });
    }

    private void onFailed() {
        notificationManager().notify(NOTIFICATION_ID, builder()
                .setContentTitle("下载失败")
                .setAutoCancel(true)
                .build());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri pointing straight at the downloaded APK, tagged with the package-archive
        // type.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the installer for " + file, e);
        }
    }

    private NotificationCompat.Builder builder() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download);
    }

    private NotificationManager notificationManager() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs a channel, so one is created on first use at
        // low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
