/*
 * Turns fastjson-parsed response text into lists of pojos. parsePL reads the "data" array into
 * JiongPojo items, each of which may carry a nested image list from "subs" and a CommentPojo list
 * from "shfs". parseChg reads the "data" array into ChgPojo items. Both methods are static and
 * hold no state. Entries missing a required field are skipped, absent optional fields get "" or a
 * numeric default, and parse failures are swallowed, so callers get a possibly empty list instead
 * of an exception.
 */
package com.dralevo.leky.godlibs.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.pojo.ChgPojo;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;

import java.util.ArrayList;
import java.util.List;

public class JiongParse {
	
	/**
	 * Returns a non-null list in "data" order. If the text can't be parsed or has no "data" array,
	 * the outer catch swallows the exception and the list comes back empty. The per-entry try
	 * means one malformed element, such as a non-object entry or a field getInteger can't convert,
	 * drops only that element.
	 */
	public static  List<JiongPojo> parsePL(String plBack){
		List<JiongPojo> pls=new ArrayList<JiongPojo>();
		try{
			JSONObject json=JSONObject.parseObject(plBack);
			JSONArray array=json.getJSONArray("data");
			for(int i=0;i<array.size();i++){
				try{
					JiongPojo pojo=new JiongPojo();
					JSONObject jObj=array.getJSONObject(i);
					// id gets no default and may stay null, unlike the other integer fields.
					Integer id=jObj.getInteger("id");
					pojo.setId(id);
					String baseClass=jObj.getString("baseclass");
					// baseclass and subclass are required, and a missing or empty value drops the
					// whole entry.
					if(baseClass==null||"".equalsIgnoreCase(baseClass)){
						continue;
					}
					pojo.setBaseClass(baseClass);
					String subClass=jObj.getString("subclass");
					if(subClass==null||"".equalsIgnoreCase(subClass)){
						continue;
					}	
					pojo.setSubClass(subClass);
					String title=jObj.getString("title");
					if(title==null){
						title="";
					}
					pojo.setTitle(title);
					String img=jObj.getString("img");
					if(img==null){
						img="";
					}
					pojo.setImg(img);
					String gif=jObj.getString("gif");
					if(gif==null){
						gif="";
					}
					pojo.setGif(gif);
					String content=jObj.getString("content");
					if(content==null){
						content="";
					}
					pojo.setContent(content);
					Integer zanCnt=jObj.getInteger("zancnt");
					if(zanCnt==null){
						zanCnt=0;
					}
					pojo.setZanCnt(zanCnt);
					Integer commentCnt=jObj.getInteger("commentcnt");
					if(commentCnt==null){
						commentCnt=0;
					}
					pojo.setCommentCnt(commentCnt);
					Integer width=jObj.getInteger("width");
					if(width==null){
						width=0;
					}
					pojo.setWidth(width);
					Integer height=jObj.getInteger("height");
					if(height==null){
						height=0;
					}
					pojo.setHeight(height);
					Integer userid=jObj.getInteger("userid");
					if(userid==null){
						userid=0;
					}
					pojo.setUserid(userid);
					String userName=jObj.getString("username");
					if(userName==null){
						userName="";
					}
					pojo.setUserName(userName);
					String userImg=jObj.getString("userimg");
					if(userImg==null){
						userImg="";
					}
					pojo.setUserImg(userImg);
					Integer hasSc=jObj.getInteger("hassc");
					if(hasSc==null){
						hasSc=0;
					}
					pojo.setHasSc(hasSc);
					Integer isActive=jObj.getInteger("isactive");
					if(isActive==null){
						isActive=0;
					}
					pojo.setIsActive(isActive);
					String trackMsg=jObj.getString("trackmsg");
					if(trackMsg==null){
						trackMsg="";
					}
					pojo.setTrackMsg(trackMsg);
					// hasgz defaults to -1 rather than 0, so an absent value stays distinguishable
					// from an explicit 0.
					Integer hasGz=jObj.getInteger("hasgz");
					if(hasGz==null){
						hasGz=-1;
					}
					pojo.setHasGz(hasGz);
					String createDate=jObj.getString("createdate");
					if(createDate==null){
						createDate="";
					}
					pojo.setCreateDate(createDate);
					Integer hasZan=jObj.getInteger("haszan");
					if(hasZan==null){
						hasZan=0;
					}
					pojo.setHasZan(hasZan);
					Integer htId=jObj.getInteger("htid");
					if(htId==null){
						htId=0;
					}
					pojo.setHtId(htId);
					String htTitle=jObj.getString("httitle");
					// An empty topic title also clears the topic id. For example, htid 12 with
					// httitle "" yields htId 0 and htTitle "".
					if(htTitle==null||"".equalsIgnoreCase(htTitle)){
						pojo.setHtId(0);
						htTitle="";
					}	
					pojo.setHtTitle(htTitle);
					Integer isVip=jObj.getInteger("isvip");
					if(isVip==null){
						isVip=0;
					}
					pojo.setIsVip(isVip);
					String toushi=jObj.getString("toushi");
					// The string "0" is treated the same as absent for toushi, chenghao and
					// biaoqian, so "0" becomes "".
					if(toushi==null||"0".equalsIgnoreCase(toushi)){
						toushi="";
					}
					pojo.setToushi(toushi);
					String chenghao=jObj.getString("chenghao");
					if(chenghao==null||"0".equalsIgnoreCase(chenghao)){
						chenghao="";
					}
					pojo.setChenghao(chenghao);
					String biaoqian=jObj.getString("biaoqian");
					if(biaoqian==null||"0".equalsIgnoreCase(biaoqian)){
						biaoqian="";
					}
					pojo.setBiaoqian(biaoqian);
					Integer cardId=jObj.getInteger("cardid");
					if(cardId==null){
						cardId=0;
					}
					pojo.setCardId(cardId);
					Integer pid=jObj.getInteger("pid");
					if(pid==null){
						pid=0;
					}
					pojo.setPid(pid);
					JSONArray subJSs=jObj.getJSONArray("subs");
					// Each nested entry keeps only its class and image fields, and one missing
					// baseclass or subclass is skipped. For example, subs with three elements
					// where one lacks subclass gives a list of three: the parent plus two. An
					// exception inside this loop skips the entire parent item through the outer
					// per-entry catch. When subs is absent or empty, setSubs is never called.
					if(subJSs!=null&&subJSs.size()>0){
						// the parent item itself is the first entry of its subs list
						List<JiongPojo> subPls=new ArrayList<JiongPojo>();
						subPls.add(pojo);
						for(int j=0;j<subJSs.size();j++){
							JiongPojo subPojo=new JiongPojo();
							JSONObject subJS=subJSs.getJSONObject(j);
							String subBaseClass=subJS.getString("baseclass");
							if(subBaseClass==null||"".equalsIgnoreCase(subBaseClass)){
								continue;
							}
							subPojo.setBaseClass(subBaseClass);
							String subSubClass=subJS.getString("subclass");
							if(subSubClass==null||"".equalsIgnoreCase(subSubClass)){
								continue;
							}	
							subPojo.setSubClass(subSubClass);
							String subImg=subJS.getString("img");
							if(subImg==null){
								subImg="";
							}
							subPojo.setImg(subImg);
							String subGif=subJS.getString("gif");
							if(subGif==null){
								subGif="";
							}
							subPojo.setGif(subGif);
							Integer subWidth=subJS.getInteger("width");
							if(subWidth==null){
								subWidth=0;
							}
							subPojo.setWidth(subWidth);
							Integer subHeight=subJS.getInteger("height");
							if(subHeight==null){
								subHeight=0;
							}
							subPojo.setHeight(subHeight);
							subPls.add(subPojo);
						}
						pojo.setSubs(subPls);
					}
					JSONArray shfJSs=jObj.getJSONArray("shfs");
					// Comments need a non-zero id and a non-null baseclass, though an empty
					// baseclass is accepted here, unlike for the parent item. Skipped comments
					// leave no gap in the list. When shfs is absent or empty, setShs is not
					// called.
					if(shfJSs!=null&&shfJSs.size()>0){
						List<CommentPojo> shs=new ArrayList<CommentPojo>();
						for(int k=0;k<shfJSs.size();k++){
							CommentPojo shPojo=new CommentPojo();
							JSONObject shJS=shfJSs.getJSONObject(k);
							Integer shId=shJS.getInteger("id");
							if(shId==null||shId==0){
								continue;
							}
							shPojo.setId(shId);
							String shBaseClass=shJS.getString("baseclass");
							if(shBaseClass==null){
								continue;
							}
							shPojo.setBaseClass(shBaseClass);
							String shDescr=shJS.getString("descr");
							if(shDescr==null){
								shDescr="";
							}
							shPojo.setDescr(shDescr);
							Integer subCnt=shJS.getInteger("subcnt");
							if(subCnt==null){
								subCnt=0;
							}
							shPojo.setSubCnt(subCnt);
							String shCreateDate=shJS.getString("createdate");
							if(shCreateDate==null){
								shCreateDate="";
							}
							shPojo.setCreateDate(shCreateDate);
							Integer shItemId=shJS.getInteger("itemid");
							if(shItemId==null){
								shItemId=0;
							}
							shPojo.setItemId(shItemId);
							Integer shPid=shJS.getInteger("pid");
							if(shPid==null){
								shPid=0;
							}
							shPojo.setPid(shPid);
							Integer shUserId=shJS.getInteger("userid");
							if(shUserId==null){
								shUserId=0;
							}
							shPojo.setUserId(shUserId);
							String shUserImg=shJS.getString("userimg");
							if(shUserImg==null){
								shUserImg="";
							}
							shPojo.setUserImg(shUserImg);
							String shUserName=shJS.getString("username");
							if(shUserName==null){
								shUserName="";
							}
							shPojo.setUserName(shUserName);
							Integer shZanCnt=shJS.getInteger("zancnt");
							if(shZanCnt==null){
								shZanCnt=0;
							}
							shPojo.setZanCnt(shZanCnt);
							String shImg=shJS.getString("img");
							if(shImg==null){
								shImg="";
							}
							shPojo.setImg(shImg);
							Integer shWidth=shJS.getInteger("width");
							if(shWidth==null){
								shWidth=0;
							}
							shPojo.setWidth(shWidth);
							Integer shHeight=shJS.getInteger("height");
							if(shHeight==null){
								shHeight=0;
							}
							shPojo.setHeight(shHeight);
							Integer shIsShf=shJS.getInteger("isshf");
							if(shIsShf==null){
								shIsShf=0;
							}
							shPojo.setIsShf(shIsShf);
							Integer shHasGz=shJS.getInteger("hasgz");
							if(shHasGz==null){
								// The comment's hasgz uses the same -1 default as the parent item.
								shHasGz=-1;
							}
							shPojo.setHasGz(shHasGz);
							Integer shHasZan=shJS.getInteger("haszan");
							if(shHasZan==null){
								shHasZan=0;
							}
							shPojo.setHasZan(shHasZan);
							String shToushi=shJS.getString("toushi");
							// Comments blank both "" and "0" for toushi, biaoqian and chenghao.
							// The parent item checks only for "0", but an empty string stays ""
							// either way.
							if(shToushi==null||"".equalsIgnoreCase(shToushi)||"0".equalsIgnoreCase(shToushi)){
								shToushi="";
							}
							shPojo.setToushi(shToushi);
							String shBiaoqian=shJS.getString("biaoqian");
							if(shBiaoqian==null||"".equalsIgnoreCase(shBiaoqian)||"0".equalsIgnoreCase(shBiaoqian)){
								shBiaoqian="";
							}
							shPojo.setBiaoqian(shBiaoqian);
							String shChenghao=shJS.getString("chenghao");
							if(shChenghao==null||"".equalsIgnoreCase(shChenghao)||"0".equalsIgnoreCase(shChenghao)){
								shChenghao="";
							}
							shPojo.setChenghao(shChenghao);
							Integer shIsVip=shJS.getInteger("isvip");
							if(shIsVip==null){
								shIsVip=0;
							}
							shPojo.setIsVip(shIsVip);
							shs.add(shPojo);
						}
						pojo.setShs(shs);
					}
					// The item is added only after its subs and comments parse completely, so a
					// failure anywhere in it drops the item rather than adding a half-filled one.
					pls.add(pojo);
				}catch(Exception e){
					continue;
				}
			}
		}catch(Exception e){
		}
		return pls;
	}
	
