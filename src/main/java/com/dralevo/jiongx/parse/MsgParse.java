/*
 * Turns JSON response text into a list of MsgPojo objects, one per element of its top-level data
 * array, with missing string fields set to empty strings and a missing read flag set to 0. Any
 * Exception is swallowed, either skipping one element or ending the parse, so the method returns
 * the list, possibly empty, instead of throwing.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.MsgPojo;

import java.util.ArrayList;
import java.util.List;

public class MsgParse {

    public static List<MsgPojo> parseMsg(String json){
        List<MsgPojo> list = new ArrayList<MsgPojo>();
        try {
            JSONObject obj = JSONObject.parseObject(json);
            // If the text has no data key, arr is null and arr.size() throws, which the outer
            // catch turns into an empty result.
            JSONArray arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.size(); i++) {
                try {
                    MsgPojo p = new MsgPojo();
                    JSONObject item = arr.getJSONObject(i);
                    p.setId(item.getInteger("id"));
                    String msg = item.getString("msg");
                    if (msg == null) {
                        msg = "";
                    }
                    p.setMsg(msg);
                    String createdate = item.getString("createdate");
                    if (createdate == null) {
                        createdate = "";
                    }
                    p.setCreateDate(createdate);
                    Integer readflag = item.getInteger("readflag");
                    if (readflag == null) {
                        readflag = 0;
                    }
                    p.setReadFlag(readflag);
                    list.add(p);
                } catch (Exception e) {
                    // skip entries that fail to parse
                }
            }
        }
        catch (Exception e) {
            // malformed response: return what was parsed so far
        }
        return list;
    }
}
