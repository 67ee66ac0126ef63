/*
 * Builds XgsArticlePojo objects from the "data" array of a JSON response. Only baseclass and
 * subclass are required. Every other field gets a default when it is absent: "" for text, 0 for
 * counts and flags, and -1 for hasgz. Errors are swallowed per entry and for the whole document,
 * so an unparseable response and an empty feed both come back as an empty list.
 */
package com.dralevo.leky.godlibs.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;

import java.util.ArrayList;
import java.util.List;

public class XgsParse {

    public static List<XgsArticlePojo> parseJd(String pJson) {
        List<XgsArticlePojo> retList = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(pJson);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                try {
                    XgsArticlePojo xgsArticlePojo = new XgsArticlePojo();
                    JSONObject article = jsonArray.getJSONObject(i);
                    // The id is copied without a check, so an entry with no id is still kept with
                    // a null id.
                    xgsArticlePojo.setId(article.getInteger("id"));
                    String baseClass = article.getString("baseclass");
                    // baseclass and subclass are the only fields whose absence or emptiness drops
                    // the entry.
                    if (baseClass == null || "".equalsIgnoreCase(baseClass))
                        continue;
                    xgsArticlePojo.setBaseClass(baseClass);
                    String subClass = article.getString("subclass");
                    if (subClass == null || "".equalsIgnoreCase(subClass))
                        continue;
                    xgsArticlePojo.setSubClass(subClass);
                    String title = article.getString("title");
                    // Absent text fields become "" instead of null, so readers of the pojo get a
                    // string for every text field set here.
                    title = title == null ? "" : title;
                    xgsArticlePojo.setTitle(title);
                    Integer viewCnt = article.getInteger("viewcnt");
                    viewCnt = viewCnt == null ? 0 : viewCnt;
                    xgsArticlePojo.setViewCnt(viewCnt);
                    String readme = article.getString("readme");
                    readme = readme == null ? "" : readme;
                    xgsArticlePojo.setReadme(readme);
                    String content = article.getString("content");
                    content = content == null ? "" : content;
                    xgsArticlePojo.setContent(content);
                    Integer zanCnt = article.getInteger("zancnt");
                    zanCnt = zanCnt == null ? 0 : zanCnt;
                    xgsArticlePojo.setZanCnt(zanCnt);
                    // getInteger throws on a value it cannot read as an integer. The inner catch
                    // then drops the whole entry, not just this field.
                    Integer hasZan = article.getInteger("haszan");
                    hasZan = hasZan == null ? 0 : hasZan;
                    xgsArticlePojo.setHasZan(hasZan);
                    Integer hasSc = article.getInteger("hassc");
                    hasSc = hasSc == null ? 0 : hasSc;
                    xgsArticlePojo.setHasSc(hasSc);
                    Integer hasGz = article.getInteger("hasgz");
                    // hasgz falls back to -1 while the other flags fall back to 0, the same values
                    // ObjBasePojo's constructor uses.
                    hasGz = hasGz == null ? -1 : hasGz;
                    xgsArticlePojo.setHasGz(hasGz);
                    String createDate = article.getString("createdate");
                    createDate = createDate == null ? "" : createDate;
                    xgsArticlePojo.setCreateDate(createDate);
                    String userName = article.getString("username");
                    userName = userName == null ? "" : userName;
                    xgsArticlePojo.setUserName(userName);
                    String userImg = article.getString("userimg");
                    userImg = userImg == null ? "" : userImg;
                    xgsArticlePojo.setUserImg(userImg);
                    retList.add(xgsArticlePojo);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return retList;
    }
}
