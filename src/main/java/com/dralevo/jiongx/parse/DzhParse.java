/*
 * Builds a DzhPojo for each element of the JSON "data" array, in order, skipping any entry without
 * both a non-empty baseclass and a non-empty subclass. Most other fields fall back to "" or 0 when
 * absent. Topic fields are cleaned together, so an empty httitle also resets htId. For toushi,
 * chenghao and biaoqian, the string "0" means nothing.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.DzhPojo;

import java.util.ArrayList;
import java.util.List;

public class DzhParse {
	public static List<DzhPojo> parsePL(String content) {
		List<DzhPojo> cartoonList = new ArrayList<DzhPojo>();
		// Bad JSON or a missing "data" array returns the empty list without an exception.
		try {
			//将json格式字符串转化----得到key为字段名，value为对应字段的值
			JSONObject jsonObj=JSONObject.parseObject(content);
			JSONArray jsonArr=(JSONArray)jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.size(); i++) {
				// Per-entry try, so one malformed element drops just itself.
				try {
					DzhPojo p = new DzhPojo();
					JSONObject temp = jsonArr.getJSONObject(i);
					Integer id = temp.getInteger("id");
					p.setId(id);
					
					String baseClass = temp.getString("baseclass");
					// Either class field missing or "" drops the whole entry, for example
					// {"baseclass":"a","subclass":""} is skipped.
					if(baseClass == null || "".equalsIgnoreCase(baseClass)){
						continue;
					}
					p.setBaseClass(baseClass);
					String subClass = temp.getString("subclass");
					if(subClass == null || "".equalsIgnoreCase(subClass)){
						continue;
					}
					p.setSubClass(subClass);
					
					String title = temp.getString("title");
					if(title == null) title = "";
					p.setTitle(title);
					
					String content1 = temp.getString("content");
					if(content1 == null) content1 = "";
					p.setContent(content1);
					
					String ans = temp.getString("ans");
					if(ans == null) ans = "";
					p.setAns(ans);
					
					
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
					
					
					Integer hassc = temp.getInteger("hassc");
					if(hassc == null) hassc = 0;
					p.setHasSc(hassc);
					
					Integer isActive = temp.getInteger("isactive");
					if(isActive == null) isActive = 0;
					p.setIsActive(isActive);
					
					String trackMsg = temp.getString("trackmsg");
					if(trackMsg == null) trackMsg = "";
					p.setTrackMsg(trackMsg);
					
					Integer hasgz = temp.getInteger("hasgz");
					// Unlike the other flags, an absent hasgz becomes -1, so a real 0 from the
					// data stays distinguishable from a missing value.
					if(hasgz == null) hasgz = -1;
					p.setHasGz(hasgz);
					
					String createDate = temp.getString("createdate");
					if(createDate == null) createDate = "";
					p.setCreateDate(createDate);
					
					Integer hasZan = temp.getInteger("haszan");
					if(hasZan == null) hasZan = 0;
					p.setHasZan(hasZan);
					
					Integer htId = temp.getInteger("htid");
					if(htId == null) htId = 0;
					p.setHtId(htId);
					
					String httitle = temp.getString("httitle");
					// htId was already set above, and it is overwritten here, so
					// {"htid":5,"httitle":""} ends with htId 0 and htTitle "".
					if(httitle == null || "".equalsIgnoreCase(httitle)) {
						p.setHtId(0);
						httitle = "";
					}
					p.setHtTitle(httitle);
					Integer isVip = temp.getInteger("isvip");
					if(isVip == null) isVip = 0;
					p.setIsVip(isVip);
					
					String toushi = temp.getString("toushi");
					// A value of "0" is treated like null, so "0" becomes "" while any other
					// string is kept as is. The same rule applies to chenghao and biaoqian below.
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
		// The list holds only the entries that passed every check, in their original order.
		return cartoonList;
	}
}
