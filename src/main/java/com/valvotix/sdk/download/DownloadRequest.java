/*
 * Sets up a one-off fetch through chained setters, and start() runs it as a background task. In
 * HTTP mode, fetch() requests the URL with optional headers, reads the whole body as UTF-8, asks
 * the parser for install-tracking params, and reports the body and params to the InstallListener.
 * With a save path it also writes the bytes to that file and reports onComplete with a null page
 * id. The callback runs after each attempt, on the same background thread, whether the fetch
 * succeeded or failed.
 */
package com.valvotix.sdk.download;

import android.content.Context;

import com.valvotix.sdk.download.parser.DownloadParser;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Fetches a URL off the main thread (HTTP: click tracking) and reports to its InstallListener. */
public class DownloadRequest {

    private final String url;
    private String savePath;
    private Map<String, String> option;
    private Runnable callback;
    /**
     * start() fetches only while the mode is HTTP; in any other mode only the callback runs.
     */
    private DownloadMode mode = DownloadMode.HTTP;
    /**
     * The default parser reads the referrer from the body's JSON and gives an empty string when
     * the body is not JSON.
     */
    private DownloadParser parser = new DownloadParser();
    private InstallListener installListener;

    public DownloadRequest(Context context, String url) {
        // The context is not kept; only the URL is stored.
        this.url = url;
    }

    /** When set, the fetched body is also saved there and onComplete reports the file. */
    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** Extra request headers. */
    public DownloadRequest setOption(Map<String, String> option) {
        this.option = option;
        return this;
    }

    /** Run when the request has ended, whatever its result. */
    public DownloadRequest setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public DownloadRequest setMode(DownloadMode mode) {
        this.mode = mode;
        return this;
    }

    public DownloadRequest setParser(DownloadParser parser) {
        this.parser = parser;
        return this;
    }

    public DownloadRequest setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
        return this;
    }

    public void start() {
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                try {
                    if (mode == DownloadMode.HTTP) {
                        fetch();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    private void fetch() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection follows redirects only within the same protocol, so an http to
            // https redirect is not followed.
            conn.setInstanceFollowRedirects(true);
            if (option != null) {
                for (Map.Entry<String, String> header : option.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole body is buffered in memory, so the parser, the listener and the saved file
            // all see the same bytes.
            AppUtils.copy(conn.getInputStream(), bytes);
            String body = bytes.toString("UTF-8");
            String traceInstallParams = parser.parse(body);
            if (installListener != null) {
                // onResult fires before any file is written, so the listener gets the parsed
                // params even when no save path is set.
                installListener.onResult(body, traceInstallParams);
            }
            if (savePath != null) {
                FileOutputStream out = new FileOutputStream(savePath);
                out.write(bytes.toByteArray());
                out.close();
                if (installListener != null) {
                    installListener.onComplete(savePath, traceInstallParams, null);
                }
            }
        } finally {
            // Disconnecting in finally releases the connection when reading, parsing or writing
            // fails as well.
            conn.disconnect();
        }
    }
}
