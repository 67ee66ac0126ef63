/*
 * Turns JSON response text, read with fastjson, into model objects, always starting from the
 * top-level "data" array. parseJd maps each entry to an ArticlePojo, parseItem keeps only the last
 * entry as a single PicItemPojo, and parseItems reads "data" as an array of arrays and returns one
 * PicItemPojo list per inner array. All three drop entries whose baseclass or subclass is null or
 * empty, replace missing optional text with "" and missing optional numbers with 0 (hasgz with
 * -1), and swallow exceptions, so callers get an empty or partial result instead of an error.
 */
package com.dralevo.leky.godlibs.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.pojo.ArticlePojo;
import com.dralevo.leky.godlibs.pojo.PicItemPojo;

import java.util.ArrayList;
import java.util.List;

public class JdParse {

    /**
     * Returns one ArticlePojo per usable entry of "data", in input order; a text that is not JSON,
     * or has no "data" array, ends in an empty list because the resulting null access is caught by
     * the outer handler.
     */
    public static List<ArticlePojo> parseJd(String value) {
        List<ArticlePojo> list = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(value);
            JSONArray array = object.getJSONArray("data");

            for (int i = 0; i < array.size(); i++) {
                // Each entry has its own try, so an entry that throws while being read is left out
                // and the loop goes on with the next one.
                try {
                    ArticlePojo pojo = new ArticlePojo();

                    JSONObject itemObj = array.getJSONObject(i);
                    // id, zancnt and commentcnt get no default, so whatever getInteger returns,
                    // including null, is handed to the setter as is.
                    pojo.setId(itemObj.getInteger("id"));

                    String baseClass = itemObj.getString("baseclass");
                    // equalsIgnoreCase against "" is just an emptiness test; a missing or empty
                    // baseclass, and below it subclass, skips the entry before it is added.
                    if (baseClass == null || "".equalsIgnoreCase(baseClass))
                        continue;
                    pojo.setBaseClass(baseClass);       //重要字段判空

                    String subClass = itemObj.getString("subclass");
                    if (subClass == null || "".equalsIgnoreCase(subClass))
                        continue;
                    pojo.setSubClass(subClass);

                    String title = itemObj.getString("title");
                    if (title == null) title = "";
                    pojo.setTitle(title);

                    String img = itemObj.getString("img");
                    if (img == null) img = "";
                    pojo.setImg(img);

                    String model = itemObj.getString("model");
                    if (model == null) model = "";
                    pojo.setModel(model);

                    pojo.setZanCnt(itemObj.getInteger("zancnt"));
                    pojo.setCommentCnt(itemObj.getInteger("commentcnt"));

                    Integer width = itemObj.getInteger("width");
                    if (width == null) width = 0;
                    pojo.setWidth(width);

                    Integer height = itemObj.getInteger("height");
                    if (height == null) height = 0;
                    pojo.setHeight(height);

                    Integer userid = itemObj.getInteger("userid");
                    if (userid == null) userid = 0;
                    pojo.setUserid(userid);

                    String username = itemObj.getString("username");
                    if (username == null) username = "";
                    pojo.setUserName(username);

                    String userimg = itemObj.getString("userimg");
                    if (userimg == null) userimg = "";
                    pojo.setUserImg(userimg);

                    Integer hassc = itemObj.getInteger("hassc");
                    if (hassc == null) hassc = 0;
                    pojo.setHasSc(hassc);

                    String createdate = itemObj.getString("createdate");
                    if (createdate == null) createdate = "";
                    pojo.setCreateDate(createdate);

                    String viewmodel = itemObj.getString("viewmodel");
                    if (viewmodel == null) viewmodel = "";
                    pojo.setViewModel(viewmodel);

                    Integer isactive = itemObj.getInteger("isactive");
                    if (isactive == null) isactive = 0;
                    pojo.setIsActive(isactive);

                    String trackmsg = itemObj.getString("trackmsg");
                    if (trackmsg == null) trackmsg = "";
                    pojo.setTrackMsg(trackmsg);

                    Integer hasgz = itemObj.getInteger("hasgz");
                    // hasgz alone defaults to -1 rather than 0, so a missing value stays
                    // distinguishable from a stored 0.
                    if (hasgz == null) hasgz = -1;
                    pojo.setHasGz(hasgz);

                    // Only reached when every read above succeeded, so the list never holds a
                    // half-filled pojo.
                    list.add(pojo);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Returns the pojo built for the last entry of "data", or null when the text fails to parse,
     * lacks a "data" array, or that array is empty.
     */
    public static PicItemPojo parseItem(String value) {
        PicItemPojo pojo = null;
        // A single try covers the whole loop, so an exception on any entry stops reading and
        // returns whatever pojo was built up to that point.
        try {
            JSONObject object = JSONObject.parseObject(value);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemObject = array.getJSONObject(i);

                // The pojo is replaced on every entry and created before the checks below, so when
                // the last entry lacks baseclass or subclass, the returned pojo holds only its id
                // and masterid. Example: entries [A, B] with B missing subclass return B's id and
                // masterid with every other field unset.
                pojo = new PicItemPojo();

                pojo.setId(itemObject.getInteger("id"));
                pojo.setMasterId(itemObject.getInteger("masterid"));

                // Same required-field rule as parseJd: a null or empty baseclass or subclass skips
                // the rest of this entry.
                String baseClass = itemObject.getString("baseclass");
                if (baseClass == null || "".equalsIgnoreCase(baseClass)) continue;
                pojo.setBaseClass(baseClass);       //重要字段判空

                String subClass = itemObject.getString("subclass");
                if (subClass == null || "".equalsIgnoreCase(subClass)) continue;
                pojo.setSubClass(subClass);

                String img = itemObject.getString("img");
                if (img == null) img = "";
                pojo.setImg(img);

                String content = itemObject.getString("content");
                if (content == null) content = "";
                pojo.setContent(content);

                // zancnt and commentcnt, like id and masterid, go to the setters without a
                // default, so a missing key passes along null.
                pojo.setZanCnt(itemObject.getInteger("zancnt"));

                pojo.setCommentCnt(itemObject.getInteger("commentcnt"));

                Integer width = itemObject.getInteger("width");
                if (width == null) width = 0;
                pojo.setWidth(width);

                Integer height = itemObject.getInteger("height");
                if (height == null) height = 0;
                pojo.setHeight(height);

                Integer userid = itemObject.getInteger("userid");
                if (userid == null) userid = 0;
                pojo.setUserId(userid);

                String username = itemObject.getString("username");
                if (username == null) username = "";
                pojo.setUserName(username);

                String userimg = itemObject.getString("userimg");
                if (userimg == null) userimg = "";
                pojo.setUserImg(userimg);

                Integer hassc = itemObject.getInteger("hassc");
                if (hassc == null) hassc = 0;
                pojo.setHasSc(hassc);

                String createdate = itemObject.getString("createdate");
                if (createdate == null) createdate = "";
                pojo.setCreateDate(createdate);

                Integer isactive = itemObject.getInteger("isactive");
                if (isactive == null) isactive = 0;
                pojo.setIsActive(isactive);

                String trackmsg = itemObject.getString("trackmsg");
                if (trackmsg == null) trackmsg = "";
                pojo.setTrackMsg(trackmsg);

                Integer hasgz = itemObject.getInteger("hasgz");
                if (hasgz == null) hasgz = -1;
                pojo.setHasGz(hasgz);

                // Unlike parseJd, the single-item and grouped parsers also read haszan, defaulting
                // it to 0.
                Integer haszan = itemObject.getInteger("haszan");
                if (haszan == null) haszan = 0;
                pojo.setHasZan(haszan);

            }
        } catch (Exception e) {
        }

        return pojo;
    }

    /**
     * Reads "data" as an array of arrays and returns one list per inner array, in order; entries
     * failing the baseclass or subclass check are simply omitted, so [[a, b], [c]] with b lacking
     * subclass gives [[a], [c]], and an inner array with no usable entries gives an empty list.
     */
    public static List<List<PicItemPojo>> parseItems(String value) {
        List<List<PicItemPojo>> result = new ArrayList<>();
        try{
            JSONObject object = JSONObject.parseObject(value);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.size(); i++) {
                // The try wraps a whole group: because itemList is added only after its loop
                // completes, one entry that throws discards its entire group, while later groups
                // are still read.
                try{
                    List<PicItemPojo> itemList = new ArrayList<>();
                    JSONArray itmeArr = array.getJSONArray(i);
                    for(int j = 0; j < itmeArr.size(); j++) {

                        JSONObject itemObject = itmeArr.getJSONObject(j);

                        PicItemPojo pojo = new PicItemPojo();

                        pojo.setId(itemObject.getInteger("id"));
                        pojo.setMasterId(itemObject.getInteger("masterid"));

                        String baseClass = itemObject.getString("baseclass");
                        if (baseClass == null || "".equalsIgnoreCase(baseClass)) continue;
                        pojo.setBaseClass(baseClass);       //重要字段判空

                        String subClass = itemObject.getString("subclass");
                        if (subClass == null || "".equalsIgnoreCase(subClass)) continue;
                        pojo.setSubClass(subClass);

                        String img = itemObject.getString("img");
                        if (img == null) img = "";
                        pojo.setImg(img);

                        String content = itemObject.getString("content");
                        if (content == null) content = "";
                        pojo.setContent(content);

                        pojo.setZanCnt(itemObject.getInteger("zancnt"));

                        pojo.setCommentCnt(itemObject.getInteger("commentcnt"));

                        Integer width = itemObject.getInteger("width");
                        if (width == null) width = 0;
                        pojo.setWidth(width);

                        Integer height = itemObject.getInteger("height");
                        if (height == null) height = 0;
                        pojo.setHeight(height);

                        Integer userid = itemObject.getInteger("userid");
                        if (userid == null) userid = 0;
                        pojo.setUserId(userid);

                        String username = itemObject.getString("username");
                        if (username == null) username = "";
                        pojo.setUserName(username);

                        String userimg = itemObject.getString("userimg");
                        if (userimg == null) userimg = "";
                        pojo.setUserImg(userimg);

                        Integer hassc = itemObject.getInteger("hassc");
                        if (hassc == null) hassc = 0;
                        pojo.setHasSc(hassc);

                        String createdate = itemObject.getString("createdate");
                        if (createdate == null) createdate = "";
                        pojo.setCreateDate(createdate);

                        Integer isactive = itemObject.getInteger("isactive");
                        if (isactive == null) isactive = 0;
                        pojo.setIsActive(isactive);

                        String trackmsg = itemObject.getString("trackmsg");
                        if (trackmsg == null) trackmsg = "";
                        pojo.setTrackMsg(trackmsg);

                        Integer hasgz = itemObject.getInteger("hasgz");
                        if (hasgz == null) hasgz = -1;
                        pojo.setHasGz(hasgz);

                        Integer haszan = itemObject.getInteger("haszan");
                        if (haszan == null) haszan = 0;
                        pojo.setHasZan(haszan);

                        itemList.add(pojo);
                    }
                    result.add(itemList);
                }catch (Exception e){
                }
            }
        } catch (Exception e) {
        }

        // An input that is not JSON, or has no "data" array, returns an empty outer list.
        return result;
    }
}
