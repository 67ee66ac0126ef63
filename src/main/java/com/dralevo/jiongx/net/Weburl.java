package com.dralevo.jiongx.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求: every call runs on its own worker thread and answers through the caller's Handler.
 * On success msg.what is the caller's success code and msg.obj the response body as a String; on
 * any failure (no connection, timeout, HTTP status outside 2xx, unreadable file) msg.what is the
 * failure code and msg.obj is null.
 */
public class Weburl {
    /**
     * Timeouts are in milliseconds; uploads may wait 120000 (two minutes) for a reply against
     * 30000 for other calls.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final int UPLOAD_READ_TIMEOUT = 120000;

    /**
     * POST of params as an ordinary form (application/x-www-form-urlencoded, UTF-8). A null value
     * is sent as an empty field.
     */
    public void AsynsPost(final String url, final Map<String, String> params, final int okWhat,
                          final int failWhat, final Handler handler) {
        // A new thread per call; nothing limits how many run at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    String body = post(url, params, READ_TIMEOUT);
                    send(handler, okWhat, body);
                } catch (Exception e) {
                    send(handler, failWhat, null);
                }
            }
        }.start();
    }

    public void AsynsGet(final String url, final int okWhat, final int failWhat, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, READ_TIMEOUT);
                    send(handler, okWhat, readBody(conn));
                } catch (Exception e) {
                    send(handler, failWhat, null);
                }
            }
        }.start();
    }

    /**
     * Same request as AsynsPost; the reply and any error are dropped.
     */
    public void AsynsPostWithNoResponse(final String url, final Map<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                try {
                    post(url, params, READ_TIMEOUT);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Uploads the local files as one multipart/form-data request, one part per file in list order
     * (fields file0, file1, ...); paths that are no file are left out. Answers MessageCode.UPLOAD_JPG_SUCCESS with the body or
     * MessageCode.UPLOAD_JPG_FAILED.
     */
    public void getUploadJPG(final String url, final List<String> localPaths, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String body = upload(url, localPaths);
                    send(handler, MessageCode.UPLOAD_JPG_SUCCESS, body);
                } catch (Exception e) {
                    send(handler, MessageCode.UPLOAD_JPG_FAILED, null);
                }
            }
        }.start();
    }

    /**
     * With no handler the result is dropped; otherwise it is delivered on the handler's thread.
     */
    private static void send(Handler handler, int what, String body) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = body;
        handler.sendMessage(msg);
    }

    private static HttpURLConnection open(String url, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(readTimeout);
        // Every request goes to the server; no cached reply is used.
        conn.setUseCaches(false);
        return conn;
    }

    private static String post(String url, Map<String, String> params, int readTimeout) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key drops the whole pair, while a null value still sends the key.
                if (entry.getKey() == null) {
                    continue;
                }
                // '&' goes only between pairs, e.g. "a=1&b=2".
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder turns a space into '+', e.g. "a b" is sent as "a+b".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        byte[] data = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = open(url, readTimeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The body is streamed unbuffered, and the bytes written must equal data.length exactly or
        // the request fails.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
        } finally {
            // The output is closed before reading the reply, which completes the request body.
            out.close();
        }
        return readBody(conn);
    }

    private static String upload(String url, List<String> localPaths) throws IOException {
        // The random part keeps the boundary from turning up inside file contents.
        String boundary = "----jiongx" + UUID.randomUUID().toString().replace("-", "");
        // The part headers are built first so the exact length is known and the files are
        // streamed from disk instead of being held in memory.
        List<File> files = new ArrayList<>();
        List<byte[]> heads = new ArrayList<>();
        long length = 0;
        // i counts only files kept, so names stay contiguous (file0, file1) even when paths are
        // skipped.
        int i = 0;
        for (String path : localPaths) {
            File file = new File(path);
            if (!file.isFile()) {
                continue; // e.g. the "add" cell the image grids keep in their lists
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\""
                    + file.getName().replace("\"", "") + "\"\r\n"
                    + "Content-Type: " + type + "\r\n\r\n";
            byte[] headBytes = head.getBytes("UTF-8");
            files.add(file);
            heads.add(headBytes);
            // The 2 is the CRLF after each file's bytes, e.g. a 120-byte head and a 5000-byte file
            // add 5122.
            length += headBytes.length + file.length() + 2;
            i++;
        }
        // With no files left, the body is only this closing line.
        byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        length += tail.length;

        HttpURLConnection conn = open(url, UPLOAD_READ_TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The exact byte count; any difference between this and what is written makes the upload
        // fail.
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = conn.getOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int p = 0; p < files.size(); p++) {
                out.write(heads.get(p));
                InputStream in = new FileInputStream(files.get(p));
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // This CRLF is the 2 bytes counted per file above.
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(tail);
        } finally {
            out.close();
        }
        return readBody(conn);
    }

    /**
     * Reads the reply as UTF-8 text. A status outside 2xx is a failure.
     */
    private static String readBody(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Any other status, e.g. 304 or 404, becomes a failure before the body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // Decoded as UTF-8 whatever charset the server names.
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            conn.disconnect();
        }
    }
}
