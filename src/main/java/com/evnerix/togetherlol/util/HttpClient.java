/*
 * Every request in this class goes through open, which passes the URL through resolve and sets
 * timeouts, and through read, which rejects status 400 and above and returns the body as UTF-8
 * text. POSTs also go through send, which writes a prepared body first. Callback forms wrap that
 * blocking work in a task handed to submit, which runs it on a shared thread pool. When given a
 * Context, submit files the task's Future under that Context so cancelRequests can interrupt it.
 * Failures are logged and become null; bean callbacks still receive that null, while deliver skips
 * text callbacks. Results reach callers through one main-thread Handler.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's HTTP access. Blocking forms run on the caller's thread; callback forms run the request on a
 * worker thread and deliver the answer later on the main thread. The system property
 * {@code togetherlol.backend} (scheme, host and port) points every request at that server, keeping the
 * path and query; unset, each URL is used as written.
 */
public class HttpClient {

    /**
     * Read on every request in resolve, so changing the property redirects later requests without
     * a restart; a trailing slash on its value is dropped.
     */
    public static final String BACKEND_PROPERTY = "togetherlol.backend";
    private static final String TAG = "HttpClient";
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * A cached pool gives each submitted task an idle or new thread, so a slow request does not
     * hold up the others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Futures of requests started with a non-null Context, keyed by that Context; the weak keys
     * let an entry go once its Context is otherwise unreachable, and every access synchronizes on
     * the map itself.
     */
    private final Map<Context, List<Future<?>>> requests = new WeakHashMap<>();
    private final Gson gson = new Gson();

    public interface ResponseCallback<T> {
        void getBean(T bean);
    }

    public interface StringCallback {
        void onResponse(String response);
    }

    /**
     * One shared instance, so the pool, the handler and the per-Context request lists are common
     * to all callers.
     */
    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Percent-encodes (UTF-8) what may not stand in a URL as written: spaces, other controls, non-ASCII text such as
     * Chinese parameter values, and {@code "<>\\^`{|}}, as the device's HTTP stack does; existing escapes stay.
     */
    static String escape(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Printable ASCII outside the listed characters is copied as is; '%' falls in that
            // range, which is why existing escapes survive, while space (not above ' ') and
            // control characters are encoded.
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
                continue;
            }
            // A high surrogate is taken together with the next char so the pair encodes as one
            // four-byte UTF-8 sequence; at the end of the string it is taken alone.
            int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
            byte[] bytes;
            try {
                // For example "中" gives the three bytes E4 B8 AD and is written as %E4%B8%AD.
                bytes = url.substring(i, end).getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            for (byte b : bytes) {
                // Java bytes are signed, so masking with 0xf after the shift drops the sign
                // extension: byte 0xE4 (-28) gives the digits E and 4.
                sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            // Steps past the second surrogate; the loop's i++ then lands on end.
            i = end - 1;
        }
        return sb.toString();
    }

    /** The URL as sent (escaped, see {@link #escape}): pointed at the backend of the {@link #BACKEND_PROPERTY} setting where it is set. */
    public static String resolve(String url) {
        // Escaping comes first, so only the original URL is escaped and the backend value is
        // prepended unchanged.
        url = escape(url);
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend) + rest;
    }

