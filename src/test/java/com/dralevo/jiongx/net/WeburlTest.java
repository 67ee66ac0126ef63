/*
 * Runs Weburl's asynchronous GET, form POST and multipart upload against a local JDK HttpServer,
 * checking both the bytes the server receives and the Message each request posts back to a
 * main-looper Handler. The server records each raw body and Content-Type, then answers with a
 * fixed JSON body, or with status 500 and "boom" for paths starting with /fail. Replies come from
 * another thread, so every request is followed by awaitMessage, which drives the paused main
 * looper until exactly one message lands.
 */
package com.dralevo.jiongx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeburlTest {
    private HttpServer server;
    private String base;
    /**
     * Bodies and types are filled on server threads, so writes are grouped under the requestBodies
     * lock; the tests read them only after awaitMessage has seen the reply.
     */
    private final List<String> requestBodies = new ArrayList<>();
    private final List<String> requestTypes = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            synchronized (requestBodies) {
                // ISO-8859-1 maps each byte to one char, so binary multipart data survives and
                // indexOf positions match byte offsets.
                requestBodies.add(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
                requestTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            }
            boolean fail = exchange.getRequestURI().getPath().startsWith("/fail");
            byte[] reply = (fail ? "boom" : "{\"code\":1,\"msg\":\"好\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after dispatch, so a copy is kept for the asserts;
                // this runs on the test thread inside idle(), which is why messages needs no lock.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the worker thread's answer has been delivered. */
    private Message awaitMessage() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Each pass sleeps briefly for the worker, then runs what it has posted; after 15 seconds
        // with no message the size assert below fails.
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Demanding exactly one catches a request that reports more than once.
        assertEquals(1, messages.size());
        return messages.remove(0);
    }

    @Test
    public void requestsAnswerWithCallerCodes() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userid", "42");
        // The space, the & and the Chinese character check UTF-8 URL-encoding, and the null author
        // is expected to arrive as an empty field.
        params.put("keyword", "囧 a&b");
        params.put("author", null);
        // 1281 and 1280 are the caller's own success and failure codes; the reply text arrives as
        // msg.obj.
        new Weburl().AsynsPost(base + "/app/all/x.php", params, 1281, 1280, handler);
        Message ok = awaitMessage();
        assertEquals(1281, ok.what);
        assertEquals("{\"code\":1,\"msg\":\"好\"}", ok.obj);
        assertTrue(requestTypes.get(0).startsWith("application/x-www-form-urlencoded"));
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : requestBodies.get(0).split("&")) {
            // Limit -1 keeps a trailing empty value, so author= splits into a key and an empty
            // string rather than a one-element array.
            String[] kv = pair.split("=", -1);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("42", form.get("userid"));
        assertEquals("囧 a&b", form.get("keyword"));
        assertEquals("", form.get("author"));

        // an HTTP error status and a closed port both give the failure code without a body
        new Weburl().AsynsPost(base + "/fail", params, 1281, 1280, handler);
        Message failed = awaitMessage();
        assertEquals(1280, failed.what);
        assertNull(failed.obj);

        new Weburl().AsynsGet(base + "/app/seed.js", 1281, 1280, handler);
        Message got = awaitMessage();
        assertEquals(1281, got.what);
        assertEquals("{\"code\":1,\"msg\":\"好\"}", got.obj);

        int port = server.getAddress().getPort();
        // With the server stopped the port is closed, so this GET fails at connect time rather
        // than with an HTTP status.
        server.stop(0);
        new Weburl().AsynsGet("http://127.0.0.1:" + port + "/app/seed.js", 1281, 1280, handler);
        assertEquals(1280, awaitMessage().what);
    }

    @Test
    public void uploadSendsFilesInOrderAsOneMultipartRequest() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        // The gif is named to sort after the jpg yet goes first in the list, so the order checks
        // below follow the list, not the file names.
        File first = File.createTempFile("b_second", ".gif", dir);
        File second = File.createTempFile("a_first", ".jpg", dir);
        write(first, "GIF89a-one");
        write(second, "JPEG-two");
        List<String> paths = new ArrayList<>();
        paths.add(first.getAbsolutePath());
        paths.add(second.getAbsolutePath());

        new Weburl().getUploadJPG(base + "/app/all/app_upload_huifu.php", paths, handler);
        Message ok = awaitMessage();
        assertEquals(MessageCode.UPLOAD_JPG_SUCCESS, ok.what);
        assertEquals("{\"code\":1,\"msg\":\"好\"}", ok.obj);
        // One recorded body for two files shows both went in a single request.
        assertEquals(1, requestBodies.size());
        assertTrue(requestTypes.get(0).startsWith("multipart/form-data; boundary="));
        String body = requestBodies.get(0);
        int one = body.indexOf("filename=\"" + first.getName() + "\"");
        int two = body.indexOf("filename=\"" + second.getName() + "\"");
        assertTrue(one > 0 && two > one);
        // Each file's bytes must lie after its own filename header and before the next part's
        // header.
        assertTrue(body.indexOf("GIF89a-one") > one && body.indexOf("GIF89a-one") < two);
        assertTrue(body.indexOf("JPEG-two") > two);

        // a path that is no file (the image grids' "add" cell) is left out
        paths.add(0, "add");
        new Weburl().getUploadJPG(base + "/app/all/app_upload_huifu.php", paths, handler);
        assertEquals(MessageCode.UPLOAD_JPG_SUCCESS, awaitMessage().what);
        // With the non-file entry at index 0, the first real file is still field file0, so field
        // numbers count only files actually sent.
        assertTrue(requestBodies.get(1).contains("name=\"file0\"; filename=\"" + first.getName() + "\""));
        assertFalse(requestBodies.get(1).contains("filename=\"add\""));
        first.delete();
        second.delete();
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
