/*
 * Turns a JSON response into TuiguangInfoPojo items by walking its "data" array. An entry is kept
 * only when its title, id, img, url and descr are all present. Errors never reach the caller: a
 * failing entry is skipped, and an unreadable document returns an empty list.
 */
package com.dralevo.leky.godlibs.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.pojo.TuiguangInfoPojo;

import java.util.ArrayList;
import java.util.List;

public class TuiguangParse {

    /**
     * Each check uses continue, so an entry is dropped at the first missing or empty field. For
     * example {"title":"A","id":0,...} is skipped because an id of 0 counts as missing. Null
     * input, or a document without "data", throws inside the outer try and returns the empty
     * retList.
     */
    public static List<TuiguangInfoPojo> parseApk(String pJson) {
        List<TuiguangInfoPojo> retList = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(pJson);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                try {
                    TuiguangInfoPojo tuiguangInfoPojo = new TuiguangInfoPojo();
                    // If reading one element fails, the inner catch skips only that element and
                    // the loop moves on to the next.
                    JSONObject item = jsonArray.getJSONObject(i);
                    String title = item.getString("title");
                    if (title == null || "".equalsIgnoreCase(title)) {
                        continue;
                    }
                    tuiguangInfoPojo.setTitle(title);
                    Integer id = item.getInteger("id");
                    if (id == null || id == 0) {
                        continue;
                    }
                    tuiguangInfoPojo.setId(id);
                    String img = item.getString("img");
                    if (img == null || "".equalsIgnoreCase(img)) {
                        continue;
                    }
                    tuiguangInfoPojo.setImg(img);
                    String url = item.getString("url");
                    if (url == null || "".equalsIgnoreCase(url)) {
                        continue;
                    }
                    tuiguangInfoPojo.setUrl(url);
                    String descr = item.getString("descr");
                    if (descr == null || "".equalsIgnoreCase(descr)) {
                        continue;
                    }
                    tuiguangInfoPojo.setDescr(descr);
                    retList.add(tuiguangInfoPojo);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return retList;
    }
}