    /** Asynchronous GET whose JSON answer is parsed into a bean; null reaches the callback on failure. */
    public <T> void request(Context context, final String url, final Class<T> cls, final ResponseCallback<T> callback) {
        // Passing the Context lets cancelRequests stop this task.
        submit(context, new Runnable() {
            @Override
            public void run() {
                T bean = null;
                try {
                    // get returns null on any failure and Gson turns a null string into a null
                    // bean; a malformed answer throws and is caught below, also leaving null.
                    bean = gson.fromJson(get(url), cls);
                } catch (Exception e) {
                    Log.e(TAG, "request " + url, e);
                }
                final T result = bean;
                // A task cancelled through cancelRequests is interrupted and posts nothing;
                // otherwise the callback always runs, even with null.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getBean(result);
                    }
                });
            }
        });
    }

    /** Asynchronous GET whose text answer reaches the callback on the main thread. */
    public void get(Context context, final String url, final StringCallback callback) {
        submit(context, new Runnable() {
            @Override
            public void run() {
                // Runs the blocking get on the worker; deliver drops a null answer, so on failure
                // the callback is never called.
                deliver(callback, get(url));
            }
        });
    }

    /** Blocking POST of the form parameters whose JSON answer is parsed into a bean; null on failure. */
    public <T> T post(String url, Map<String, ?> params, Class<T> cls) {
        try {
            // The Exception catch covers both I/O failures from send and JSON parse errors.
            return gson.fromJson(send(url, form(params).getBytes("UTF-8"), "application/x-www-form-urlencoded"), cls);
        } catch (Exception e) {
            Log.e(TAG, "post " + url, e);
            return null;
        }
    }

    /** Asynchronous POST of the form parameters whose text answer reaches the callback on the main thread. */
    public void post(final String url, final Map<String, ?> params, final StringCallback callback) {
        // A null Context means this request is not tracked and cancelRequests cannot stop it.
        submit(null, new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    answer = send(url, form(params).getBytes("UTF-8"), "application/x-www-form-urlencoded");
                } catch (IOException e) {
                    Log.e(TAG, "post " + url, e);
                }
                deliver(callback, answer);
            }
        });
    }

    /** Blocking GET; the answer's text, or null on failure. */
    public String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // read throws for status 400 and above, so HTTP errors also end in the null below.
            return read(connection);
        } catch (IOException e) {
            Log.e(TAG, "get " + url, e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on both the success and the
                // failure path.
                connection.disconnect();
            }
        }
    }

    /** Asynchronous multipart POST of the parameters and one file under the field name. */
    public void upload(final String url, final Map<String, ?> params, final String field, final String mime,
                       final File file, final StringCallback callback) {
        submit(null, new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    // The boundary only has to be absent from the body; the timestamp makes it
                    // vary between uploads.
                    String boundary = "----togetherlol" + System.currentTimeMillis();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(body);
                    if (params != null) {
                        for (Map.Entry<String, ?> e : params.entrySet()) {
                            // Each parameter becomes a text part; the value is concatenated as a
                            // string, so a null value is sent as "null".
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                        }
                    }
                    if (file != null) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
                        // The whole file is copied into the in-memory body before anything is
                        // sent, so memory use grows with the file size.
                        InputStream in = new FileInputStream(file);
                        copy(in, out);
                        in.close();
                        // CRLF closes the file part before the next boundary line.
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    // The closing boundary carries the extra "--" that ends the multipart body.
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    answer = send(url, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
                } catch (IOException e) {
                    Log.e(TAG, "upload " + url, e);
                }
                deliver(callback, answer);
            }
        });
    }

    /** Cancels the requests that the context started and that have not answered yet. */
    public void cancelRequests(Context context) {
        List<Future<?>> list;
        synchronized (requests) {
            // Removing the list means later requests from the same Context start a new one;
            // cancel(true) interrupts running tasks and has no effect on finished ones.
            list = requests.remove(context);
        }
        if (list != null) {
            for (Future<?> f : list) {
                f.cancel(true);
            }
        }
    }

    /**
     * Futures stay in the Context's list after their tasks finish, until cancelRequests removes
     * the list or the Context key is collected.
     */
    private void submit(Context context, Runnable task) {
        Future<?> future = executor.submit(task);
        if (context != null) {
            synchronized (requests) {
                List<Future<?>> list = requests.get(context);
                if (list == null) {
                    list = new ArrayList<>();
                    requests.put(context, list);
                }
                list.add(future);
            }
        }
    }

    private void deliver(final StringCallback callback, final String answer) {
        // The interrupt check drops answers of tasks cancelled after their request had already
        // completed.
        if (answer == null || Thread.currentThread().isInterrupted()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(answer);
            }
        });
    }

    /**
     * For {q="a b", n=1} this gives q=a+b&n=1: URLEncoder turns a space into '+', pairs follow the
     * map's iteration order, and a null map gives an empty body.
     */
    private static String form(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String send(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The full body is written and the stream closed before read asks for the response
            // code.
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        // Every connection goes through resolve, so escaping and the backend rewrite apply to
        // every request made here.
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        // 10 seconds to connect and 20 seconds between reads before an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not been sent yet; any code from 400 up is
        // turned into an IOException that the callers log and map to null.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        copy(in, out);
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at end of stream, where read returns -1.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
