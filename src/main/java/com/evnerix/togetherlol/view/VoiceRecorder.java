package com.evnerix.togetherlol.view;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records a voice clip from the microphone into a file of the given folder (AMR, one new file per
 * take). There is one recorder for the app (one microphone): getInstance(dir) and create(dir)
 * both return it, pointed at dir, and it keeps its RecordListener.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";
    private static VoiceRecorder instance;

    private String dirPath;
    private String filePath;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private RecordListener recordListener;

    /**
     * Told when recording has really started.
     */
    public interface RecordListener {
        void onRecordStart();
    }

    private VoiceRecorder(String dirPath) {
        this.dirPath = dirPath;
    }

    public static synchronized VoiceRecorder getInstance(String dirPath) {
        if (instance == null) {
            instance = new VoiceRecorder(dirPath);
        } else {
            instance.dirPath = dirPath;
        }
        return instance;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /** Starts a new take in a new file. Does nothing while a take is being recorded. */
    public synchronized void startRecord() {
        if (recording) {
            return;
        }
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
            filePath = file.getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (Exception e) {
            Log.e(TAG, "startRecord failed", e);
            releaseRecorder();
            deleteFile();
            return;
        }
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
    }

    /** Ends the take and keeps its file (see {@link #getFilePath()}). */
    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data; the take is unusable.
            Log.e(TAG, "stopRecord failed", e);
            deleteFile();
        }
        releaseRecorder();
    }

    /** Ends the take, if any, and deletes its file. */
    public synchronized void cancelRecord() {
        if (recording) {
            recording = false;
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "cancelRecord: stop failed", e);
            }
        }
        releaseRecorder();
        deleteFile();
    }

    /** The file of the last take, or null when there is none. */
    public String getFilePath() {
        return filePath;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "release failed", e);
            }
            mediaRecorder = null;
        }
    }

    private void deleteFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            filePath = null;
        }
    }
}