	/**
	 * Same error handling as parsePL. An unparseable text or missing "data" gives an empty list,
	 * and a bad element is skipped. Here baseclass, title, ans and choices are all required
	 * non-empty strings, and any one missing drops the entry.
	 */
	public static  List<ChgPojo> parseChg(String chgBack){
		List<ChgPojo> cps=new ArrayList<ChgPojo>();
		try{
			JSONObject json=JSONObject.parseObject(chgBack);
			JSONArray dataArr=json.getJSONArray("data");
			for(int i=0;i<dataArr.size();i++){
				try{
					ChgPojo cp=new ChgPojo();
					JSONObject subObj=dataArr.getJSONObject(i);
					// As in parsePL, id is set even when null.
					Integer id=subObj.getInteger("id");
					cp.setId(id);
					String baseClass=subObj.getString("baseclass");
					if(baseClass==null||"".equalsIgnoreCase(baseClass)){
						continue;
					}
					cp.setBaseClass(baseClass);
					String title=subObj.getString("title");
					if(title==null||"".equalsIgnoreCase(title)){
						continue;
					}
					cp.setTitle(title);
					String ans=subObj.getString("ans");
					if(ans==null||"".equalsIgnoreCase(ans)){
						continue;
					}
					cp.setAns(ans);
					String choices=subObj.getString("choices");
					if(choices==null||"".equalsIgnoreCase(choices)){
						continue;
					}
					cp.setChoices(choices);
					// grade defaults to 1, not 0, when absent. An entry with no grade field is
					// stored with grade 1.
					Integer grade=subObj.getInteger("grade");
					if(grade==null){
						grade=1;
					}
					cp.setGrade(grade);

					cps.add(cp);
				}catch(Exception e){
					continue;
				}
			}
		}catch(Exception e){
		}
		return cps;
	}
}
