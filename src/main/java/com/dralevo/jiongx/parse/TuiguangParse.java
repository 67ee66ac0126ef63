/*
 * Turns the "data" array of a JSON response into promotion entries, keeping only those with a
 * non-zero id and a non-empty title, img, url and descr.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.TuiguangInfoPojo;

import java.util.ArrayList;
import java.util.List;

public class TuiguangParse {
	/**
	 * The argument is parsed as JSON, and no "code" field is checked.
	 */
	public static List<TuiguangInfoPojo> parseApk(String xmlStr) {
		List<TuiguangInfoPojo> apkList = new ArrayList<TuiguangInfoPojo>();
		try {
			JSONObject topJson = JSONObject.parseObject(xmlStr);
			JSONArray jsonArray = topJson.getJSONArray("data");
			for (int i = 0; i < jsonArray.size(); i++) {
				// The per-entry try skips a bad element and carries on with the next; a missing
				// "data" array fails outside it and yields an empty list.
				try {
					TuiguangInfoPojo app = new TuiguangInfoPojo();
					JSONObject subJson = jsonArray.getJSONObject(i);
					String title = subJson.getString("title");
					if (title==null||"".equalsIgnoreCase(title)) {
						continue;
					}
					app.setTitle(title);
					Integer id = subJson.getInteger("id");
					if (id==null||id==0) {
						continue;
					}
					app.setId(id);
					String img = subJson.getString("img");
					if (img==null||"".equalsIgnoreCase(img)) {
						continue;
					}
					app.setImg(img);
					String url = subJson.getString("url");
					if (url==null||"".equalsIgnoreCase(url)) {
						continue;
					}
					app.setUrl(url);
					String descr = subJson.getString("descr");
					if (descr==null||"".equalsIgnoreCase(descr)) {
						continue;
					}
					app.setDescr(descr);
					apkList.add(app);
				} catch (Exception e) {

				}
			}

		} catch (Exception ep) {

		}
		return apkList;
	}
}
