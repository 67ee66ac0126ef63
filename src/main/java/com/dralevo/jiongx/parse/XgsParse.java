/*
 * Turns a JSON text into XgsArticlePojo objects, one for each usable entry of its "data" array, in
 * array order. parseJd requires a non-empty "baseclass" and "subclass" and gives each later field
 * a default when its key is missing. No exception escapes: a bad entry is skipped and a bad
 * document yields an empty list.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.XgsArticlePojo;

import java.util.ArrayList;
import java.util.List;

public class XgsParse {
    
    /**
     * Always returns the non-null list it creates, so the caller cannot tell an empty "data" array
     * from unparsable input.
     */
    public static List<XgsArticlePojo> parseJd(String json) {

        List<XgsArticlePojo> result = new ArrayList<>();

        try {
            // Null or non-object text, or a missing "data" key, throws here or at jsonArr.size()
            // and lands in the outer catch before any entry is added.
            JSONObject jsonObject = JSONObject.parseObject(json);
            JSONArray jsonArr = jsonObject.getJSONArray("data");
            for(int i = 0; i < jsonArr.size(); i++) {
                // An entry that is null, is not an object, or holds a value fastjson cannot
                // convert throws and is skipped on its own.
                try {
                    XgsArticlePojo articlePojo = new XgsArticlePojo();
                    JSONObject jobj = jsonArr.getJSONObject(i);
                    // Unlike the later fields, a missing "id" gets no default and is passed on as
                    // null.
                    articlePojo.setId(jobj.getInteger("id"));
                    String bc = jobj.getString("baseclass");
                    // A missing or empty class field drops the entry via continue and discards the
                    // half-filled pojo; e.g. three entries whose second has "baseclass": "" give a
                    // list of two.
                    if(bc == null || "".equalsIgnoreCase(bc))
                        continue;
                    articlePojo.setBaseClass(bc);

                    String bc1 = jobj.getString("subclass");
                    if(bc1 == null || "".equalsIgnoreCase(bc1))
                        continue;
                    articlePojo.setSubClass(bc1);

                    String title = jobj.getString("title");
                    if(title == null) title = "";
                    articlePojo.setTitle(title);

                    Integer viewCnt = jobj.getInteger("viewcnt");
                    if(viewCnt == null) viewCnt = 0;
                    articlePojo.setViewCnt(viewCnt);

                    String readme = jobj.getString("readme");
                    if(readme == null) readme = "";
                    articlePojo.setReadme(readme);

                    String content = jobj.getString("content");
                    if(content == null) content = "";
                    articlePojo.setContent(content);

                    Integer zancnt = jobj.getInteger("zancnt");
                    if(zancnt == null) zancnt = 0;
                    articlePojo.setZanCnt(zancnt);

                    Integer haszan = jobj.getInteger("haszan");
                    if(haszan == null) haszan = 0;
                    articlePojo.setHasZan(haszan);
                    
                    Integer hassc = jobj.getInteger("hassc");
                    if(hassc == null) hassc = 0;
                    articlePojo.setHasSc(hassc);
                    
                    Integer hasgz = jobj.getInteger("hasgz");
                    // Defaults to -1, not 0, which matches the initial hasGz of the pojo classes
                    // in this document.
                    if(hasgz == null) hasgz = -1;
                    articlePojo.setHasGz(hasgz);

                    String postdate = jobj.getString("createdate");
                    if(postdate == null) postdate = "";
                    articlePojo.setCreateDate(postdate);

                    String name = jobj.getString("username");
                    if(name == null) name = "";
                    articlePojo.setUserName(name);

                    String userimg = jobj.getString("userimg");
                    if(userimg == null) userimg = "";
                    articlePojo.setUserImg(userimg);

                    result.add(articlePojo);
                } catch (Exception e) {}
            }
        } catch (Exception e) {}

        return result;
    }
}
