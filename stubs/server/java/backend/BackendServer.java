// Stand-in for the app's backend (HttpUtils.BASE_URL, and the image/upload host HttpUtils.IMG_BASE_URL).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend (HttpUtils.BASE_URL, and the image/upload host
 * HttpUtils.IMG_BASE_URL), which cannot be had: a small working server on the JDK's HTTP
 * server, on 127.0.0.1 only. It answers every .php path the app calls ({@link Api}) from the
 * data it holds ({@link Store}), serves /app/seed.js, uploaded files and the data file's images,
 * card images (/app/all/upload/card/{id}.png) and plain HTML for the pages the app opens in
 * WebViews or shares (/wap/..., yhxy/yszc/sqgy). Fields come as a query string, a URL-encoded
 * form or a multipart form (files under any field names, in order). Every reply is HTTP 200.
 * <p>
 * In-process: {@code BackendServer.start(port, dataFile)} (port 0 = any free port, dataFile null
 * = start empty), {@link #getPort()}, {@link #stop()}. Alone: {@code main(port [dataFile])}.
 */
public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Api api;

    private BackendServer(int port, String dataFile) throws IOException {
        api = new Api(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("jiongx backend stand-in: http://127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req q = new Req();
            q.host = ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + getPort() : ex.getRequestHeaders().getFirst("Host");
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.toLowerCase().startsWith("multipart/") && b.find()) {
                multipart(body, b.group(1), q);
            } else {
                form(new String(body, StandardCharsets.UTF_8), q);
            }
            synchronized (api) {
                dispatch(ex, path, q);
            }
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, String path, Req q) throws IOException {
        try {
            if ("/app/seed.js".equals(path)) {
                reply(ex, "text/plain; charset=utf-8", api.seed.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/wap/") || path.matches("/app/all/(yhxy|yszc|sqgy)\\.php") || "/".equals(path)) {
                reply(ex, "text/html; charset=utf-8", Pages.page(api, path, q).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".php")) {
                reply(ex, "application/json; charset=utf-8", api.call(path, q).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] f = file(path);
                if (f == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    boolean gif = f.length > 3 && f[0] == 'G' && f[1] == 'I' && f[2] == 'F';
                    reply(ex, gif ? "image/gif" : (f[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg", f);
                }
            }
        } catch (RuntimeException e) { // still a reply the parsers read
            reply(ex, "application/json; charset=utf-8", Api.fail(e.toString()).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A static file: a card image, the default avatar or quote card, an uploaded file or an image of the data folder. */
    private byte[] file(String path) throws IOException {
        Matcher card = Pattern.compile("/app/all/upload/card/(\\d+)(_thumb)?\\.(png|gif)").matcher(path);
        if (card.matches()) {
            JSONObject c = api.cards.get(Integer.valueOf(card.group(1)));
            return c == null ? null : api.read(c.getString("img"));
        }
        if (path.equals("/" + Store.DEFAULT_AVATAR) || path.equals("/" + Store.DEFAULT_QUOTE_CARD)) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        return path.startsWith("/app/all/") ? api.read(path.substring(1)) : null;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Req q) throws UnsupportedEncodingException {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int k = pair.indexOf('=');
            if (k != 0 && !pair.isEmpty()) {
                q.p.put(URLDecoder.decode(k < 0 ? pair : pair.substring(0, k), "UTF-8"), k < 0 ? "" : URLDecoder.decode(pair.substring(k + 1), "UTF-8"));
            }
        }
    }

    /** Parts with a filename (or a non-text content type) are files, in order; the others are fields. */
    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, crlf2, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher ctype = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
            if (headers.toLowerCase().contains("filename=") || (ctype.find() && !ctype.group(1).toLowerCase().startsWith("text/"))) {
                if (content.length > 0) {
                    q.files.add(content);
                }
            } else if (name.find()) {
                q.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
