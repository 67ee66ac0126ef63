// Stand-in for the app's backend (HttpUtils.BASE_URL / IMG_BASE_URL): its endpoints.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The backend stand-in's endpoints: one case per .php path the app calls, each computing its
 * reply from what {@link Store} holds, in the envelope {"code":1,"msg":"ok","data":[...]}
 * ({"code":-1,"msg":text} on failure) with the keys the app's parse classes read.
 */
final class Api extends Store {

    Api(String dataFile) throws IOException {
        super(dataFile);
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("code", 1);
        o.put("msg", "ok");
        return o;
    }

    static JSONObject list(List<?> data) {
        return ok().fluentPut("data", data);
    }

    static JSONObject fail(String msg) {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("code", -1).fluentPut("msg", msg).fluentPut("data", new JSONArray());
    }

    static String cut(String s, int n) {
        s = s.replace("&abl;", " ");
        return s.length() > n ? s.substring(0, n) : s;
    }

    /** A page link: a path on this server becomes an absolute URL on the host the request was sent to; other URLs stay. */
    static String link(String url, Req q) {
        return url.startsWith("/") ? "http://" + q.host + url : url;
    }

    JSONObject liveUser(Integer id) {
        JSONObject u = id == null ? null : users.get(id);
        return u == null || u.getBooleanValue("deleted") ? null : u;
    }

