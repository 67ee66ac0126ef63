/*
 * Maps each element of the "data" array in a JSON string to a CardPojo, skipping entries whose
 * type is missing or empty. Title defaults to "", and hasused, width and height default to 0.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.CardPojo;

import java.util.ArrayList;
import java.util.List;

public class CardParse {
	public static List<CardPojo> parseCard(String content) {
		List<CardPojo> cardList = new ArrayList<CardPojo>();
		// Unparsable input or a missing "data" array ends here with an empty list.
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				// A failure inside one entry is swallowed so that only that card is lost.
				try {
					CardPojo p = new CardPojo();
					JSONObject temp = jsonArr.getJSONObject(i);
					
					// Unlike the fields below, id gets no default and is passed to the setter as
					// read.
					Integer id = temp.getInteger("id");
					p.setId(id);

					String type = temp.getString("type");
					if(type == null || "".equalsIgnoreCase(type)) {
						continue;
					}
					p.setType(type);
					
					String title = temp.getString("title");
					if(title == null) title = "";
					p.setTitle(title);
					
					Integer hasUsed = temp.getInteger("hasused");
					if(hasUsed == null) hasUsed = 0;
					p.setHasUsed(hasUsed);
					
					Integer width = temp.getInteger("width");
					if(width == null) width = 0;
					p.setWidth(width);
					
					Integer height = temp.getInteger("height");
					if(height == null) height = 0;
					p.setHeight(height);
					
					cardList.add(p);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		return cardList;
	}
}
