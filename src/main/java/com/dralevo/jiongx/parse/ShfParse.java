/*
 * Parses JSON response text into ShfPojo records, each carrying a nested list of CommentPojo
 * entries read from the element's shfs array. Elements need a non-empty baseclass and subclass,
 * and absent optional fields take defaults. A comment without a non-zero userid is left out of its
 * parent. Any exception inside an element, including one from a nested comment, drops the whole
 * element, and an exception outside the loop returns what was built so far.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.ShfPojo;

import java.util.ArrayList;
import java.util.List;

public class ShfParse {
    /**
     * Returns one ShfPojo per accepted element of the data array, in array order; a missing data
     * key or unparseable text yields an empty list.
     */
    public static List<ShfPojo> parseShf(String json) {
        List<ShfPojo> list = new ArrayList<ShfPojo>();
        try {
            JSONObject obj = JSONObject.parseObject(json);
            JSONArray arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.size(); i++) {
                try {
                    ShfPojo s = new ShfPojo();
                    JSONObject item = arr.getJSONObject(i);
                    s.setId(item.getInteger("id"));
                    // continue skips this element entirely, so a record without both class fields
                    // is never added.
                    String baseclass = item.getString("baseclass");
                    if (baseclass == null || "".equalsIgnoreCase(baseclass)) {
                        continue;
                    }
                    s.setBaseClass(baseclass);
                    String subclass = item.getString("subclass");
                    if (subclass == null || "".equalsIgnoreCase(subclass)) {
                        continue;
                    }
                    s.setSubClass(subclass);
                    String title = item.getString("title");
                    if (title == null) {
                        title = "";
                    }
                    s.setTitle(title);
                    // Counts are read as strings and converted with Integer.parseInt, so an absent
                    // count becomes 0 and "12" parses to 12, while "1.5" or "abc" throws
                    // NumberFormatException and the element is skipped.
                    String zancnt = item.getString("zancnt");
                    if (zancnt == null) {
                        zancnt = "0";
                    }
                    s.setZanCnt(Integer.parseInt(zancnt));
                    String commentcnt = item.getString("commentcnt");
                    if (commentcnt == null) {
                        commentcnt = "0";
                    }
                    s.setCommentCnt(Integer.parseInt(commentcnt));
                    String userimg = item.getString("userimg");
                    if (userimg == null) {
                        userimg = "";
                    }
                    s.setUserImg(userimg);
                    String username = item.getString("username");
                    if (username == null) {
                        username = "";
                    }
                    s.setUserName(username);
                    Integer userid = item.getInteger("userid");
                    if (userid == null) {
                        userid = 0;
                    }
                    s.setUserid(userid);
                    Integer hassc = item.getInteger("hassc");
                    if (hassc == null) {
                        hassc = 0;
                    }
                    s.setHasSc(hassc);
                    Integer isactive = item.getInteger("isactive");
                    if (isactive == null) {
                        isactive = 0;
                    }
                    s.setIsActive(isactive);
                    String trackmsg = item.getString("trackmsg");
                    if (trackmsg == null) {
                        trackmsg = "";
                    }
                    s.setTrackMsg(trackmsg);
                    // hasgz uses -1 as its absent value, unlike the 0 used for the other flags.
                    Integer hasgz = item.getInteger("hasgz");
                    if (hasgz == null) {
                        hasgz = -1;
                    }
                    s.setHasGz(hasgz);
                    String createdate = item.getString("createdate");
                    if (createdate == null) {
                        createdate = "";
                    }
                    s.setCreateDate(createdate);
                    Integer haszan = item.getInteger("haszan");
                    if (haszan == null) {
                        haszan = 0;
                    }
                    s.setHasZan(haszan);
                    // htid is set first and may be overwritten below: an absent or empty httitle
                    // resets it to 0, so for example htid 7 with httitle "" is stored as htId 0
                    // and htTitle "".
                    Integer htid = item.getInteger("htid");
                    if (htid == null) {
                        htid = 0;
                    }
                    s.setHtId(htid);
                    String httitle = item.getString("httitle");
                    if (httitle == null || "".equalsIgnoreCase(httitle)) {
                        httitle = "";
                        s.setHtId(0);
                    }
                    s.setHtTitle(httitle);
                    // shfs is optional; when it is absent the element is kept with no nested
                    // comments added.
                    JSONArray shfs = item.getJSONArray("shfs");
                    if (shfs != null) {
                        for (int j = 0; j < shfs.size(); j++) {
                            // An exception here, such as a null element making c.getInteger throw,
                            // is not caught in this loop and reaches the per-element catch,
                            // dropping the parent record.
                            JSONObject c = shfs.getJSONObject(j);
                            CommentPojo cp = new CommentPojo();
                            cp.setId(c.getInteger("id"));
                            // descr is stored without a default and may be null.
                            cp.setDescr(c.getString("descr"));
                            String createDate = c.getString("createdate");
                            if (createDate == null) {
                                createDate = "";
                            }
                            cp.setCreateDate(createDate);
                            cp.setItemId(c.getInteger("itemid"));
                            // Nested comments need a user: continue applies to this inner loop, so
                            // a null or 0 userid skips only that comment and the parent keeps the
                            // others.
                            Integer userId = c.getInteger("userid");
                            if (userId == null) {
                                continue;
                            }
                            if (userId == 0) {
                                continue;
                            }
                            cp.setUserId(userId);
                            // userimg and username are copied as read, without empty-string
                            // defaults.
                            cp.setUserImg(c.getString("userimg"));
                            cp.setUserName(c.getString("username"));
                            Integer zanCnt = c.getInteger("zancnt");
                            if (zanCnt == null) {
                                zanCnt = 0;
                            }
                            cp.setZanCnt(zanCnt);
                            String imgs = c.getString("imgs");
                            if (imgs == null) {
                                imgs = "";
                            }
                            cp.setImgs(imgs);
                            String baseClass = c.getString("baseclass");
                            if (baseClass == null) {
                                baseClass = "";
                            }
                            cp.setBaseClass(baseClass);
                            Integer isShf = c.getInteger("isshf");
                            if (isShf == null) {
                                isShf = 0;
                            }
                            cp.setIsShf(isShf);
                            Integer hasZan = c.getInteger("haszan");
                            if (hasZan == null) {
                                hasZan = 0;
                            }
                            cp.setHasZan(hasZan);
                            // Each accepted comment is appended to the list returned by
                            // s.getShfs(), in shfs array order.
                            s.getShfs().add(cp);
                        }
                    }
                    // The record is added only after all its nested comments are processed, so a
                    // failure in any of them leaves the record out.
                    list.add(s);
                } catch (Exception e) {
                    // skip entries that fail to parse
                }
            }
        } catch (Exception e) {
            // malformed response: return what was parsed so far
        }
        return list;
    }
}
