/*
 * Turns JSON response text into lists of plain objects with fastjson: parsePL builds JiongPojo
 * items, each possibly carrying a subs list and a list of CommentPojo entries read from "shfs",
 * and parseChg builds ChgPojo records. Both read the top-level "data" array in order, skip entries
 * that lack required strings, and fill absent optional fields with defaults ("" for strings, 0 for
 * most integers, -1 for hasgz, 1 for grade). Each entry is parsed inside its own try, so a bad
 * entry is dropped while the loop goes on. If reading the outer document fails, the entries
 * collected so far are returned, so the result is never null.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.ChgPojo;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.JiongPojo;

import java.util.ArrayList;
import java.util.List;

public class JiongParse {

	/**
	 * Output order follows the "data" array, minus skipped entries; when jsonStr does not parse or
	 * has no "data" array, the chained call fails and the outer catch leaves the list empty.
	 */
	public static List<JiongPojo> parsePL(String jsonStr){
		List<JiongPojo> itemList=new ArrayList<JiongPojo>();
		try{
			JSONArray ja=JSONObject.parseObject(jsonStr).getJSONArray("data");
			for(int i=0;i<ja.size();i++){
				try{
					JiongPojo jp=new JiongPojo();
					JSONObject jo=ja.getJSONObject(i);
					// The id is stored as read, with no default, unlike the other numeric fields
					// below.
					jp.setId(jo.getInteger("id"));
					String baseClass=jo.getString("baseclass");
					// Comparing with "" through equalsIgnoreCase is only an emptiness check; an
					// entry with no baseclass or subclass is never added.
					if(baseClass==null || "".equalsIgnoreCase(baseClass)){
						// ignore this item
						continue;
					}
					jp.setBaseClass(baseClass);
					String subClss=jo.getString("subclass");
					if(subClss==null || "".equalsIgnoreCase(subClss)){
						// ignore this item
						continue;
					}
					jp.setSubClass(subClss);
					String title=jo.getString("title");
					if(title==null){title="";}
					jp.setTitle(title);
					String img=jo.getString("img");
					if(img==null){img="";}
					jp.setImg(img);
					String gif=jo.getString("gif");
					if(gif==null){gif="";}
					jp.setGif(gif);
					String content=jo.getString("content");
					if(content==null){content="";}
					jp.setContent(content);
					Integer zanCnt=jo.getInteger("zancnt");
					if(zanCnt==null){zanCnt=0;}
					jp.setZanCnt(zanCnt);
					Integer commentCnt=jo.getInteger("commentcnt");
					if(commentCnt==null){commentCnt=0;}
					jp.setCommentCnt(commentCnt);
					Integer width=jo.getInteger("width");
					if(width==null){width=0;}
					jp.setWidth(width);
					Integer height=jo.getInteger("height");
					if(height==null){height=0;}
					jp.setHeight(height);
					Integer userid=jo.getInteger("userid");
					if(userid==null){userid=0;}
					jp.setUserid(userid);
					String userName=jo.getString("username");
					if(userName==null){userName="";}
					jp.setUserName(userName);
					String userImg=jo.getString("userimg");
					if(userImg==null){userImg="";}
					jp.setUserImg(userImg);
					Integer hasSc=jo.getInteger("hassc");
					if(hasSc==null){hasSc=0;}
					jp.setHasSc(hasSc);
					Integer isActive=jo.getInteger("isactive");
					if(isActive==null){isActive=0;}
					jp.setIsActive(isActive);
					String trackMsg=jo.getString("trackmsg");
					if(trackMsg==null){trackMsg="";}
					jp.setTrackMsg(trackMsg);
					Integer hasGz=jo.getInteger("hasgz");
					// A missing hasgz becomes -1 rather than 0, so an absent value stays distinct
					// from an explicit 0.
					if(hasGz==null){hasGz=-1;}
					jp.setHasGz(hasGz);
					String createDate=jo.getString("createdate");
					if(createDate==null){createDate="";}
					jp.setCreateDate(createDate);
					Integer hasZan=jo.getInteger("haszan");
					if(hasZan==null){hasZan=0;}
					jp.setHasZan(hasZan);
					Integer htId=jo.getInteger("htid");
					if(htId==null){htId=0;}
					String htTitle=jo.getString("httitle");
					// A missing or empty httitle also clears htid, so both are set or both are
					// empty; for example htid 12 with httitle "" is stored as 0 and "".
					if(htTitle==null || "".equalsIgnoreCase(htTitle)){
						htId=0;
						htTitle="";
					}
					jp.setHtId(htId);
					jp.setHtTitle(htTitle);
					Integer isVip=jo.getInteger("isvip");
					if(isVip==null){isVip=0;}
					jp.setIsVip(isVip);

					String toushi=jo.getString("toushi");
					// The string "0" is treated like a missing value and stored as "", the same
					// rule used for chenghao and biaoqian below.
					if(toushi==null || "0".equalsIgnoreCase(toushi)){
						toushi="";
					}
					jp.setToushi(toushi);
					
					String chenghao=jo.getString("chenghao");
					if(chenghao==null || "0".equalsIgnoreCase(chenghao)){
						chenghao="";
					}
					jp.setChenghao(chenghao);
					
					String biaoqian=jo.getString("biaoqian");
					if(biaoqian==null || "0".equalsIgnoreCase(biaoqian)){
						biaoqian="";
					}
					jp.setBiaoqian(biaoqian);
					
					Integer cardId=jo.getInteger("cardid");
					if(cardId==null){cardId=0;}
					jp.setCardId(cardId);
					
					String votes=jo.getString("votes");
					// Only null is actually replaced here, since an empty string is replaced by
					// another empty string.
					if(votes==null || "".equalsIgnoreCase(votes)){votes="";}
					jp.setVotes(votes);
					
					Integer hasVote=jo.getInteger("hasvote");
					if(hasVote==null){hasVote=0;}
					jp.setHasVote(hasVote);
					
					Integer pid=jo.getInteger("pid");
					if(pid==null){pid=0;}
					jp.setPid(pid);
					
					JSONArray subJa=jo.getJSONArray("subs");
					// Sub entries carry only baseclass, subclass, img, gif, width and height. One
					// lacking baseclass or subclass is skipped without affecting the parent, so if
					// every sub is skipped the list holds just the parent.
					if(subJa!=null && subJa.size()>0){
						// the item itself comes first in its subs list
						List<JiongPojo> subJp=new ArrayList<JiongPojo>();
						// jp is added by reference, so code that walks subs and then descends into
						// each element's subs reaches jp again.
						subJp.add(jp);
						for(int j=0;j<subJa.size();j++){
							JiongPojo subPojo=new JiongPojo();
							JSONObject subJo=subJa.getJSONObject(j);
							String subBaseClass=subJo.getString("baseclass");
							if(subBaseClass==null || "".equalsIgnoreCase(subBaseClass)){
								// ignore this item
								continue;
							}
							subPojo.setBaseClass(subBaseClass);
							String subSubClass=subJo.getString("subclass");
							if(subSubClass==null || "".equalsIgnoreCase(subSubClass)){continue;}
							subPojo.setSubClass(subSubClass);
							String subImg=subJo.getString("img");
							if(subImg==null){subImg="";}
							subPojo.setImg(subImg);
							String subGif=subJo.getString("gif");
							if(subGif==null){subGif="";}
							subPojo.setGif(subGif);
							Integer subWidth=subJo.getInteger("width");
							if(subWidth==null){subWidth=0;}
							subPojo.setWidth(subWidth);
							Integer subHeight=subJo.getInteger("height");
							if(subHeight==null){subHeight=0;}
							subPojo.setHeight(subHeight);
							subJp.add(subPojo);
						}
						jp.setSubs(subJp);
					}
					
					// Comment entries are skipped when id is null or 0 or baseclass is null;
					// unlike items, an empty baseclass is accepted here.
					JSONArray shArr=jo.getJSONArray("shfs");
					if(shArr!=null && shArr.size()>0){
						List<CommentPojo> cml=new ArrayList<CommentPojo>();
						for(int k=0;k<shArr.size();k++){
							CommentPojo cp=new CommentPojo();
							JSONObject cpJo=shArr.getJSONObject(k);
							Integer cpId=cpJo.getInteger("id");
							// The null test must come first, because comparing an Integer with 0
							// unboxes it and a null would throw.
							if(cpId==null || cpId==0){continue;}
							cp.setId(cpId);
							String cpBaseClass=cpJo.getString("baseclass");
							if(cpBaseClass==null){continue;}
							cp.setBaseClass(cpBaseClass);
							String cpTitle=cpJo.getString("descr");
							if(cpTitle==null){cpTitle="";}
							cp.setDescr(cpTitle);
							String cpCreateDate=cpJo.getString("createdate");
							if(cpCreateDate==null){cpCreateDate="";}
							cp.setCreateDate(cpCreateDate);
							Integer cpItemId=cpJo.getInteger("itemid");
							if(cpItemId==null){cpItemId=0;}
							cp.setItemId(cpItemId);
							Integer cpUserId=cpJo.getInteger("userid");
							if(cpUserId==null){cpUserId=0;}
							cp.setUserId(cpUserId);
							String cpUserImg=cpJo.getString("userimg");
							if(cpUserImg==null){cpUserImg="";}
							cp.setUserImg(cpUserImg);
							String cpUserName=cpJo.getString("username");
							if(cpUserName==null){cpUserName="";}
							cp.setUserName(cpUserName);
							Integer cpZanCnt=cpJo.getInteger("zancnt");
							if(cpZanCnt==null){cpZanCnt=0;}
							cp.setZanCnt(cpZanCnt);
							String cpImgs=cpJo.getString("imgs");
							if(cpImgs==null){cpImgs="";}
							cp.setImgs(cpImgs);
							Integer cpIsShf=cpJo.getInteger("isshf");
							if(cpIsShf==null){cpIsShf=0;}
							cp.setIsShf(cpIsShf);
							Integer cpHasGz=cpJo.getInteger("hasgz");
							if(cpHasGz==null){cpHasGz=-1;}
							cp.setHasGz(cpHasGz);
							Integer cpHasZan=cpJo.getInteger("haszan");
							if(cpHasZan==null){cpHasZan=0;}
							cp.setHasZan(cpHasZan);
							
							String cpToushi=cpJo.getString("toushi");
							// For comments both "" and "0" are normalized to "", as for biaoqian
							// and chenghao below.
							if(cpToushi==null || "".equalsIgnoreCase(cpToushi) || "0".equalsIgnoreCase(cpToushi)){
								cpToushi="";
							}
							cp.setToushi(cpToushi);
							
							String cpBiaoqian=cpJo.getString("biaoqian");
							if(cpBiaoqian==null || "".equalsIgnoreCase(cpBiaoqian)
									             || "0".equalsIgnoreCase(cpBiaoqian)){
								cpBiaoqian="";
							}
							cp.setBiaoqian(cpBiaoqian);
							
							String cpChenghao=cpJo.getString("chenghao");
							if(cpChenghao==null || "".equalsIgnoreCase(cpChenghao)
												|| "0".equalsIgnoreCase(cpChenghao)){
								cpChenghao="";
							}
							cp.setChenghao(cpChenghao);
							Integer cpIsVip=cpJo.getInteger("isvip");
							if(cpIsVip==null){cpIsVip=0;}
							cp.setIsVip(cpIsVip);
							
							cml.add(cp);
						}
						jp.setShs(cml);
					}
					// An item is added only after its subs and comments are parsed; any exception
					// earlier in the entry goes to the catch below and the item is dropped.
					itemList.add(jp);
				}catch(Exception e){
					continue;
				}
			}
		}catch(Exception e){
			// no need to care
		}
		return itemList;
	}
	
	/**
	 * Follows the same error handling as parsePL: baseclass, title, ans and choices must all be
	 * non-empty or the entry is skipped, and a failure on the whole document yields an empty or
	 * partial list.
	 */
	public static List<ChgPojo> parseChg(String jsonStr){
		List<ChgPojo> chgList=new ArrayList<ChgPojo>();
		try{
			JSONArray ja=JSONObject.parseObject(jsonStr).getJSONArray("data");
			for(int i=0;i<ja.size();i++){
				try{
					ChgPojo cp=new ChgPojo();
					JSONObject jo=ja.getJSONObject(i);
					cp.setId(jo.getInteger("id"));
					String baseClass=jo.getString("baseclass");
					if(baseClass==null || "".equalsIgnoreCase(baseClass)){continue;}
					cp.setBaseClass(baseClass);
					String title=jo.getString("title");
					if(title==null || "".equalsIgnoreCase(title)){continue;}
					cp.setTitle(title);
					String ans=jo.getString("ans");
					if(ans==null || "".equalsIgnoreCase(ans)){continue;}
					cp.setAns(ans);
					String choices=jo.getString("choices");
					if(choices==null || "".equalsIgnoreCase(choices)){continue;}
					cp.setChoices(choices);
					Integer grade=jo.getInteger("grade");
					// A missing grade defaults to 1, not 0.
					if(grade==null){grade=1;}
					cp.setGrade(grade);
					chgList.add(cp);
				}catch(Exception e){}
			}
		}catch(Exception e){}
		return chgList;
	}
}
