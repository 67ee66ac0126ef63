/*
 * Holds three independent parsers that each read the "data" array of a JSON string into a list of
 * pojos. parseTz builds TzPojo entries, parseHtInfo builds HtInfoPojo entries, and parseHtTop
 * builds HtTopPojo entries. They share no state and can be called in any order. Each swallows
 * errors, returning an empty list for unparsable input or a missing "data" array, and dropping any
 * single entry that throws.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.HtInfoPojo;
import com.dralevo.jiongx.pojo.HtTopPojo;
import com.dralevo.jiongx.pojo.TzPojo;

import java.util.ArrayList;
import java.util.List;

public class HtParse {
	/**
	 * Keeps only entries with a non-empty baseclass, while subclass is optional and becomes "".
	 * Image fields depend on the size fields, and topic fields depend on the title.
	 */
	public static List<TzPojo> parseTz(String content) {
		List<TzPojo> tzList = new ArrayList<TzPojo>();
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				try {
					TzPojo p = new TzPojo();
					JSONObject temp = jsonArr.getJSONObject(i);
					Integer id = temp.getInteger("id");
					p.setId(id);
					
					String baseClass = temp.getString("baseclass");
					if(baseClass == null || "".equalsIgnoreCase(baseClass)){
						continue;
					}
					p.setBaseClass(baseClass);
					
					String subClass = temp.getString("subclass");
					if(subClass == null || "".equalsIgnoreCase(subClass)){
						subClass = "";
					}
					p.setSubClass(subClass);
					
					String title = temp.getString("title");
					if(title == null) title = "";
					p.setTitle(title);
					
					String img = temp.getString("img");
					if(img == null) img = "";
					p.setImg(img);
					
					String gif = temp.getString("gif");
					if(gif == null) gif = "";
					p.setGif(gif);
					
					Integer width = temp.getInteger("width");
					// A missing width clears img even when one was given, and the same happens for
					// height below. For example {"img":"a.jpg","width":100} with no height ends
					// with img "" and width 100. Gif is left untouched.
					if(width == null) {
						width = 0;
						p.setImg("");
					}
					p.setWidth(width);
					
					Integer height = temp.getInteger("height");
					if(height == null){
						height = 0;
						p.setImg("");
					}
					p.setHeight(height);
					
					String  content1 = temp.getString("content");
					if(content1 == null) content1 = "";
					p.setContent(content1);
					
					Integer htId = temp.getInteger("htid");
					if(htId == null) htId = 0;
					p.setHtId(htId);
					
					String httitle = temp.getString("httitle");
					// An empty or missing httitle resets htId to 0 even if htid was present, so
					// {"htid":7} yields htId 0.
					if(httitle == null || "".equalsIgnoreCase(httitle)) {
						p.setHtId(0);
						httitle = "";
					}
					p.setHtTitle(httitle);
					
					Integer userid = temp.getInteger("userid");
					if(userid == null) userid = 0;
					p.setUserId(userid);
					
					String  userName = temp.getString("username");
					if(userName == null) userName = "";
					p.setUserName(userName);
					
					String userImg = temp.getString("userimg");
					// Unlike username, userimg has no default and stays null when absent.
					p.setUserImg(userImg);
					
					Integer zanCnt = temp.getInteger("zancnt");
					if(zanCnt == null) zanCnt = 0;
					p.setZanCnt(zanCnt);
					
					Integer hasZan = temp.getInteger("haszan");
					if(hasZan == null) hasZan = 0;
					p.setHasZan(hasZan);
					
					tzList.add(p);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		// The order follows the "data" array, less any skipped entries.
		return tzList;
	}
	
	/**
	 * No field here is required: any entry that reads without an exception is added, even one
	 * lacking an id. Text fields default to "", and hasjion, tzcnt and jioncnt default to 0.
	 */
	public static List<HtInfoPojo> parseHtInfo(String content) {
		List<HtInfoPojo> htList = new ArrayList<HtInfoPojo>();
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				try {
					HtInfoPojo p = new HtInfoPojo();
					JSONObject temp = jsonArr.getJSONObject(i);

					Integer id = temp.getInteger("id");
					p.setId(id);
					
					String title = temp.getString("title");
					if(title == null) title = "";
					p.setTitle(title);
					
					String img = temp.getString("img");
					if(img == null) img = "";
					p.setImg(img);
					
					String descr = temp.getString("descr");
					if(descr == null || "".equalsIgnoreCase(descr)) descr="";
					p.setDescr(descr);
					
					Integer hasJion = temp.getInteger("hasjion");
					if(hasJion == null) hasJion = 0;
					p.setHasJion(hasJion);
					
					Integer tzcnt = temp.getInteger("tzcnt");
					if(tzcnt == null) tzcnt = 0;
					p.setTzCnt(tzcnt);
					
					Integer jioncnt = temp.getInteger("jioncnt");
					if(jioncnt == null) jioncnt = 0;
					p.setJionCnt(jioncnt);
					
					htList.add(p);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		return htList;
	}
	
	//解析热门
	public static List<HtTopPojo> parseHtTop(String content) {
		// Like parseTz, this requires a non-empty baseclass. Subclass, title, url and status are
		// read as strings, and each missing one becomes "".
		List<HtTopPojo> tzList = new ArrayList<HtTopPojo>();
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				try {
					HtTopPojo p = new HtTopPojo();
					JSONObject temp = jsonArr.getJSONObject(i);
					Integer id = temp.getInteger("id");
					p.setId(id);
					
					String baseClass = temp.getString("baseclass");
					if(baseClass == null || "".equalsIgnoreCase(baseClass)){
						continue;
					}
					p.setBaseClass(baseClass);
					
					String subClass = temp.getString("subclass");
					if(subClass == null || "".equalsIgnoreCase(subClass)){
						subClass = "";
					}
					p.setSubClass(subClass);
					
					String title = temp.getString("title");
					if(title == null) title = "";
					p.setTitle(title);
					
					String url = temp.getString("url");
					if(url == null) url = "";
					p.setUrl(url);
					
					String status = temp.getString("status");
					if(status == null) status = "";
					p.setStatus(status);
					
					tzList.add(p);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		return tzList;
	}
}
