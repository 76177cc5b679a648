/*
 * Maps each URL to a file under the app cache dir and reads or writes its whole text as UTF-8.
 * Both methods lock the singleton, so within this process a read never sees a write to the same
 * file half done.
 */
package com.evnerix.togetherlol.a;

import com.evnerix.togetherlol.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The last JSON answer of a URL, kept on disk (cache dir "json", one file per URL named by the
 * URL's MD5) so screens can show it before the network answers or while offline.
 */
public class DiskCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static DiskCache instance;

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            // Needs MyApplication's context to be ready before the first call; the directory
            // itself is only created on the first write.
            instance = new DiskCache(new File(MyApplication.getAppContext().getCacheDir(), "json"));
        }
        return instance;
    }

    /** The cached JSON of url, or null when there is none. */
    public synchronized String getCache(String url) {
        File file = fileFor(url);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is read into one array sized by its length; the loop repeats because
            // read may return fewer bytes than asked, and an early end of stream decodes only the
            // bytes read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Stores json as the cached answer of url, replacing the earlier one. */
    public synchronized void putCache(String json, String url) {
        if (json == null) {
            return;
        }
        // When the directory can't be created, the answer is dropped without an error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new answer replaces the old one.
            out = new FileOutputStream(fileFor(url));
            out.write(json.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private File fileFor(String url) {
        // A null url shares its file with the empty url.
        return new File(dir, md5(url == null ? "" : url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte such as -1 as "ff"; the 16 digest bytes
                // give a 32-character name.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hash code, which may start with a minus sign.
            return String.valueOf(text.hashCode());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
