/*
 * Runs each HttpRequest on one daemon worker, so requests go one at a time in submit order, and
 * posts the outcome to the main thread. perform builds the connection, maps PATCH to POST with an
 * override header, writes the JSON body and reads the reply; execute turns that result or any
 * exception into onResponse or onFailure.
 */
package com.beltara.hoood.network;

import android.os.Handler;
import android.os.Looper;

import com.beltara.hoood.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpRequests with HttpURLConnection on a background thread and hands the answer to the
 * request's callback on the main thread.
 */
public final class HttpClient {

    private static final String TAG = "HttpClient";
    private static final int TIMEOUT_MS = 15000;
    /**
     * One shared client, so all SDK requests share its single thread.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * Daemon, so a pending request does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BeltaraHooodHttp");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void execute(final HttpRequest request) {
        executor.execute(() -> {
            try {
                final Response response = perform(request);
                // Error statuses are answers too: a 404 reaches onResponse with its error body,
                // not onFailure.
                deliver(() -> request.getCallback().onResponse(response.code, response.body), request);
            } catch (final Exception e) {
                // Covers timeouts, I/O errors and a JSONException from building the body.
                deliver(() -> request.getCallback().onFailure(e), request);
            }
        });
    }

    private void deliver(Runnable answer, HttpRequest request) {
        // Checked on the worker before posting; without a callback the request still runs but its
        // answer is dropped.
        if (request.getCallback() != null) {
            mainHandler.post(answer);
        }
    }

    private Response perform(HttpRequest request) throws Exception {
        String method = request.getMethod();
        String body = request.getBody();
        Logger.debug(TAG, method + " " + request.getUrl() + " type " + request.getType());
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            // HttpURLConnection has no PATCH: it is sent as a POST that names the real method.
            if ("PATCH".equals(method)) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Uses the UTF-8 byte count, which differs from the character count for non-ASCII
                // text.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and up, so their body comes from the error
            // stream, which is null when the server sent none; the body is then empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, in == null ? "" : read(in));
        } finally {
            // Runs on success and on every exception, so the connection is released on every path.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // Closes the stream it was given once it is read.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static final class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
