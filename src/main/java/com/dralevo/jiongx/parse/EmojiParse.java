/*
 * Parses the JSON "data" array into EmojioPojo objects, in order. An entry needs a non-empty type
 * and a present userid to be kept. Url and title fall back to "", and width and height fall back
 * to 0.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.EmojioPojo;

import java.util.ArrayList;
import java.util.List;

public class EmojiParse {
	public static List<EmojioPojo> parsePL(String content) {
		List<EmojioPojo> cartoonList = new ArrayList<EmojioPojo>();
		// If content cannot be parsed or lacks "data", the empty list is returned.
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				// Errors in a single entry are swallowed so that the remaining entries still
				// parse.
				try {
					EmojioPojo p = new EmojioPojo();
					JSONObject temp = jsonArr.getJSONObject(i);
					Integer id = temp.getInteger("id");
					p.setId(id);
					
					String type = temp.getString("type");
					if(type == null || "".equalsIgnoreCase(type)){
						continue;
					}
					p.setType(type);
					
					String url = temp.getString("url");
					if(url == null || "".equalsIgnoreCase(url)){
						url = "";
					}
					p.setUrl(url);
					
					String title = temp.getString("title");
					if(title == null) title = "";
					p.setTitle(title);
					
					Integer userid = temp.getInteger("userid");
					// Userid only has to be present, so a userid of 0 is accepted, but a missing
					// one skips the entry after its other fields were already set.
					if(userid == null) continue;
					p.setUserId(userid);
					
					Integer width = temp.getInteger("width");
					if(width == null) width = 0;
					p.setWidth(width);
					
					Integer height = temp.getInteger("height");
					if(height == null) height = 0;
					p.setHeight(height);
					
					cartoonList.add(p);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		return cartoonList;
	}
}
