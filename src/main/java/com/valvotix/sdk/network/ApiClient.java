/*
 * Each call POSTs a JSON body to the configured server URL plus one of the path constants, with a
 * JSON content type and an X-Header value from HeaderProvider. postSync does the blocking exchange
 * and returns the envelope's "data" object. post runs postSync on a shared cached thread pool and
 * delivers either the result or the error on the main thread. A nonzero envelope code becomes an
 * ApiException with that code and msg; transport, parse and runtime failures become ERROR_NETWORK.
 */
package com.valvotix.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one piece that talks to the server: every request POSTs a JSON body to the configured
 * server with the header data, and the server answers {"code":0,"msg":"","data":{...}}.
 */
public class ApiClient {

    /**
     * Used for every failure that brings no server code, and also for an envelope that has no code
     * field.
     */
    public static final int ERROR_NETWORK = -1;

    public static final String PATH_ACCOUNT = "/user/account";
    public static final String PATH_LOGIN = "/user/login";
    public static final String PATH_REGISTER = "/user/register";
    public static final String PATH_BALANCE = "/coin/balance";
    public static final String PATH_GOLD_DETAIL = "/coin/detail";
    public static final String PATH_LIMIT_TYPES = "/withdraw/types";
    public static final String PATH_WITHDRAW = "/withdraw/apply";
    public static final String PATH_TASKS = "/activity/tasks";
    public static final String PATH_ACTIVITY_CONFIG = "/activity/config";
    public static final String PATH_PROMO = "/activity/promo";
    public static final String PATH_OPEN_BOX = "/activity/open";
    public static final String PATH_NEW_USER_AWARD = "/activity/newUser";
    public static final String PATH_COIN_INFO = "/coin/info";
    public static final String PATH_COIN_LIST = "/coin/list";
    public static final String PATH_AWARD = "/coin/award";
    public static final String PATH_SETTINGS = "/sdk/settings";
    public static final String PATH_REPORT = "/report";
    public static final String PATH_PLACEMENT_REPORT = "/report/placement";
    public static final String PATH_EVENTS = "/events";
    public static final String PATH_AD_CONFIG = "/ad/config";

    private static final int TIMEOUT_MS = 10000;
    /**
     * A cached pool makes threads as needed and reuses idle ones, so requests made at the same
     * time do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posting through the main looper lets callbacks touch views directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(JSONObject data);

        void onError(int code, String msg);
    }

    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void post(final String path, final JSONObject body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = postSync(path, body);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final ApiException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.code, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    public static JSONObject postSync(String path, JSONObject body) throws ApiException {
        HttpURLConnection conn = null;
        try {
            // The path is appended as is, so a server URL that ends in "/" gives a double slash.
            conn = (HttpURLConnection) new URL(SdkConfig.getInstance().getServerUrl() + path).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("X-Header", HeaderProvider.getHeader());
            OutputStream out = conn.getOutputStream();
            // A null body is sent as {}, so the server always gets a JSON object.
            out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
            out.close();
            // For status 400 and above the body comes from the error stream, so a server error
            // that still sends an envelope keeps its own code and msg; a null error stream makes
            // read throw an IOException.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject envelope = new JSONObject(read(in));
            // A missing code counts as -1, so {"data":{}} fails with ERROR_NETWORK and an empty
            // msg.
            int code = envelope.optInt("code", ERROR_NETWORK);
            if (code != 0) {
                throw new ApiException(code, envelope.optString("msg"));
            }
            JSONObject data = envelope.optJSONObject("data");
            // A success without a data object returns an empty object, so callers never get null.
            return data == null ? new JSONObject() : data;
        } catch (IOException | JSONException | RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null".
            throw new ApiException(ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // conn stays null if building the URL or opening the connection fails, so the
                // check is needed before disconnecting.
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("empty response");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AppUtils.copy(in, bytes);
        return bytes.toString("UTF-8");
    }
}
