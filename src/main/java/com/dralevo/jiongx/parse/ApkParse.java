/*
 * Turns a JSON string whose "data" array lists release entries into ApkInfoPojo objects, in array
 * order. An entry is kept only if it has a non-empty versionname, a non-zero version and a
 * non-empty path, while msg is optional and defaults to "".
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.ApkInfoPojo;

import java.util.ArrayList;
import java.util.List;

public class ApkParse {
	public static List<ApkInfoPojo> parseApk(String content) {
		List<ApkInfoPojo> apkList = new ArrayList<ApkInfoPojo>();
		// If content is null or has no "data" array, the exception occurs before the loop and the
		// empty list is returned.
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				// An exception while reading one entry drops only that entry, and the loop
				// continues.
				try {
					ApkInfoPojo apk = new ApkInfoPojo();
					JSONObject temp = jsonArr.getJSONObject(i);

					String versionName = temp.getString("versionname");
					if(versionName == null || "".equalsIgnoreCase(versionName)) {
						continue;
					}
					apk.setVersionName(versionName);
					
					Integer version = temp.getInteger("version");
					// A version of 0 counts as missing, so {"version":0} drops the entry.
					if(version == null || version == 0) {
						continue;
					}
					apk.setVersion(version);
					
					String path = temp.getString("path");
					if(path == null || "".equalsIgnoreCase(path)) {
						continue;
					}
					apk.setPath(path);
					
					String msg = temp.getString("msg");
					if(msg == null || "".equalsIgnoreCase(msg)) {
						msg = "";
					}
					apk.setMsg(msg);

					apkList.add(apk);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		return apkList;
	}
}
