/*
 * Converts JSON response text into lists of comment and like records, reading each element of the
 * top-level data array into a MyCommentPojo or MyZanPojo. The two methods share the same field
 * mapping, except that only the comment path reads descr. Elements lacking a non-empty baseclass
 * or subclass are dropped, and absent optional fields get defaults. Any Exception is caught either
 * per element, skipping that element, or around the whole parse, returning the list built so far.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.MyCommentPojo;
import com.dralevo.jiongx.pojo.MyZanPojo;

import java.util.ArrayList;
import java.util.List;

public class MyParse {
    /**
     * Builds one MyCommentPojo per accepted element in array order; for example, a data array of
     * three elements where the second has an empty subclass yields a two-item list holding the
     * first and third.
     */
    public static List<MyCommentPojo> parseMyComment(String json) {
        List<MyCommentPojo> list = new ArrayList<MyCommentPojo>();
        try {
            JSONObject obj = JSONObject.parseObject(json);
            // A missing data key makes arr null, so arr.size() throws and the outer catch returns
            // an empty list; text that fastjson cannot parse as an object ends up the same way.
            JSONArray arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.size(); i++) {
                try {
                    MyCommentPojo p = new MyCommentPojo();
                    JSONObject item = arr.getJSONObject(i);
                    // auid and id get no default, unlike most later fields, so an absent key
                    // passes null straight to the setter.
                    p.setAuid(item.getInteger("auid"));
                    p.setId(item.getInteger("id"));
                    // Both class fields are required: continue leaves this element before
                    // list.add, so an entry with a null or empty baseclass or subclass never
                    // reaches the result, and the fields already set on p are discarded.
                    String baseclass = item.getString("baseclass");
                    if (baseclass == null || "".equalsIgnoreCase(baseclass)) {
                        continue;
                    }
                    p.setBaseClass(baseclass);
                    String subclass = item.getString("subclass");
                    if (subclass == null || "".equalsIgnoreCase(subclass)) {
                        continue;
                    }
                    p.setSubClass(subclass);
                    String title = item.getString("title");
                    if (title == null) {
                        title = "";
                    }
                    p.setTitle(title);
                    String descr = item.getString("descr");
                    if (descr == null) {
                        descr = "";
                    }
                    p.setDescr(descr);
                    String img = item.getString("img");
                    if (img == null) {
                        img = "";
                    }
                    p.setImg(img);
                    // Numeric fields read with getInteger take 0 when absent; a value fastjson
                    // cannot convert to an integer throws, and the inner catch skips the whole
                    // element rather than just the field.
                    Integer width = item.getInteger("width");
                    if (width == null) {
                        width = 0;
                    }
                    p.setWidth(width);
                    Integer height = item.getInteger("height");
                    if (height == null) {
                        height = 0;
                    }
                    p.setHeight(height);
                    // Counts are passed through without a null default.
                    p.setZanCnt(item.getInteger("zancnt"));
                    p.setCommentCnt(item.getInteger("commentcnt"));
                    Integer userid = item.getInteger("userid");
                    if (userid == null) {
                        userid = 0;
                    }
                    p.setUserId(userid);
                    String username = item.getString("username");
                    if (username == null) {
                        username = "";
                    }
                    p.setUserName(username);
                    String userimg = item.getString("userimg");
                    if (userimg == null) {
                        userimg = "";
                    }
                    p.setUserImg(userimg);
                    Integer hassc = item.getInteger("hassc");
                    if (hassc == null) {
                        hassc = 0;
                    }
                    p.setHasSc(hassc);
                    String createdate = item.getString("createdate");
                    if (createdate == null) {
                        createdate = "";
                    }
                    p.setCreateDate(createdate);
                    String viewmodel = item.getString("viewmodel");
                    if (viewmodel == null) {
                        viewmodel = "";
                    }
                    p.setViewModel(viewmodel);
                    Integer isactive = item.getInteger("isactive");
                    if (isactive == null) {
                        isactive = 0;
                    }
                    p.setIsActive(isactive);
                    String trackmsg = item.getString("trackmsg");
                    if (trackmsg == null) {
                        trackmsg = "";
                    }
                    p.setTrackMsg(trackmsg);
                    // hasgz defaults to -1 rather than 0, so an absent value stays distinguishable
                    // from an explicit 0 in the response.
                    Integer hasgz = item.getInteger("hasgz");
                    if (hasgz == null) {
                        hasgz = -1;
                    }
                    p.setHasGz(hasgz);
                    // A chenghao of "0" is treated the same as a missing one and stored as an
                    // empty string; any other value, such as "abc", is kept as it is.
                    String chenghao = item.getString("chenghao");
                    if (chenghao == null || "0".equalsIgnoreCase(chenghao)) {
                        chenghao = "";
                    }
                    p.setChenghao(chenghao);
                    // toushi follows the same rule: null or "0" becomes "".
                    String toushi = item.getString("toushi");
                    if (toushi == null || "0".equalsIgnoreCase(toushi)) {
                        toushi = "";
                    }
                    p.setToushi(toushi);
                    Integer isvip = item.getInteger("isvip");
                    if (isvip == null) {
                        isvip = 0;
                    }
                    p.setIsVip(isvip);
                    // Only elements that got through every step above are added, so list order
                    // follows the data array with skipped entries removed.
                    list.add(p);
                } catch (Exception e) {
                    // skip entries that fail to parse
                }
            }
        } catch (Exception e) {
            // malformed response: return what was parsed so far
        }
        return list;
    }

    /**
     * Builds one MyZanPojo per accepted element with the same parsing and skipping rules as
     * parseMyComment, except that descr is never read, so a like record carries no description.
     */
    public static List<MyZanPojo> parseMyZan(String json) {
        List<MyZanPojo> list = new ArrayList<MyZanPojo>();
        try {
            JSONObject obj = JSONObject.parseObject(json);
            JSONArray arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.size(); i++) {
                try {
                    MyZanPojo p = new MyZanPojo();
                    JSONObject item = arr.getJSONObject(i);
                    p.setAuid(item.getInteger("auid"));
                    p.setId(item.getInteger("id"));
                    // As in parseMyComment, a null or empty baseclass or subclass drops the
                    // element via continue before anything is added.
                    String baseclass = item.getString("baseclass");
                    if (baseclass == null || "".equalsIgnoreCase(baseclass)) {
                        continue;
                    }
                    p.setBaseClass(baseclass);
                    String subclass = item.getString("subclass");
                    if (subclass == null || "".equalsIgnoreCase(subclass)) {
                        continue;
                    }
                    p.setSubClass(subclass);
                    String title = item.getString("title");
                    if (title == null) {
                        title = "";
                    }
                    p.setTitle(title);
                    String img = item.getString("img");
                    if (img == null) {
                        img = "";
                    }
                    p.setImg(img);
                    Integer width = item.getInteger("width");
                    if (width == null) {
                        width = 0;
                    }
                    p.setWidth(width);
                    Integer height = item.getInteger("height");
                    if (height == null) {
                        height = 0;
                    }
                    p.setHeight(height);
                    // zancnt and commentcnt get no default here and may reach the setters as null.
                    p.setZanCnt(item.getInteger("zancnt"));
                    p.setCommentCnt(item.getInteger("commentcnt"));
                    Integer userid = item.getInteger("userid");
                    if (userid == null) {
                        userid = 0;
                    }
                    p.setUserId(userid);
                    String username = item.getString("username");
                    if (username == null) {
                        username = "";
                    }
                    p.setUserName(username);
                    String userimg = item.getString("userimg");
                    if (userimg == null) {
                        userimg = "";
                    }
                    p.setUserImg(userimg);
                    Integer hassc = item.getInteger("hassc");
                    if (hassc == null) {
                        hassc = 0;
                    }
                    p.setHasSc(hassc);
                    String createdate = item.getString("createdate");
                    if (createdate == null) {
                        createdate = "";
                    }
                    p.setCreateDate(createdate);
                    String viewmodel = item.getString("viewmodel");
                    if (viewmodel == null) {
                        viewmodel = "";
                    }
                    p.setViewModel(viewmodel);
                    Integer isactive = item.getInteger("isactive");
                    if (isactive == null) {
                        isactive = 0;
                    }
                    p.setIsActive(isactive);
                    String trackmsg = item.getString("trackmsg");
                    if (trackmsg == null) {
                        trackmsg = "";
                    }
                    p.setTrackMsg(trackmsg);
                    // The -1 default for hasgz and the "0"-to-empty rule for chenghao and toushi
                    // below match the comment parser.
                    Integer hasgz = item.getInteger("hasgz");
                    if (hasgz == null) {
                        hasgz = -1;
                    }
                    p.setHasGz(hasgz);
                    String chenghao = item.getString("chenghao");
                    if (chenghao == null || "0".equalsIgnoreCase(chenghao)) {
                        chenghao = "";
                    }
                    p.setChenghao(chenghao);
                    String toushi = item.getString("toushi");
                    if (toushi == null || "0".equalsIgnoreCase(toushi)) {
                        toushi = "";
                    }
                    p.setToushi(toushi);
                    Integer isvip = item.getInteger("isvip");
                    if (isvip == null) {
                        isvip = 0;
                    }
                    p.setIsVip(isvip);
                    list.add(p);
                } catch (Exception e) {
                    // skip entries that fail to parse
                }
            }
        } catch (Exception e) {
            // malformed response: return what was parsed so far
        }
        // The list is returned even after an outer exception, holding every element accepted
        // before the failure.
        return list;
    }
}
