// Stand-in for the app's backend (HttpUtils.BASE_URL): the HTML pages it serves.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plain HTML pages of the backend stand-in: the article page (with the app's AndroidJs bridge), share pages, agreements. */
final class Pages {
    private static final Map<String, String> LABEL = new HashMap<>();

    static {
        String[] l = {"jiong", "搞笑趣图", "gx", "幽默笑话", "shf", "神回复", "sys", "晒图斗图", "xgs", "微故事",
                "cdm", "猜灯谜", "rkl", "绕口令", "jzw", "脑筋急转弯", "xhy", "歇后语", "jinju", "金句"};
        for (int i = 0; i < l.length; i += 2) {
            LABEL.put(l[i], l[i + 1]);
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&abl;", "\n").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;").replace("\n", "<br>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String page(Api api, String path, Req q) {
        switch (path) {
            case "/app/all/yhxy.php":
                return html("用户协议", "<p>jiongx 用户协议（后端替身提供的页面）。</p>");
            case "/app/all/yszc.php":
                return html("隐私政策", "<p>jiongx 隐私政策（后端替身提供的页面）。</p>");
            case "/app/all/sqgy.php":
                return html("社区公约", "<p>jiongx 社区公约（后端替身提供的页面）。</p>");
            case "/":
                return html("jiongx backend stand-in", "<p>jiongx 后端替身。</p>");
            default:
                break;
        }
        JSONObject r = api.items.get(q.n("id"));
        if (r == null || !api.visible(r, q.uid())) {
            return html("内容不存在", "<p>内容不存在或已删除（id " + esc(q.s("id")) + "）。</p>");
        }
        JSONObject o = api.item(r, q);
        int id = o.getIntValue("id");
        StringBuilder b = new StringBuilder("<p>" + esc(LABEL.get(o.getString("baseclass"))) + " #" + id + " · "
                + esc(o.getString("username")) + " · " + esc(o.getString("createdate")) + "</p>");
        if (!Store.str(o, "content").isEmpty()) {
            b.append("<p>").append(esc(o.getString("content"))).append("</p>");
        }
        if (!Store.str(o, "ans").isEmpty()) {
            b.append("<p>答案：").append(esc(o.getString("ans"))).append("</p>");
        }
        List<String> imgs = new ArrayList<>();
        for (JSONObject c : api.items.values()) { // a post's sub-images, an album's images
            if (c.getIntValue("pid") == id && api.visible(c, null)) {
                imgs.add(Store.abs(Store.str(c, "gif").isEmpty() ? c.getString("img") : c.getString("gif"), q));
            }
        }
        if (!o.getString("img").isEmpty() && !"sys".equals(o.getString("baseclass"))) {
            imgs.add(0, o.getString("gif").isEmpty() ? o.getString("img") : o.getString("gif"));
        }
        boolean app = path.equals("/wap/article/article_detail.php");
        for (String src : imgs) { // in the app, a picture opens the picture viewer
            String img = "<img style=\"max-width:100%\" src=\"" + esc(src) + "\">";
            b.append("<p>").append(app ? "<a href=\"javascript:AndroidJs.goto_detail(" + id + ",'pic','" + o.getString("baseclass") + "')\">" + img + "</a>" : img).append("</p>");
        }
        String title = Store.str(o, "title").isEmpty() ? LABEL.get(o.getString("baseclass")) : o.getString("title");
        if (app) { // the app's bridge: like, open the author, reply
            b.append("<p><a href=\"javascript:AndroidJs.goto_zan(").append(q.i("userid", 0)).append(',').append(id)
                    .append(",'").append(o.getIntValue("haszan") == 1 ? "delete" : "add").append("','xgs')\">赞 ").append(o.getIntValue("zancnt"))
                    .append("</a> · 阅读 ").append(o.getIntValue("viewcnt")).append("</p>");
        }
        b.append("<h2>评论 ").append(o.getIntValue("commentcnt")).append("</h2>");
        for (JSONObject c : api.comments(id)) {
            JSONObject co = api.comment(c, q);
            String name = esc(co.getString("username"));
            b.append("<p>").append(app ? "<a href=\"javascript:AndroidJs.goto_user(" + co.getIntValue("userid") + ")\">" + name + "</a>" : name)
                    .append("：").append(esc(co.getString("descr")));
            if (app) {
                b.append(" <a href=\"javascript:AndroidJs.goto_reply(").append(co.getIntValue("id")).append(",0,'")
                        .append(name.replace("\\", "")).append("',").append(id).append(")\">回复</a>");
            }
            b.append("</p>");
        }
        return html(title + (app ? "" : " - jiongx 分享"), b.toString());
    }
}
