// Stand-in for xUtils 2 (not served by any registry): the HTTP part the app uses, a multipart/form-data
// request over HttpURLConnection with its callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Sends on a new thread; every callback runs on the main thread. Only String results are read. */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        // xUtils 2's send returns a handler through which the request can be cancelled; this one
        // returns nothing, so a request cannot be cancelled once it is sent.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        }, "HttpUtils").start();
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            // Any POST with parameters is sent here as multipart/form-data, even when it has only
            // text fields. xUtils 2 sends a url-encoded form unless a file has been added.
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                writeMultipart(conn, params, callBack);
            }
            final int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            final String body = in == null ? "" : readAll(in);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (code < 300) {
                        callBack.onSuccess(new ResponseInfo<T>(code, (T) body));
                    } else {
                        callBack.onFailure(new HttpException(code, body), body);
                    }
                }
            });
        } catch (final IOException e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void writeMultipart(HttpURLConnection conn, RequestParams params,
                                final RequestCallBack<?> callBack) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // Each part is its head bytes followed by a String's bytes or a File's content.
        List<byte[]> heads = new ArrayList<byte[]>();
        List<Object> bodies = new ArrayList<Object>();
        long total = 0;
        for (Object[] param : params.getBodyParams()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"";
            Object body;
            if (param[1] instanceof File) {
                File file = (File) param[1];
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                body = file;
                total += file.length();
            } else {
                head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n";
                byte[] text = String.valueOf(param[1]).getBytes("UTF-8");
                body = text;
                total += text.length;
            }
            byte[] headBytes = head.getBytes("UTF-8");
            heads.add(headBytes);
            bodies.add(body);
            total += headBytes.length + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        total += end.length;

        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long current = 0;
        for (int i = 0; i < heads.size(); i++) {
            out.write(heads.get(i));
            current += heads.get(i).length;
            Object body = bodies.get(i);
            if (body instanceof File) {
                InputStream in = new FileInputStream((File) body);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        // Progress is reported only while the request body is sent, with
                        // isUploading true. xUtils 2 also reports progress while the response
                        // downloads, with isUploading false.
                        postLoading(callBack, total, current);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write((byte[]) body);
                current += ((byte[]) body).length;
            }
            out.write('\r');
            out.write('\n');
            current += 2;
        }
        out.write(end);
        out.close();
        postLoading(callBack, total, total);
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
