/*
 * Reads the JSON "data" array into JinjuPojo objects, one per element in order. It skips only
 * entries with no baseclass at all. Missing text fields become "" and missing counts or flags
 * become 0, except hasgz, which becomes -1. For toushi, chenghao and biaoqian, the value "0" is
 * emptied like null.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.JinjuPojo;

import java.util.ArrayList;
import java.util.List;

public class JinjuParse {
	public static List<JinjuPojo> parsePL(String content) {
		List<JinjuPojo> cartoonList = new ArrayList<JinjuPojo>();
		// Parsing errors or a missing "data" array give back the empty list.
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				// Each element is parsed in its own try, so one bad element is dropped without
				// stopping the loop.
				try {
					JinjuPojo p = new JinjuPojo();
					JSONObject temp = jsonArr.getJSONObject(i);
					Integer id = temp.getInteger("id");
					p.setId(id);
					
					String baseClass = temp.getString("baseclass");
					// Only a null baseclass skips the entry, so an empty string "" is kept. This
					// check is looser than the required-field checks in the other parsers.
					if(baseClass == null ){
						continue;
					}
					p.setBaseClass(baseClass);
					
					String img = temp.getString("img");
					if(img == null) img = "";
					p.setImg(img);
					
					
					String  content1 = temp.getString("content");
					if(content1 == null) content1 = "";
					p.setContent(content1);
					
					Integer zanCnt = temp.getInteger("zancnt");
					if(zanCnt == null) zanCnt = 0;
					p.setZanCnt(zanCnt);
					
					Integer commentCnt = temp.getInteger("commentcnt");
					if(commentCnt == null) commentCnt = 0;
					p.setCommentCnt(commentCnt);
					
					Integer userid = temp.getInteger("userid");
					if(userid == null) userid = 0;
					p.setUserid(userid);
					
					String  userName = temp.getString("username");
					if(userName == null) userName = "";
					p.setUserName(userName);
					
					String userImg = temp.getString("userimg");
					if(userImg == null) userImg = "";
					p.setUserImg(userImg);
			
					String author = temp.getString("author");
					if(author == null) author = "";
					p.setAuthor(author);
					
					String refer = temp.getString("refer");
					if(refer == null) refer = "";
					p.setRefer(refer);
					
					Integer hassc = temp.getInteger("hassc");
					if(hassc == null) hassc = 0;
					p.setHasSc(hassc);
					
					Integer hasgz = temp.getInteger("hasgz");
					// An absent hasgz becomes -1 rather than 0, so a present 0 can be told apart
					// from a missing value.
					if(hasgz == null) hasgz = -1;
					p.setHasGz(hasgz);
					
					String createDate = temp.getString("createdate");
					if(createDate == null) createDate = "";
					p.setCreateDate(createDate);
					
					Integer hasZan = temp.getInteger("haszan");
					if(hasZan == null) hasZan = 0;
					p.setHasZan(hasZan);
					
					String tags = temp.getString("tags");
					// A missing tags value becomes "", and an empty one stays "".
					if(tags == null || "".equalsIgnoreCase(tags)) tags = "";
					p.setTags(tags);
					
					Integer isVip = temp.getInteger("isvip");
					if(isVip == null) isVip = 0;
					p.setIsVip(isVip);
					
					String toushi = temp.getString("toushi");
					// The string "0" is treated as empty, so {"toushi":"0"} gives toushi "". The
					// same rule applies to chenghao and biaoqian.
					if(toushi == null || "0".equalsIgnoreCase(toushi)) toushi = "";
					p.setToushi(toushi);
					
					String chenghao = temp.getString("chenghao");
					if(chenghao == null || "0".equalsIgnoreCase(chenghao)) chenghao = "";
					p.setChenghao(chenghao);
					
					String biaoqian = temp.getString("biaoqian");
					if(biaoqian == null || "0".equalsIgnoreCase(biaoqian)) biaoqian = "";
					p.setBiaoqian(biaoqian);
					cartoonList.add(p);
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		// The list holds the accepted entries in array order.
		return cartoonList;
	}
}
