/*
 * Turns a JSON reply whose "data" field is an array of arrays into a list of lists of PicItemPojo,
 * keeping each inner array as its own group. Failures are contained at two levels. If the reply or
 * its data array cannot be read, the result stays empty. If anything inside one group throws, that
 * whole group is dropped while the other groups are kept. Items without baseclass or subclass are
 * skipped inside their group.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.PicItemPojo;

import java.util.ArrayList;
import java.util.List;

public class JdParse {

    /**
     * Never returns null. Example: data holding one array with a complete item and an item whose
     * baseclass is empty, plus one empty array, yields two groups: the first with one item, the
     * second empty.
     */
    public static List<List<PicItemPojo>> parseItems(String value) {
        List<List<PicItemPojo>> result = new ArrayList<>();
        try{
            JSONObject object = JSONObject.parseObject(value);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.size(); i++) {
                try{
                    List<PicItemPojo> itemList = new ArrayList<>();
                    JSONArray itmeArr = array.getJSONArray(i);
                    for(int j = 0; j < itmeArr.size(); j++) {

                        JSONObject itemObject = itmeArr.getJSONObject(j);

                        PicItemPojo pojo = new PicItemPojo();

                        // id, masterid, zancnt and commentcnt get no default here, so a missing
                        // key passes null to the setter.
                        pojo.setId(itemObject.getInteger("id"));
                        pojo.setMasterId(itemObject.getInteger("masterid"));

                        String baseClass = itemObject.getString("baseclass");
                        // Checked after id and masterid are already set; continue discards this
                        // half-filled pojo and only this item.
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

                        // Missing numbers from here on default to 0 and missing strings to "",
                        // except hasgz below.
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
                        // hasgz alone defaults to -1, so a missing value stays distinct from an
                        // explicit 0.
                        if (hasgz == null) hasgz = -1;
                        pojo.setHasGz(hasgz);

                        Integer haszan = itemObject.getInteger("haszan");
                        if (haszan == null) haszan = 0;
                        pojo.setHasZan(haszan);

                        itemList.add(pojo);
                    }
                    // Only reached when every item in the group was read or skipped; an exception
                    // anywhere above jumps to the inner catch and the group is lost.
                    result.add(itemList);
                }catch (Exception e){
                }
            }
        } catch (Exception e) {
        }

        return result;
    }
}
