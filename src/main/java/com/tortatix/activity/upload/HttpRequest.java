package com.tortatix.activity.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request, sent on a background thread. A POST carries its body params URL-encoded, or,
 * when it has form fields or files, a multipart form. An HTTP status of 400 or more is a failure.
 */
public class HttpRequest {
    /**
     * All requests share this pool. It starts threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Used for both connecting and each read: 15 s.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String mUrl;
    private final RequestMethod mMethod;
    /**
     * Insertion order is kept, so bodies list params as added. Adding a name again replaces its
     * value in its first place.
     */
    private final Map<String, String> mBodyParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mFormFields = new LinkedHashMap<>();
    private final Map<String, String> mFiles = new LinkedHashMap<>();

    public enum RequestMethod {
        GET, POST
    }

    public HttpRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void addBodyParam(String name, String value) {
        mBodyParams.put(name, value);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void addFormField(String name, String value) {
        mFormFields.put(name, value);
    }

    public void addFile(String field, String path) {
        mFiles.put(field, path);
    }

    /**
     * Sends the request; the callback gets the body as UTF-8 text.
     */
    public void send(final HttpCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every exception goes to onFailure instead of ending the pool thread.
                    deliver(callback, new String(execute(), StandardCharsets.UTF_8), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    public static void loadBitmapAsync(final String url, final HttpCallback<Bitmap> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole image is downloaded into memory before decoding.
                    byte[] data = new HttpRequest(url, RequestMethod.GET).execute();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // decodeByteArray gives null for bytes that aren't a supported image.
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    deliver(callback, bitmap, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    private static <T> void deliver(final HttpCallback<T> callback, final T result, final Throwable error) {
        // Posting to the main looper lets callbacks update views. A new Handler each time is
        // enough, since it only posts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    private byte[] execute() throws IOException {
        // openConnection doesn't connect yet. The settings below must come before getOutputStream
        // or getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(mMethod.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mMethod == RequestMethod.POST) {
                // The time makes the boundary. The body must not contain it, or the server splits
                // parts there.
                String boundary = "----HttpRequest" + System.currentTimeMillis();
                // Any form field or file switches the whole body to multipart, and mBodyParams are
                // then not sent.
                boolean multipart = !mFormFields.isEmpty() || !mFiles.isEmpty();
                byte[] body = multipart ? multipartBody(boundary) : formBody();
                // This is set after the header loop, so it replaces a Content-Type added with
                // addHeader.
                connection.setRequestProperty("Content-Type", multipart
                        ? "multipart/form-data; boundary=" + boundary
                        : "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setDoOutput(true);
                // Fixed-length mode sends Content-Length and streams without buffering. The body
                // must be exactly this many bytes.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request if needed and waits for the status.
            int code = connection.getResponseCode();
            // For 4xx and 5xx getInputStream throws, so the error stream is read. It is null when
            // there is no body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (code >= 400) {
                // The error body goes into the message so onFailure can show what the server said.
                throw new IOException("HTTP " + code + ": " + new String(data, StandardCharsets.UTF_8));
            }
            return data;
        } finally {
            // Disconnect runs even when writing, the status or reading throws.
            connection.disconnect();
        }
    }

    private byte[] formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : mBodyParams.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder turns spaces into '+', as form encoding expects. A null value is sent
            // empty.
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : mFormFields.entrySet()) {
            // Each part is a boundary line, headers, a blank line, the content, then CRLF.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> file : mFiles.entrySet()) {
            File f = new File(file.getValue());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            // Each file is read whole into memory. A missing file throws and fails the request.
            try (InputStream in = new FileInputStream(f)) {
                out.write(readAll(in));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends in "--".
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read gives -1 at the end. A blocking stream never gives 0 for a non-empty buffer.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // This closes the stream it is given.
        in.close();
        return out.toByteArray();
    }
}