    List<JSONObject> render(List<JSONObject> rows, Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : rows) {
            l.add(item(r, q));
        }
        return l;
    }

    List<JSONObject> paged(List<JSONObject> rows, Req q) {
        return render(page(rows, q.i("page", 1), q.i("size", 10)), q);
    }

    static Set<Integer> ids(String s) {
        Set<Integer> l = new LinkedHashSet<>();
        for (String x : s == null ? new String[0] : s.split(",")) {
            try {
                l.add(Integer.valueOf(x.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return l;
    }

    /** The item a like, comment or sub-image belongs to (a comment's item, a sub-image's parent). */
    JSONObject resolve(JSONObject x) {
        JSONObject r = x != null && "comment".equals(x.getString("baseclass")) ? items.get(x.getInteger("itemid")) : x;
        return r != null && r.getIntValue("pid") != 0 ? items.get(r.getInteger("pid")) : r;
    }

    /** A row of my comments / my likes: the item, with auid = the comment or liked object's id. */
    JSONObject myRow(JSONObject x, JSONObject target, Req q) {
        JSONObject o = item(target, q);
        o.put("auid", x.getIntValue("id"));
        if (str(o, "title").isEmpty()) {
            o.put("title", cut(str(target, "content"), 30));
        }
        o.put("viewmodel", str(target, "img").isEmpty() ? "txt" : "pic");
        if ("comment".equals(x.getString("baseclass"))) {
            o.put("descr", str(x, "descr"));
            String[] first = str(x, "imgs").split(";")[0].split(",");
            boolean img = first.length == 3;
            o.put("img", img ? abs(first[0], q) : "");
            o.put("width", img ? Integer.parseInt(first[1]) : 0);
            o.put("height", img ? Integer.parseInt(first[2]) : 0);
            o.put("createdate", str(x, "createdate"));
            author(o, x.getInteger("userid"), q);
        }
        return o;
    }

    void notify(Integer to, Integer from, String text) {
        if (liveUser(to) != null && !to.equals(from)) {
            int id = nextId++;
            msgs.put(id, new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", id).fluentPut("userid", to)
                    .fluentPut("msg", text).fluentPut("createdate", now()).fluentPut("readflag", 0));
        }
    }

    String nameOf(Integer uid) {
        return str(users.get(uid), "username");
    }

    /** Items served to a device by a page-less feed: the next ones it was not served yet (all again once it saw them all); a page when one is sent. */
    List<JSONObject> fresh(String key, List<JSONObject> all, Req q) {
        int size = q.i("size", 10);
        String dev = q.s("deviceid");
        if (q.s("page") != null || dev == null) {
            return page(all, q.i("page", 1), size);
        }
        Set<Integer> seen = served.computeIfAbsent(dev + "\t" + key, k -> new HashSet<>());
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : all) {
            if (l.size() < size && !seen.contains(r.getInteger("id"))) {
                l.add(r);
            }
        }
        if (l.isEmpty() && !seen.isEmpty()) {
            seen.clear();
            return fresh(key, all, q);
        }
        for (JSONObject r : l) {
            seen.add(r.getInteger("id"));
        }
        return l;
    }

    /** Up to 20 of the newest items outside {@code have}, oldest first (the client stacks them on top). */
    List<JSONObject> newer(Set<String> cls, Req q, Set<Integer> have, Predicate<JSONObject> f) {
        List<JSONObject> l = page(find(cls, q.s("baseclass"), q.s("subclass"), q.uid(),
                r -> !have.contains(r.getInteger("id")) && (f == null || f.test(r))), 1, 20);
        Collections.reverse(l);
        return l;
    }

    List<JSONObject> byIds(Set<String> cls, Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (Integer id : ids(q.s("ids"))) {
            JSONObject r = items.get(id);
            if (r != null && cls.contains(r.getString("baseclass")) && r.getIntValue("pid") == 0 && visible(r, q.uid())) {
                l.add(item(r, q));
            }
        }
        return l;
    }

    /** Comment image list "path,w,h;..." from a jst field {"datas":[{jpg,gif,width,height}]}. */
    static String imgs(String jst) {
        List<String> l = new ArrayList<>();
        for (JSONObject d : datas(jst)) {
            String p = norm(str(d, "gif").trim().isEmpty() ? str(d, "jpg") : str(d, "gif"));
            if (!p.isEmpty()) {
                l.add(p + "," + Math.max(1, d.getIntValue("width")) + "," + Math.max(1, d.getIntValue("height")));
            }
        }
        return String.join(";", l);
    }

    static List<JSONObject> datas(String jst) {
        List<JSONObject> l = new ArrayList<>();
        try {
            JSONArray a = JSON.parseObject(jst).getJSONArray("datas");
            for (int i = 0; a != null && i < a.size(); i++) {
                l.add(a.getJSONObject(i));
            }
        } catch (RuntimeException e) {
            // no images
        }
        return l;
    }

    /** Sub-images (jiong) or album images (sys) from a jst field, under parent, by the uploader. */
    void children(JSONObject parent, String jst, Integer uploader) {
        boolean sys = "sys".equals(parent.getString("baseclass"));
        for (JSONObject d : datas(jst)) {
            String gif = str(d, "gif").trim();
            JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
            c.put("baseclass", parent.getString("baseclass"));
            c.put("subclass", sys ? "sys" : gif.isEmpty() ? "jpg" : "gif");
            c.put("pid", parent.getIntValue("id"));
            c.put("userid", uploader);
            c.put("img", sys && !gif.isEmpty() ? gif : str(d, "jpg"));
            c.put("gif", sys ? "" : gif);
            c.put("itemtype", gif.isEmpty() ? "jpg" : "gif");
            c.put("width", d.getIntValue("width"));
            c.put("height", d.getIntValue("height"));
            addItem(c);
        }
    }

    /** A new post from a save form (cnt/content = text, jpg = image); no reviewer here, so it is listed at once. */
    JSONObject post(Req q, Set<String> cls) {
        Integer me = q.uid();
        String base = cls.size() == 1 ? cls.iterator().next() : q.s("baseclass");
        if (liveUser(me) == null) {
            return fail("请先登录");
        }
        if (!cls.contains(base)) {
            return fail("未知版块");
        }
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        r.put("baseclass", base);
        String sub = q.s("subclass");
        r.put("subclass", sub == null || "-1".equals(sub) ? DEFAULT_SUB.get(base) : sub);
        r.put("userid", me);
        String text = q.s("cnt") != null ? q.s("cnt") : q.s("content") != null ? q.s("content") : "";
        r.put("title", q.s("title") == null ? "" : q.s("title"));
        r.put("content", text);
        if ("xgs".equals(base) && r.getString("title").isEmpty()) {
            r.put("title", cut(text.split("\n")[0], 20));
            r.put("readme", cut(text, 60));
        }
        for (String k : new String[]{"gif", "votes", "ans", "author", "refer"}) {
            r.put(k, q.s(k) == null ? "" : q.s(k));
        }
        r.put("img", q.s("jpg"));
        r.put("width", q.i("width", 0));
        r.put("height", q.i("height", 0));
        r.put("htid", q.i("htid", 0));
        r.put("isactive", 1);
        r.put("trackmsg", "");
        addItem(r);
        if (q.s("jst") != null) {
            children(r, q.s("jst"), me);
        }
        return ok().fluentPut("id", r.getInteger("id"));
    }

    /** Stores uploaded files under app/all/upload/{kind}/ and lists them in order, paths relative to /app/all/. */
    JSONObject upload(String kind, Req q) {
        JSONArray data = new JSONArray();
        for (byte[] b : q.files) {
            boolean gif = b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F';
            String rel = "upload/" + kind + "/" + nextId++ + (gif ? ".gif" : b.length > 1 && (b[0] & 0xff) == 0x89 ? ".png" : ".jpg");
            files.put("app/all/" + rel, b);
            int[] wh = dims(b);
            data.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("jpg", rel).fluentPut("gif", gif ? rel : "")
                    .fluentPut("width", wh[0]).fluentPut("height", wh[1]));
        }
        return list(data);
    }

    /** Poll "option,count;option,count;" as a map. */
    static Map<String, Integer> counts(String votes) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String e : votes.split(";")) {
            int k = e.lastIndexOf(',');
            if (k > 0) {
                try {
                    m.put(e.substring(0, k), Integer.valueOf(e.substring(k + 1).trim()));
                } catch (NumberFormatException x) {
                    // not a count
                }
            }
        }
        return m;
    }

    static boolean hasTag(JSONObject x, String key) {
        for (String t : str(x, "tags").split(";")) {
            String[] nameKey = t.split(",");
            if (nameKey.length > 1 && nameKey[1].equals(key)) {
                return true;
            }
        }
        return false;
    }

    JSONObject topic(JSONObject t, Req q) {
        int id = t.getIntValue("id");
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("id", id);
        o.put("title", str(t, "title"));
        o.put("img", abs(t.getString("img"), q));
        o.put("descr", str(t, "descr"));
        o.put("hasjion", members.has(q.uid(), id) ? 1 : 0);
        o.put("tzcnt", find(CONTENT, null, null, null, r -> r.getIntValue("htid") == id).size());
        o.put("jioncnt", members.count(id));
        return o;
    }

    JSONObject call(String path, Req q) {
        String[] seg = path.split("/");
        Set<String> cls = seg.length > 2 ? FOLDER.get(seg[2]) : null;
        String name = seg[seg.length - 1].replace(".php", "");
        Integer me = q.uid();
        String base = q.s("baseclass"), sub = q.s("subclass");
        JSONObject r;
        JSONObject u;
        List<JSONObject> l = new ArrayList<>();
        switch (name) {
            // ---- start-up and telemetry ----
            case "app_update_user_login": // userid = the device id
                if (q.s("userid") != null) {
                    JSONObject d = devices.computeIfAbsent(q.s("userid"), k -> new JSONObject());
                    d.put("channel", q.s("channel"));
                    d.put("versioncode", q.s("versioncode"));
                    d.put("launches", d.getIntValue("launches") + 1);
                    d.put("lastlogin", now());
                }
                return ok();
            case "app_crash":
                crashes.add(new JSONObject().fluentPut("msg", q.s("msg")).fluentPut("createdate", now()));
                return ok();

            // ---- account ----
            case "app_login": {
                String account = q.s("account"), pwd = q.s("pwd");
                if (account == null) {
                    return fail("请输入手机号");
                }
                u = null;
                for (JSONObject x : users.values()) {
                    u = account.equals(x.getString("account")) && !x.getBooleanValue("deleted") ? x : u;
                }
                if (q.i("model", 1) == 2) { // password
                    if (u == null || pwd == null || !pwd.equalsIgnoreCase(str(u, "pwd"))) {
                        return fail("账号或密码错误");
                    }
                } else if (u == null) { // SMS code, checked on the phone: the first sign-in creates the account
                    int id = nextId++;
                    u = new JSONObject(new LinkedHashMap<String, Object>());
                    u.put("userid", id);
                    u.put("account", account);
                    u.put("mobile", account);
                    u.put("username", "用户" + account.substring(Math.max(0, account.length() - 4)));
                    u.put("platform", "mobile");
                    u.put("app", q.s("app") == null ? "jiongx" : q.s("app"));
                    u.put("createdate", now());
                    users.put(id, u);
                }
                return ok().fluentPut("userId", u.getInteger("userid"));
            }
            case "app_update_pwd":
                u = liveUser(me);
                if (u == null || q.s("pwd") == null) {
                    return fail("修改失败");
                }
                u.put("pwd", q.s("pwd").toLowerCase());
                return ok();
            case "app_zx": // account deletion; the key is userId here
                u = liveUser(q.n("userId"));
                if (u != null) {
                    u.put("deleted", true);
                }
                return ok();
            case "app_get_userinfo_by_id":
                u = liveUser(q.n("seconduserid"));
                return u == null ? fail("用户不存在") : list(Collections.singletonList(user(u, q)));
            case "app_update_userinfo":
                u = liveUser(me);
                if (u == null) {
                    return fail("请先登录");
                }
                if (q.s("userimg") != null) {
                    u.put("userimg", norm(q.s("userimg")));
                }
                if (q.s("username") != null) {
                    u.put("username", q.s("username"));
                }
                if (q.p.containsKey("descr")) {
                    u.put("descr", q.s("descr") == null ? "" : q.s("descr"));
                }
                return ok();
            case "app_get_cardinfo": {
                String type = q.s("type");
                u = liveUser(me);
                for (JSONObject c : cards.values()) {
                    if (type == null || type.equals(c.getString("type"))) {
                        String id = c.getString("id");
                        boolean used = "toushi".equals(c.getString("type")) ? str(u, "toushi").equals(id)
                                : Arrays.asList(str(u, "biaoqian").split(",")).contains(id);
                        JSONObject o = new JSONObject(new LinkedHashMap<>(c));
                        o.remove("img");
                        o.put("hasused", used ? 1 : 0);
                        l.add(o);
                    }
                }
                return list(l);
            }
            case "app_update_user_toushi":
            case "app_update_user_biaoqian": {
                u = liveUser(me);
                String key = name.endsWith("toushi") ? "toushi" : "biaoqian";
                String v = q.s(key.equals("toushi") ? "toushiid" : "biaoqian");
                if (u != null && (v == null || cards.containsKey(Integer.valueOf(v)))) {
                    u.put(key, v == null ? "" : v);
                }
                return ok();
            }

            // ---- follows and user lists ----
            case "app_add_gz": {
                Integer ref = q.n("refid");
                if (liveUser(me) != null && liveUser(ref) != null && !me.equals(ref) && !follows.has(me, ref)) {
                    follows.put(me, ref);
                    notify(ref, me, nameOf(me) + " 关注了你");
                }
                return ok();
            }
            case "app_delete_gz":
                follows.drop(me, q.n("refid"));
                return ok();
            case "app_get_userinfo_gz": // type 1 = followers of userid, 2 = whom userid follows
                for (String id : follows.of(me, !"1".equals(q.s("type")))) {
                    u = liveUser(Integer.valueOf(id));
                    if (u != null) {
                        l.add(user(u, q));
                    }
                }
                return list(page(l, q.i("page", 1), q.i("size", 30)));
            case "app_get_tj_user": // suggested users: not me, not followed yet, most followed first
                for (JSONObject x : users.values()) {
                    int id = x.getIntValue("userid");
                    if (liveUser(id) != null && (me == null || (id != me && !follows.has(me, id)))) {
                        l.add(user(x, q));
                    }
                }
                l.sort((a, b) -> b.getIntValue("fensicnt") - a.getIntValue("fensicnt"));
                return list(page(l, q.i("page", 1), q.i("size", 15)));
            case "jiong_get_dt_list": // posts of the people I follow
                return list(paged(find(JIONG, null, null, me, x -> follows.has(me, x.getInteger("userid"))), q));
            case "app_get_gz_tz":
                return list(paged(find(CONTENT, null, null, me, x -> follows.has(me, x.getInteger("userid"))), q));

            // ---- likes and favourites ----
            case "app_add_zan":
            case "app_add_sc":
                r = items.get(q.n("itemid"));
                if (liveUser(me) == null || !visible(r, me)) {
                    return ok();
                }
                if (name.equals("app_add_sc")) {
                    scs.put(me, r.getInteger("id"));
                } else if (!zans.has(me, r.getInteger("id"))) {
                    zans.put(me, r.getInteger("id"));
                    notify(r.getInteger("userid"), me, nameOf(me) + " 赞了你的" + ("comment".equals(r.getString("baseclass")) ? "评论" : "作品"));
                }
                return ok();
            case "app_delete_zan":
                zans.drop(me, q.n("itemid"));
                return ok();
            case "app_delete_sc":
                scs.drop(me, q.n("itemid"));
                return ok();
            case "app_get_my_zan": // userid = whose likes
            case "app_get_my_zan_new":
                for (String id : zans.of(me, true)) {
                    JSONObject x = items.get(Integer.valueOf(id)), it = resolve(x);
                    if (visible(x, me) && visible(it, me)) {
                        l.add(x);
                    }
                }
                l = page(l, q.i("page", 1), q.i("size", 10));
                for (int i = 0; i < l.size(); i++) {
                    l.set(i, myRow(l.get(i), resolve(l.get(i)), q));
                }
                return list(l);
            case "app_get_sc_jiong":
            case "app_get_sc_jinju":
                for (String id : scs.of(me, true)) {
                    r = items.get(Integer.valueOf(id));
                    if (visible(r, me) && cls.contains(r.getString("baseclass")) && (base == null || "-1".equals(base) || base.equals(r.getString("baseclass")))) {
                        l.add(r);
                    }
                }
                return list(paged(l, q));

            // ---- comments ----
            case "app_get_comment_new":
                for (JSONObject c : page(comments(q.i("itemid", 0)), q.i("page", 1), q.i("size", 30))) {
                    l.add(comment(c, q));
                }
                return list(l);
            case "app_save_comment_new": {
                r = items.get(q.n("itemid"));
                String images = imgs(q.s("jst")), msg = q.s("msg");
                if (liveUser(me) == null || !visible(r, me) || "comment".equals(r.getString("baseclass")) || (msg == null && images.isEmpty())) {
                    return fail("评论失败");
                }
                JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
                c.put("baseclass", "comment");
                c.put("itemid", r.getInteger("id"));
                c.put("userid", me);
                c.put("descr", msg == null ? "" : msg);
                c.put("imgs", images);
                c.put("isshf", 0);
                addItem(c);
                JSONObject it = resolve(r);
                notify(it.getInteger("userid"), me, nameOf(me) + " 评论了你：" + (msg == null ? "[图片]" : cut(msg, 30)));
                return list(Collections.singletonList(comment(c, q)));
            }
            case "app_get_my_comment": // userid = whose comments
            case "app_get_my_comment_new":
                for (JSONObject c : items.values()) {
                    if ("comment".equals(c.getString("baseclass")) && me != null && me.equals(c.getInteger("userid"))
                            && visible(c, me) && visible(resolve(c), me)) {
                        l.add(0, c);
                    }
                }
                l = page(l, q.i("page", 1), q.i("size", 10));
                for (int i = 0; i < l.size(); i++) {
                    l.set(i, myRow(l.get(i), resolve(l.get(i)), q));
                }
                return list(l);

            // ---- feeds, by class folder (jiong = jiong+gx, shf, dzh = cdm/rkl/jzw/xhy, jinju, article = xgs, sys) ----
            case "jiong_get_fresh_new":
            case "dzh_get_fresh_new":
            case "article_get_fresh_new":
            case "app_get_jinju_fresh":
                return list(render(fresh(name + "\t" + base + "\t" + sub, find(cls, base, sub, me, null), q), q));
            case "jiong_get_fresh": // by ids
            case "shf_get_fresh":
            case "dzh_get_fresh":
            case "article_get_fresh":
            case "app_get_jinju_by_id":
            case "sys_get_masters_by_ids":
                return list(byIds(cls, q));
            case "jiong_auto_fresh": // what the client's ids lack
            case "dzh_auto_fresh":
            case "sys_get_masters":
                return list(render(newer(cls, q, ids(q.s("ids")), null), q));
            case "shf_auto_fresh": // type 2 = recommended: posts with a god-tier reply
                return list(render(newer(cls, q, ids(q.s("ids")), x -> !"2".equals(q.s("type"))
                        || comments(x.getIntValue("id")).stream().anyMatch(c -> c.getIntValue("isshf") == 1)), q));
            case "article_auto_fresh_new": { // what this device was not served yet and does not hold
                Set<Integer> seen = q.s("deviceid") == null ? new HashSet<Integer>()
                        : served.computeIfAbsent(q.s("deviceid") + "\t" + name + "\t" + base + "\t" + sub, k -> new HashSet<>());
                seen.addAll(ids(q.s("ids")));
                l = newer(cls, q, seen, null);
                for (JSONObject x : l) {
                    seen.add(x.getInteger("id"));
                }
                return list(render(l, q));
            }
            case "article_get_item_by_id":
                r = items.get(q.n("id"));
                if (r == null || !XGS.contains(r.getString("baseclass")) || !visible(r, me)) {
                    return list(l);
                }
                r.put("viewcnt", r.getIntValue("viewcnt") + 1);
                return list(Collections.singletonList(item(r, q)));
            case "article_get_items_by_ids": // the pictures of each item: its sub-images, or itself
            case "sys_get_items_by_master": { // the album images of each master
                JSONArray data = new JSONArray();
                for (Integer id : ids(q.s("ids"))) {
                    JSONObject m = items.get(id);
                    if (!visible(m, me) || !cls.contains(m.getString("baseclass"))) {
                        continue;
                    }
                    JSONArray group = new JSONArray();
                    for (JSONObject c : items.values()) {
                        if (c.getIntValue("pid") == id && visible(c, me)) {
                            JSONObject o = item(c, q);
                            o.put("title", str(m, "title"));
                            group.add(o);
                        }
                    }
                    if (group.isEmpty() && !cls.contains("sys")) {
                        group.add(item(m, q));
                    }
                    group.forEach(o -> ((JSONObject) o).put("masterid", id));
                    data.add(group);
                }
                return list(data);
            }
            case "jiong_get_retie": // hot posts: most liked and commented, of those with a title (the list shows titles)
                l = find(JIONG, null, null, me, x -> !str(x, "title").isEmpty());
                l.sort((a, b) -> hot(b) - hot(a));
                return list(render(page(l, 1, 10), q));
            case "app_get_user_jiong": // userid = whose posts; showmyaction = also those under review
            case "app_get_user_jinju":
                return list(paged(find(cls, base, null, q.s("showmyaction") != null ? me : null,
                        x -> me != null && me.equals(x.getInteger("userid"))), q));
            case "app_get_search_jiong":
            case "app_get_search_jinju": {
                String kw = q.s("keyword");
                if (kw == null) {
                    return list(l);
                }
                keywords.merge(kw, 1, Integer::sum);
                return list(paged(find(cls, base, null, me, x -> (str(x, "title") + "\n" + str(x, "content") + "\n"
                        + str(x, "author") + "\n" + str(x, "refer")).contains(kw)), q));
            }
            case "app_get_jinju_fresh_bys": { // by tag key, author or source
                String tag = q.s("tag"), author = q.s("author"), refer = q.s("refer");
                return list(paged(find(JINJU, null, null, me, x -> (tag == null || hasTag(x, tag))
                        && (author == null || author.equals(x.getString("author"))) && (refer == null || refer.equals(x.getString("refer")))), q));
            }
            case "app_get_ht_jiong": { // posts of a topic, type 1 newest, 2 hottest
                int ht = q.i("htid", 0);
                l = find(JIONG, null, null, me, x -> x.getIntValue("htid") == ht);
                if ("2".equals(q.s("type"))) {
                    l.sort((a, b) -> hot(b) - hot(a));
                }
                return list(paged(l, q));
            }

            // ---- saves ----
            case "jiong_save":
            case "dzh_save":
            case "jinju_save":
            case "article_txt_save_data":
                return post(q, cls);
            case "jiong_save_sub": // more images for a post
            case "sys_save_data": { // a new album, or more images for album masterid
                Integer master = q.n("masterid");
                if (liveUser(me) == null || datas(q.s("jst")).isEmpty()) {
                    return fail("保存失败");
                }
                if (master != null) {
                    r = items.get(master);
                    if (!visible(r, me) || !cls.contains(r.getString("baseclass"))) {
                        return fail("保存失败");
                    }
                } else if (cls.contains("sys")) {
                    JSONObject d = datas(q.s("jst")).get(0);
                    r = new JSONObject(new LinkedHashMap<String, Object>());
                    r.put("baseclass", "sys");
                    r.put("subclass", "sys");
                    r.put("userid", me);
                    r.put("title", str(JSON.parseObject(q.s("jst")), "title"));
                    r.put("img", str(d, "gif").trim().isEmpty() ? str(d, "jpg") : str(d, "gif"));
                    r.put("width", d.getIntValue("width"));
                    r.put("height", d.getIntValue("height"));
                    r.put("htid", q.i("htid", 0));
                    addItem(r);
                } else {
                    return fail("保存失败");
                }
                children(r, q.s("jst"), me);
                return ok().fluentPut("id", r.getInteger("id"));
            }
            case "jiong_update_votes": { // once per device; the chosen option (the one the client counted up) gets +1
                r = items.get(q.n("id"));
                String dev = q.s("deviceid"), sent = q.s("votes");
                if (r == null || dev == null || sent == null || votes.has(dev, r.getInteger("id"))) {
                    return ok();
                }
                votes.put(dev, r.getInteger("id"));
                Map<String, Integer> was = counts(str(r, "votes")), now = counts(sent);
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Integer> e : was.entrySet()) {
                    boolean chosen = now.getOrDefault(e.getKey(), 0) > e.getValue();
                    sb.append(e.getKey()).append(',').append(e.getValue() + (chosen ? 1 : 0)).append(';');
                }
                r.put("votes", sb.toString());
                return ok();
            }

            // ---- topics ----
            case "app_get_ht_by_user": // userid -1 / none = all topics, else the ones the user joined
            case "app_get_ht_by_user_new":
                for (JSONObject t : topics.values()) {
                    if (me == null || me <= 0 || members.has(me, t.getInteger("id"))) {
                        l.add(topic(t, q));
                    }
                }
                l.sort((a, b) -> b.getIntValue("jioncnt") + b.getIntValue("tzcnt") - a.getIntValue("jioncnt") - a.getIntValue("tzcnt"));
                return list(l);
            case "app_get_ht_info": {
                JSONObject t = topics.get(q.n("htid"));
                return list(t == null ? l : Collections.singletonList(topic(t, q)));
            }
            case "app_get_ht_top": { // banner: its hottest posts, then the topic's pinned entries
                JSONObject t = topics.get(q.n("htid"));
                if (t == null) {
                    return list(l);
                }
                JSONArray tops = t.getJSONArray("tops");
                Set<String> pinned = new HashSet<>();
                for (int i = 0; tops != null && i < tops.size(); i++) {
                    pinned.add(tops.getJSONObject(i).getString("id"));
                }
                List<JSONObject> posts = find(JIONG, null, null, me, x -> x.getIntValue("htid") == t.getIntValue("id") && hot(x) > 0
                        && !pinned.contains(x.getString("id")));
                posts.sort((a, b) -> hot(b) - hot(a));
                for (JSONObject x : page(posts, 1, 2)) {
                    l.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", x.getInteger("id")).fluentPut("baseclass", x.getString("baseclass"))
                            .fluentPut("subclass", x.getString("subclass")).fluentPut("title", cut(str(x, "title").isEmpty() ? str(x, "content") : str(x, "title"), 30))
                            .fluentPut("url", "").fluentPut("status", "hot"));
                }
                for (int i = 0; tops != null && i < tops.size(); i++) {
                    JSONObject o = new JSONObject(new LinkedHashMap<>(tops.getJSONObject(i)));
                    o.put("url", link(str(o, "url"), q));
                    o.put("status", "top");
                    l.add(o);
                }
                return list(l);
            }
            case "app_add_jion_ht":
                if (liveUser(me) != null && topics.containsKey(q.n("htid"))) {
                    members.put(me, q.n("htid"));
                }
                return ok();
            case "app_delete_jion_ht":
                members.drop(me, q.n("htid"));
                return ok();

            // ---- search suggestions: the most searched words, then topic titles ----
            case "app_get_search_tj": {
                List<String> words = new ArrayList<>(keywords.keySet());
                words.sort((a, b) -> keywords.get(b) - keywords.get(a));
                for (JSONObject t : topics.values()) {
                    if (!words.contains(str(t, "title"))) {
                        words.add(str(t, "title"));
                    }
                }
                for (String w : page(words, 1, 10)) {
                    l.add(new JSONObject().fluentPut("title", w));
                }
                return list(l);
            }

            // ---- messages (listed ones become read) ----
            case "app_get_msg_by_user": {
                for (JSONObject m : msgs.values()) {
                    if (me != null && me.equals(m.getInteger("userid"))) {
                        l.add(0, m);
                    }
                }
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : page(l, q.i("page", 1), q.i("size", 30))) {
                    out.add(new JSONObject(new LinkedHashMap<>(m)));
                    m.put("readflag", 1);
                }
                return list(out);
            }
            case "app_delete_msg":
                msgs.remove(q.n("id"));
                return ok();

            // ---- stickers: a shared set by type (userid -1), or the user's own (type "") ----
            case "app_get_emoji": {
                String type = q.s("type");
                for (JSONObject e : stickers.values()) {
                    if (type != null ? type.equals(e.getString("type")) : me != null && me.equals(e.getInteger("userid"))) {
                        JSONObject o = new JSONObject(new LinkedHashMap<>(e));
                        o.put("url", abs(e.getString("url"), q));
                        l.add(o);
                    }
                }
                return list(l);
            }
            case "app_save_emoji":
                if (liveUser(me) == null) {
                    return fail("请先登录");
                }
                for (JSONObject d : datas(q.s("jst"))) {
                    int id = nextId++;
                    stickers.put(id, new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", id).fluentPut("type", "my")
                            .fluentPut("url", norm(str(d, "gif").trim().isEmpty() ? str(d, "jpg") : str(d, "gif"))).fluentPut("title", "")
                            .fluentPut("userid", me).fluentPut("width", d.getIntValue("width")).fluentPut("height", d.getIntValue("height")));
                }
                return ok();
            case "app_delete_emoji":
                stickers.remove(q.n("id"));
                return ok();

            // ---- reports and deletions ----
            case "app_warning":
                reports.add(new JSONObject().fluentPut("id", q.s("id")).fluentPut("code", q.s("code")).fluentPut("msg", q.s("msg")).fluentPut("createdate", now()));
                return ok();
            case "app_delete_item":
                r = items.get(q.n("itemid"));
                if (r != null) {
                    r.put("deleted", true);
                }
                return ok();

            // ---- quiz: a round of questions for the device's level ----
            case "app_get_grade":
                return ok().fluentPut("grade", grades.getOrDefault(String.valueOf(q.s("deviceid")), 1));
            case "app_update_grade":
                if (q.s("deviceid") != null && q.n("grade") != null) {
                    grades.put(q.s("deviceid"), q.n("grade"));
                }
                return ok();
            case "app_get_chg": {
                int grade = grades.getOrDefault(String.valueOf(q.s("deviceid")), 1);
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject x : items.values()) {
                    if (QUIZ.contains(x.getString("baseclass")) && visible(x, null) && !str(x, "choices").isEmpty() && !str(x, "ans").isEmpty()) {
                        all.add(x);
                    }
                }
                int n = Math.min(5, all.size());
                for (int i = 0; i < n; i++) {
                    JSONObject x = all.get(((grade - 1) * n + i) % all.size());
                    l.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", x.getInteger("id")).fluentPut("baseclass", x.getString("baseclass"))
                            .fluentPut("title", str(x, "title").isEmpty() ? str(x, "content") : str(x, "title"))
                            .fluentPut("ans", x.getString("ans")).fluentPut("choices", x.getString("choices")).fluentPut("grade", grade));
                }
                return list(l);
            }

            // ---- promotions (the app's own pages), from the data file ----
            case "app_get_tuiguang":
                for (JSONObject t : tuiguang) {
                    JSONObject o = new JSONObject(new LinkedHashMap<>(t));
                    o.put("img", abs(t.getString("img"), q));
                    o.put("url", link(str(t, "url"), q));
                    l.add(o);
                }
                return list(l);

            // ---- uploads (on the image host) ----
            case "app_upload_huifu":
            case "app_upload_user":
            case "app_upload_emoji":
            case "jiong_upload":
            case "sys_upload":
            case "jinju_upload":
                return upload(name.replace("app_upload_", "").replace("_upload", ""), q);
            default:
                return fail("unknown path " + path);
        }
    }
}
