// Stand-in for the app's backend (HttpUtils.BASE_URL / IMG_BASE_URL): the data it holds.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * What the backend stand-in holds, and how its rows become the JSON the app's parsers read.
 * Rows are fastjson objects keyed like the wire format. Items of every content class and
 * comments (baseclass "comment") share the map {@link #items} and, with everything else that
 * gets an id, one id sequence. Image values are kept as paths relative to the image host
 * ("app/all/..."); replies turn them into absolute URLs on the host the request was sent to.
 * <p>
 * Data file (all keys optional): {"users":[{userid, account, pwd (md5 hex), username, userimg,
 * descr, platform, mobile, userlevel, hotpr, isvip, toushi, biaoqian, chenghao, app}],
 * "items":[{id, baseclass, subclass, userid, title, content, img, gif, width, height, htid,
 * votes, cardid, pid, ans, author, refer, tags, readme, viewcnt, descr, choices, grade, isactive,
 * createdate}], "comments":[{id, itemid, userid, descr, imgs "path,w,h;...", isshf}],
 * "topics":[{id, title, img, descr, tops:[{id, baseclass, subclass, title, url}]}],
 * "stickers":[{id, type, url, title, userid, width, height}], "cards":[{id, type, title, img,
 * width, height}], "tuiguang":[{id, title, descr, img, url}]} (promotions: url a page path on this
 * server or an http URL). Image paths that are not http URLs are files relative to the data file's
 * folder (e.g. "img/j10.png"); a missing width/height is read from the file.
 */
class Store {
    static final Set<String> JIONG = set("jiong", "gx"), SHF = set("shf"), SYS = set("sys"),
            DZH = set("cdm", "rkl", "jzw", "xhy"), JINJU = set("jinju"), XGS = set("xgs"),
            CONTENT = set("jiong", "gx", "shf", "sys", "cdm", "rkl", "jzw", "xhy", "jinju", "xgs"),
            QUIZ = set("iq", "cy", "xhy", "cdm");
    /** Class group of each endpoint folder (/app/jiong/... serves jiong and gx, and so on). */
    static final Map<String, Set<String>> FOLDER = new HashMap<>();
    /** Subclass given to posts saved with subclass "-1". */
    static final Map<String, String> DEFAULT_SUB = new HashMap<>();
    static final String DEFAULT_AVATAR = "app/all/upload/post_user_default.png";
    /** The card picture of a quote posted without one (the app shows every quote on a picture). */
    static final String DEFAULT_JINJU_IMG = "app/all/upload/jinju_default.png";

    static {
        FOLDER.put("jiong", JIONG); FOLDER.put("shf", SHF); FOLDER.put("sys", SYS);
        FOLDER.put("dzh", DZH); FOLDER.put("jinju", JINJU); FOLDER.put("article", XGS);
        String[] subs = {"jiong", "jpg", "gx", "lxh", "shf", "shf", "sys", "sys", "cdm", "zm",
                "rkl", "jd", "jzw", "jd", "xhy", "jd", "jinju", "jinju", "xgs", "tl"};
        for (int i = 0; i < subs.length; i += 2) {
            DEFAULT_SUB.put(subs[i], subs[i + 1]);
        }
    }

    final Map<Integer, JSONObject> users = new LinkedHashMap<>(), items = new LinkedHashMap<>(),
            topics = new LinkedHashMap<>(), stickers = new LinkedHashMap<>(),
            cards = new LinkedHashMap<>(), msgs = new LinkedHashMap<>();
    /** likes (userid, id), favourites (userid, id), follows (userid, refid), topic members
     * (userid, htid), poll votes (deviceid, id) */
    final Rel zans = new Rel(), scs = new Rel(), follows = new Rel(), members = new Rel(), votes = new Rel();
    final Map<String, Integer> grades = new HashMap<>(), keywords = new HashMap<>();
    /** ids a device was already served, per feed */
    final Map<String, Set<Integer>> served = new HashMap<>();
    final Map<String, JSONObject> devices = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>(), crashes = new ArrayList<>(), tuiguang = new ArrayList<>();
    /** uploaded files by path */
    final Map<String, byte[]> files = new HashMap<>();
    final File dataDir;
    final String seed = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    int nextId = 1;

    Store(String dataFile) throws IOException {
        dataDir = dataFile == null ? null : new File(dataFile).getAbsoluteFile().getParentFile();
        if (dataFile == null) {
            return;
        }
        JSONObject d = JSON.parseObject(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
        for (JSONObject u : rows(d, "users")) {
            u.put("userimg", norm(u.getString("userimg")));
            users.put(u.getInteger("userid"), u);
        }
        for (JSONObject r : rows(d, "items")) {
            addItem(r);
        }
        for (JSONObject c : rows(d, "comments")) {
            List<String> imgs = new ArrayList<>();
            for (String e : str(c, "imgs").split(";")) {
                if (!e.isEmpty()) {
                    int k = e.indexOf(',');
                    imgs.add(k < 0 ? norm(e) + ",100,100" : norm(e.substring(0, k)) + e.substring(k));
                }
            }
            c.put("imgs", String.join(";", imgs));
            c.put("baseclass", "comment");
            addItem(c);
        }
        for (JSONObject t : rows(d, "topics")) {
            t.put("img", norm(t.getString("img")));
            topics.put(t.getInteger("id"), t);
        }
        for (JSONObject e : rows(d, "stickers")) {
            e.put("url", norm(e.getString("url")));
            e.putIfAbsent("userid", -1);
            stickers.put(e.getInteger("id"), e);
        }
        for (JSONObject c : rows(d, "cards")) {
            c.put("img", norm(c.getString("img")));
            cards.put(c.getInteger("id"), c);
        }
        for (JSONObject t : rows(d, "tuiguang")) {
            t.put("img", norm(t.getString("img")));
            tuiguang.add(t);
        }
        for (Map<Integer, JSONObject> m : Arrays.asList(users, items, topics, stickers, cards)) {
            for (Integer id : m.keySet()) {
                nextId = Math.max(nextId, id + 1);
            }
        }
    }

    private static List<JSONObject> rows(JSONObject d, String key) {
        JSONArray a = d.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** Adds a loaded or saved item (or comment) with its defaults; gives it an id when it has none. */
    JSONObject addItem(JSONObject r) {
        if (r.getInteger("id") == null) {
            r.put("id", nextId++);
        }
        for (String k : new String[]{"img", "gif"}) {
            if (r.containsKey(k)) {
                r.put(k, norm(r.getString(k)));
            }
        }
        if (!str(r, "img").isEmpty() && r.getIntValue("width") <= 0) {
            int[] wh = dims(read(r.getString("img")));
            r.put("width", wh[0]);
            r.put("height", wh[1]);
        }
        r.putIfAbsent("isactive", 1);
        r.putIfAbsent("createdate", now());
        items.put(r.getInteger("id"), r);
        return r;
    }

    static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    static String str(JSONObject o, String k) {
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A stored image value: http URLs stay, other paths become relative to the image host's /app/all/. */
    static String norm(String p) {
        if (p == null || p.trim().isEmpty()) {
            return "";
        }
        p = p.trim().replaceFirst("^/+", "");
        return p.startsWith("http://") || p.startsWith("https://") || p.startsWith("app/") ? p : "app/all/" + p;
    }

    static String abs(String p, Req q) {
        p = norm(p);
        return p.isEmpty() || p.startsWith("http") ? p : "http://" + q.host + "/" + p;
    }

    /** An uploaded file, or a file of the data folder, by its stored path; null when there is none. */
    byte[] read(String path) {
        path = norm(path);
        if (files.containsKey(path)) {
            return files.get(path);
        }
        if (dataDir != null && path.startsWith("app/all/") && path.matches("(?i).*\\.(png|gif|jpe?g|webp)")) {
            File f = new File(dataDir, path.substring(8));
            try {
                if (f.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator) && f.isFile()) {
                    return Files.readAllBytes(f.toPath());
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /** Width and height of an image (100x100 when it cannot be read). */
    static int[] dims(byte[] b) {
        if (b != null) {
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(b))) {
                Iterator<ImageReader> it = ImageIO.getImageReaders(in);
                if (it.hasNext()) {
                    ImageReader r = it.next();
                    r.setInput(in);
                    return new int[]{r.getWidth(0), r.getHeight(0)};
                }
            } catch (IOException e) {
                // falls through to the default size
            }
        }
        return new int[]{100, 100};
    }

    // ---- flags and counts, for the viewer (userid) or device (deviceid) of the request ----

    /** Relation viewer -> other: -1 none, 0 other follows viewer, 1 viewer follows other, 2 both. */
    int hasgz(Integer viewer, Integer other) {
        if (viewer == null || other == null || viewer.equals(other)) {
            return -1;
        }
        boolean a = follows.has(viewer, other), b = follows.has(other, viewer);
        return a ? (b ? 2 : 1) : (b ? 0 : -1);
    }

    boolean visible(JSONObject r, Integer viewer) {
        return r != null && !r.getBooleanValue("deleted")
                && (r.getIntValue("isactive") != 0 || (viewer != null && viewer.equals(r.getInteger("userid"))));
    }

    /** Visible comments of an item, newest first. */
    List<JSONObject> comments(int itemId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : items.values()) {
            if ("comment".equals(c.getString("baseclass")) && c.getIntValue("itemid") == itemId && visible(c, null)) {
                l.add(0, c);
            }
        }
        return l;
    }

    /** Likes received by a user's items and comments. */
    int likesOf(int userid) {
        int n = 0;
        for (String id : zans.all(false)) {
            JSONObject r = items.get(Integer.valueOf(id));
            n += r != null && r.getIntValue("userid") == userid ? 1 : 0;
        }
        return n;
    }

    // ---- queries ----

    /** Visible top-level items of the classes, filtered by baseclass/subclass ("-1" or absent = all), newest first. */
    List<JSONObject> find(Set<String> classes, String base, String sub, Integer viewer, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : items.values()) {
            if (classes.contains(r.getString("baseclass")) && r.getIntValue("pid") == 0 && visible(r, viewer)
                    && (base == null || "-1".equals(base) || base.equals(r.getString("baseclass")))
                    && (sub == null || "-1".equals(sub) || sub.equals(r.getString("subclass")))
                    && (f == null || f.test(r))) {
                l.add(r);
            }
        }
        l.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return l;
    }

    /** Zero-based page of a list, pages counted from 1. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** Likes plus comments. */
    int hot(JSONObject r) {
        int id = r.getIntValue("id");
        return zans.count(id) + comments(id).size();
    }

    // ---- rendering ----

    void author(JSONObject o, Integer uid, Req q) {
        JSONObject u = uid == null ? null : users.get(uid);
        o.put("userid", uid == null ? 0 : uid);
        o.put("username", str(u, "username"));
        o.put("userimg", abs(u == null || str(u, "userimg").isEmpty() ? DEFAULT_AVATAR : u.getString("userimg"), q));
        o.put("isvip", u == null ? 0 : u.getIntValue("isvip"));
        for (String k : new String[]{"toushi", "chenghao", "biaoqian"}) {
            o.put(k, str(u, k));
        }
        o.put("hasgz", hasgz(q.uid(), uid));
    }

    /** An item of any class: its stored fields, absolute image URLs, counts, viewer flags, author, topic, sub-images and god-tier replies. */
    JSONObject item(JSONObject r, Req q) {
        int id = r.getIntValue("id");
        JSONObject o = new JSONObject(new LinkedHashMap<>(r));
        o.remove("deleted");
        for (String k : new String[]{"title", "content", "tags", "author", "refer", "ans", "votes", "trackmsg"}) {
            o.put(k, str(r, k));
        }
        o.put("img", abs(JINJU.contains(r.getString("baseclass")) && str(r, "img").isEmpty() ? DEFAULT_JINJU_IMG : r.getString("img"), q));
        o.put("gif", abs(r.getString("gif"), q));
        o.put("url", o.get("img"));
        o.put("width", r.getIntValue("width"));
        o.put("height", r.getIntValue("height"));
        o.put("zancnt", zans.count(id));
        o.put("commentcnt", comments(id).size());
        o.put("haszan", zans.has(q.uid(), id) ? 1 : 0);
        o.put("hassc", scs.has(q.uid(), id) ? 1 : 0);
        o.put("hasvote", votes.has(q.s("deviceid"), id) ? 1 : 0);
        JSONObject t = topics.get(r.getInteger("htid"));
        o.put("httitle", str(t, "title"));
        author(o, r.getInteger("userid"), q);
        if (JIONG.contains(r.getString("baseclass"))) {
            JSONArray subs = new JSONArray();
            for (JSONObject c : items.values()) {
                if (c.getIntValue("pid") == id && visible(c, null)) {
                    JSONObject so = new JSONObject(new LinkedHashMap<>(c));
                    so.put("img", abs(c.getString("img"), q));
                    so.put("gif", abs(c.getString("gif"), q));
                    subs.add(so);
                }
            }
            o.put("subs", subs);
        }
        JSONArray shfs = new JSONArray();
        for (JSONObject c : comments(id)) {
            if (c.getIntValue("isshf") == 1) {
                shfs.add(comment(c, q));
            }
        }
        o.put("shfs", shfs);
        return o;
    }

    JSONObject comment(JSONObject c, Req q) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(c));
        o.remove("deleted");
        o.put("zancnt", zans.count(c.getIntValue("id")));
        o.put("haszan", zans.has(q.uid(), c.getIntValue("id")) ? 1 : 0);
        o.put("isshf", c.getIntValue("isshf"));
        author(o, c.getInteger("userid"), q);
        return o;
    }

    JSONObject user(JSONObject u, Req q) {
        int uid = u.getIntValue("userid");
        JSONObject o = new JSONObject(new LinkedHashMap<>(u));
        o.remove("pwd");
        o.remove("deleted");
        o.put("userimg", abs(str(u, "userimg").isEmpty() ? DEFAULT_AVATAR : u.getString("userimg"), q));
        for (String k : new String[]{"userimg1", "username1", "descr1", "descr", "platform", "mobile", "toushi", "biaoqian", "chenghao"}) {
            o.put(k, str(u, k));
        }
        o.put("account", str(u, "account").isEmpty() ? "u" + uid : u.getString("account"));
        o.put("app", str(u, "app").isEmpty() ? "jiongx" : u.getString("app"));
        o.put("fensicnt", follows.of(uid, false).size());
        o.put("gzcnt", follows.of(uid, true).size());
        o.put("zancnt", likesOf(uid));
        int unread = 0;
        for (JSONObject m : msgs.values()) {
            unread += m.getIntValue("userid") == uid && m.getIntValue("readflag") == 0 ? 1 : 0;
        }
        o.put("msgcnt", unread);
        o.put("hasgz", hasgz(q.uid(), uid));
        return o;
    }

    /** Pairs (a, b) in the order they were made. */
    static final class Rel {
        private final Set<String> pairs = new LinkedHashSet<>();

        boolean has(Object a, Object b) {
            return a != null && b != null && pairs.contains(a + "\t" + b);
        }

        void put(Object a, Object b) {
            if (a != null && b != null) {
                pairs.add(a + "\t" + b);
            }
        }

        void drop(Object a, Object b) {
            pairs.remove(a + "\t" + b);
        }

        /** The other sides of the pairs with x on side a (first) or side b, newest first. */
        List<String> of(Object x, boolean first) {
            List<String> l = new ArrayList<>();
            for (String p : pairs) {
                String[] ab = p.split("\t", 2);
                if (ab[first ? 0 : 1].equals(String.valueOf(x))) {
                    l.add(0, ab[first ? 1 : 0]);
                }
            }
            return l;
        }

        int count(Object b) {
            return of(b, false).size();
        }

        /** One side of every pair, in order. */
        List<String> all(boolean first) {
            List<String> l = new ArrayList<>();
            for (String p : pairs) {
                l.add(p.split("\t", 2)[first ? 0 : 1]);
            }
            return l;
        }
    }
}
