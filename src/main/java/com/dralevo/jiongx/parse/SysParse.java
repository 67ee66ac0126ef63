/*
 * Converts JSON response text into pojos for users, master posts, grouped items, comments, a root
 * comment with its likers, search suggestion titles and upload results. Every method is static and
 * stands alone with no shared state: it parses the text, reads the "data" array and copies fields
 * key by key. Most return an empty list when "code" is -1. The four record parsers (users,
 * masters, items, comments) also skip entries that lack required fields and fill missing optional
 * fields with "", 0 or -1. Each method catches Exception and returns whatever it gathered so far,
 * so a malformed entry can cut a list short instead of failing the call.
 */
package com.dralevo.jiongx.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.RootCommentPojo;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.SysMaterPojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

public class SysParse {
	/**
	 * Builds users from the "data" array. An entry is kept only if userid is non-zero and userimg,
	 * account, username and app are all non-empty. Other fields fall back to "" or 0, except
	 * hasgz, which falls back to -1. The result is an empty list when the text cannot be parsed,
	 * lacks "code", or has code -1.
	 */
	public static List<UserPojo> parseUserPojoJsonStr(String jsonStr)
			throws Exception {
		List<UserPojo> userList = new ArrayList<UserPojo>();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			// getInteger yields null when "code" is absent, and unboxing that into an int throws a
			// NullPointerException, which the catch at the end turns into an empty result.
			int code = topJson.getInteger("code");
			if (code == -1) {
				return userList;
			}
			JSONArray jsonArray = topJson.getJSONArray("data");
			// A missing or empty "data" array leaves the list empty without raising an error.
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject subJson = jsonArray.getJSONObject(i);
					UserPojo user = new UserPojo();
					Integer userId = subJson.getInteger("userid");
					if (userId == null) {
						userId = 0;
					}
					// A null userid was mapped to 0 just above, so this one test drops both
					// missing and zero ids.
					if (userId == 0) {
						continue;
					}
					user.setUserId(userId);
					// 用户头像
					String userImg = subJson.getString("userimg");
					// A continue throws away the partly filled user, because nothing reaches the
					// list until the final add, so a skip never leaves a half-built entry.
					if (userImg == null || "".equalsIgnoreCase(userImg)) {
						continue;
					}
					user.setImg(userImg);
					// 用户头像1
					String userImg1 = subJson.getString("userimg1");
					if (userImg1 == null) {
						userImg1 = "";
					}
					user.setImg1(userImg1);
					// 用户名
					String account = subJson.getString("account");
					// An entry without a non-empty account is dropped like the other required
					// fields.
					if (account == null || "".equalsIgnoreCase(account)) {
						continue;
					}
					// 用户昵称
					String userName = subJson
							.getString("username");
					if (userName == null || "".equalsIgnoreCase(userName)) {
						continue;
					}
					user.setUserName(userName);
					String userName1 = subJson
							.getString("username1");
					if (userName1 == null) {
						userName1 = "";
					}
					user.setUserName1(userName1);
					// 粉丝数
					Integer fensiCnt = subJson.getInteger("fensicnt");
					if (fensiCnt == null) {
						fensiCnt = 0;
					}
					user.setFensiCnt(fensiCnt);
					// 关注数
					Integer gzCnt = subJson.getInteger("gzcnt");
					if (gzCnt == null) {
						gzCnt = 0;
					}
					user.setGzCnt(gzCnt);
					// 用户级别
					Integer userLevel = subJson.getInteger("userlevel");
					if (userLevel == null) {
						userLevel = 0;
					}
					user.setUserLevel(userLevel);
					// 个人描述
					String descr = subJson.getString("descr");
					if (descr == null) {
						descr = "";
					}
					user.setDescr(descr);
					// 第二个个人描述
					String descr1 = subJson.getString("descr1");
					if (descr1 == null) {
						descr1 = "";
					}
					user.setDescr1(descr1);
					// 平台
					String platform = subJson.getString("platform");
					if (platform == null) {
						platform = "";
					}
					user.setPlatform(platform);
					// 手机号
					String mobile = subJson.getString("mobile");
					if (mobile == null) {
						mobile = "";
					}
					user.setMobile(mobile);
					// 这个用户是否人气最旺
					Integer hotPr = subJson.getInteger("hotpr");
					if (hotPr == null) {
						hotPr = 0;
					}
					user.setHotPr(hotPr);
					// 是否已将这个用户关注了，-1没有关注
					Integer hasGz = subJson.getInteger("hasgz");
					if (hasGz == null) {
						// The default is -1 rather than 0, so a missing hasgz reads the same as an
						// explicit "not followed".
						hasGz = -1;
					}
					user.setHasGz(hasGz);
					// 赞赏数目
					Integer zanCnt = subJson.getInteger("zancnt");
					if (zanCnt == null) {
						zanCnt = 0;
					}
					user.setZanCnt(zanCnt);

					// A missing or empty app still drops the entry, even though most setters have
					// already run, since the user is not yet in the list.
					String app = subJson.getString("app");
					if (app == null || "".equalsIgnoreCase(app)) {
						continue;
					}
					// 消息数量
					Integer msgCnt = subJson.getInteger("msgcnt");
					if (msgCnt == null) {
						msgCnt = 0;
					}
					user.setMsgCnt(msgCnt);
					// 投诺性质
					String toushi = subJson.getString("toushi");
					// The string "0" counts as no value: both "0" and "" become "", so callers
					// only need to test for empty. biaoqian and chenghao below follow the same
					// rule.
					if (toushi == null || "".equalsIgnoreCase(toushi)
							|| "0".equalsIgnoreCase(toushi)) {
						toushi = "";
					}
					user.setToushi(toushi);
					// 用户的标签
					String biaoqian = subJson.getString("biaoqian");
					if (biaoqian == null || "".equalsIgnoreCase(biaoqian)
							|| "0".equalsIgnoreCase(biaoqian)) {
						biaoqian = "";
					}
					user.setBiaoqian(biaoqian);
					// 用户的称号
					String chenghao = subJson
							.getString("chenghao");
					if (chenghao == null || "".equalsIgnoreCase(chenghao)
							|| "0".equalsIgnoreCase(chenghao)) {
						chenghao = "";
					}
					user.setChenghao(chenghao);
					// 是否是vip用户
					Integer isVip = subJson.getInteger("isvip");
					if (isVip == null) {
						isVip = 0;
					}
					user.setIsVip(isVip);
					userList.add(user);
				}
			}
		} catch (Exception exception) {

		}
		return userList;
	}

	/**
	 * Builds master posts. An entry is kept only with a non-zero id and non-empty baseclass and
	 * subclass. Other fields default to "" or 0, and hasgz defaults to -1. The "code" check and
	 * exception handling match the user parser.
	 */
	public static List<SysMaterPojo> parseSysMastersJsonStr(String jsonStr) {
		List<SysMaterPojo> list = new ArrayList<SysMaterPojo>();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			int code = topJson.getInteger("code");
			if (code == -1) {
				return list;
			}
			JSONArray jsonArray = topJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject subJson = jsonArray.getJSONObject(i);
					SysMaterPojo master = new SysMaterPojo();
					// index page primary key
					Integer id = subJson.getInteger("id");
					if (id == null || id == 0) {
						continue;
					}
					master.setId(id);
					// master base class
					String baseClass = subJson.getString("baseclass");
					if (baseClass == null || "".equalsIgnoreCase(baseClass)) {
						continue;
					}
					master.setBaseClass(baseClass);
					// sub class
					String subClass = subJson.getString("subclass");
					if (subClass == null || "".equalsIgnoreCase(subClass)) {
						continue;
					}
					master.setSubClass(subClass);
					// master title
					String title = subJson.getString("title");
					if (title == null) {
						title = "";
					}
					master.setTitle(title);
					// master image url
					String img = subJson.getString("img");
					if (img == null) {
						img = "";
					}
					master.setImg(img);
					// image width
					Integer width = subJson.getInteger("width");
					if (width == null) {
						width = 0;
					}
					master.setWidth(width);
					// image height
					Integer height = subJson.getInteger("height");
					if (height == null) {
						height = 0;
					}
					master.setHeight(height);
					// user id
					Integer userId = subJson.getInteger("userid");
					if (userId == null) {
						userId = 0;
					}
					master.setUserId(userId);
					// user image
					String userImg = subJson.getString("userimg");
					if (userImg == null) {
						userImg = "";
					}
					master.setUserImg(userImg);
					// user name
					String userName = subJson.getString("username");
					if (userName == null) {
						userName = "";
					}
					master.setUserName(userName);
					// creat date
					String createDate = subJson.getString("createdate");
					if (createDate == null) {
						createDate = "";
					}
					master.setCreateDate(createDate);
					// 赞赏数量
					Integer zanCnt = subJson.getInteger("zancnt");
					if (zanCnt == null) {
						zanCnt = 0;
					}
					master.setZanCnt(zanCnt);
					// 回复数目
					Integer commentCnt = subJson
							.getInteger("commentcnt");
					if (commentCnt == null) {
						commentCnt = 0;
					}
					master.setCommentCnt(commentCnt);
					// has been sc
					Integer hasSc = subJson.getInteger("hassc");
					if (hasSc == null) {
						hasSc = 0;
					}
					master.setHasSc(hasSc);
					// is active
					Integer isActive = subJson.getInteger("isactive");
					if (isActive == null) {
						isActive = 0;
					}
					master.setIsActive(isActive);
					// track message
					String trackMsg = subJson.getString("trackmsg");
					if (trackMsg == null) {
						trackMsg = "";
					}
					master.setTrackMsg(trackMsg);
					// has been gz
					Integer hasGz = subJson.getInteger("hasgz");
					if (hasGz == null) {
						hasGz = -1;
					}
					master.setHasGz(hasGz);
					// 这个帖子属于哪个话题
					Integer htId = subJson.getInteger("htid");
					if (htId == null) {
						htId = 0;
					}
					master.setHtId(htId);
					// 话题的标题
					String htTitle = subJson.getString("httitle");
					// A topic id is kept only together with its title. For example, htid 12 with a
					// missing or empty httitle ends as htId 0 and htTitle "", so callers can test
					// htId alone.
					if (htTitle == null || "".equalsIgnoreCase(htTitle)) {
						master.setHtId(0);
						htTitle = "";
					}
					master.setHtTitle(htTitle);
					list.add(master);
				}
			}
		} catch (Exception ep) {

		}
		return list;
	}

	/**
	 * Items arrive grouped: "data" is an array of arrays, and the nested loop flattens them in
	 * order into one list, so [[a,b],[c]] gives a, b, c. Each entry needs a non-zero id and a
	 * non-empty baseclass and subclass.
	 */
	public static List<SysItemPojo> parseSysItemsJsonStr(String jsonStr) {
		List<SysItemPojo> list = new ArrayList<SysItemPojo>();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			int code = topJson.getInteger("code");
			if (code == -1) {
				return list;
			}
			JSONArray jsonArray = topJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					// A null inner entry makes subArray.size() throw, which stops parsing and
					// returns the items collected so far.
					JSONArray subArray = jsonArray.getJSONArray(i);
					for (int j = 0; j < subArray.size(); j++) {
						JSONObject subJson = subArray.getJSONObject(j);
						// Null and empty objects are skipped here, before any field is read.
						if (subJson == null || subJson.size() <= 0) {
							continue;
						}
						SysItemPojo item = new SysItemPojo();
						// index page primary key
						Integer id = subJson.getInteger("id");
						if (id == null || id == 0) {
							continue;
						}
						item.setId(id);
						// master base class
						String baseClass = subJson
								.getString("baseclass");
						if (baseClass == null
								|| "".equalsIgnoreCase(baseClass)) {
							continue;
						}
						item.setBaseClass(baseClass);
						// sub class
						String subClass = subJson
								.getString("subclass");
						if (subClass == null || "".equalsIgnoreCase(subClass)) {
							continue;
						}
						item.setSubClass(subClass);
						// 图片地址
						String url = subJson.getString("url");
						if (url == null) {
							url = "";
						}
						item.setUrl(url);
						// 图片宽度
						Integer width = subJson
								.getInteger("width");
						if (width == null) {
							width = 0;
						}
						item.setWidth(width);
						// 图片高度
						Integer height = subJson.getInteger("height");
						if (height == null) {
							height = 0;
						}
						item.setHeight(height);
						// 描述
						String descr = subJson.getString("descr");
						if (descr == null) {
							descr = "";
						}
						item.setDescr(descr);
						// 赞赏数量
						Integer zanCnt = subJson.getInteger("zancnt");
						if (zanCnt == null) {
							zanCnt = 0;
						}
						item.setZanCnt(zanCnt);
						// 回复数目
						Integer commentCnt = subJson
								.getInteger("commentcnt");
						if (commentCnt == null) {
							commentCnt = 0;
						}
						item.setCommentCnt(commentCnt);
						// itemType
						String itemType = subJson
								.getString("itemtype");
						if (itemType == null) {
							itemType = "";
						}
						item.setItemType(itemType);
						// user id
						Integer userId = subJson.getInteger("userid");
						if (userId == null) {
							userId = 0;
						}
						item.setUserId(userId);
						// user image
						String userImg = subJson.getString("userimg");
						if (userImg == null) {
							userImg = "";
						}
						item.setUserImg(userImg);
						// user name
						String userName = subJson.getString("username");
						if (userName == null) {
							userName = "";
						}
						item.setUserName(userName);
						// item 属于哪个master
						Integer masterId = subJson.getInteger("pid");
						if (masterId == null) {
							masterId = 0;
						}
						item.setMasterId(masterId);
						// master title (帖子的标题）
						String title = subJson.getString("title");
						if (title == null) {
							title = "";
						}
						item.setTitle(title);
						// 是否关注
						Integer hasGz = subJson.getInteger("hasgz");
						if (hasGz == null) {
							hasGz = -1;
						}
						item.setHasGz(hasGz);
						// 是否收藏
						Integer hasSc = subJson.getInteger("hassc");
						// Here a missing hassc becomes -1, unlike the 0 default in
						// parseSysMastersJsonStr.
						if (hasSc == null) {
							hasSc = -1;
						}
						item.setHasSc(hasSc);
						// is active
						Integer isActive = subJson
								.getInteger("isactive");
						if (isActive == null) {
							isActive = 0;
						}
						item.setIsActive(isActive);
						// track message
						String trackMsg = subJson.getString("trackmsg");
						if (trackMsg == null) {
							trackMsg = "";
						}
						item.setTrackMsg(trackMsg);
						// 创建时间
						String createDate = subJson
								.getString("createdate");
						if (createDate == null) {
							createDate = "";
						}
						item.setCreateDate(createDate);
						// 是否赞过了
						Integer hasZan = subJson.getInteger("haszan");
						if (hasZan == null) {
							hasZan = 0;
						}
						item.setHasZan(hasZan);
						// 这个帖子是属于哪个话题的
						Integer htId = subJson.getInteger("htid");
						if (htId == null) {
							htId = 0;
						}
						item.setHtId(htId);
						// 话题的标题
						String htTitle = subJson.getString("httitle");
						// Same rule as for master posts: without a title, a topic id of, say, 7 is
						// reset to 0.
						if (htTitle == null || "".equalsIgnoreCase(htTitle)) {
							item.setHtId(0);
							htTitle = "";
						}
						item.setHtTitle(htTitle);
						list.add(item);
					}
				}
			}
		} catch (Exception exception) {

		}
		return list;
	}

	/**
	 * Builds comments. Each needs a non-zero id and a baseclass that is present; unlike the other
	 * parsers, an empty baseclass is accepted.
	 */
	public static List<CommentPojo> parseCommentJsonStr(String jsonStr) {
		List<CommentPojo> commentList = new ArrayList<CommentPojo>();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			int code = topJson.getInteger("code");
			if (code == -1) {
				return commentList;
			}
			JSONArray jsonArray = topJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject subJson = jsonArray.getJSONObject(i);
					CommentPojo item = new CommentPojo();
					// index page primary key
					Integer id = subJson.getInteger("id");
					if (id == null || id == 0) {
						continue;
					}
					item.setId(id);
					// master base class
					String baseClass = subJson.getString("baseclass");
					// Only null is rejected here, so an empty string passes.
					if (baseClass == null) {
						continue;
					}
					item.setBaseClass(baseClass);
					// 描述
					String descr = subJson.getString("descr");
					if (descr == null) {
						descr = "";
					}
					item.setDescr(descr);
					// creat date
					String createDate = subJson.getString("createdate");
					if (createDate == null) {
						createDate = "";
					}
					item.setCreateDate(createDate);
					// 帖子的id
					Integer itemId = subJson.getInteger("itemid");
					if (itemId == null) {
						itemId = 0;
					}
					item.setItemId(itemId);
					// user id
					Integer userId = subJson.getInteger("userid");
					if (userId == null) {
						userId = 0;
					}
					item.setUserId(userId);
					// user image
					String userImg = subJson.getString("userimg");
					if (userImg == null) {
						userImg = "";
					}
					item.setUserImg(userImg);
					// user name
					String userName = subJson.getString("username");
					if (userName == null) {
						userName = "";
					}
					item.setUserName(userName);
					// 赞赏数量
					Integer zanCnt = subJson.getInteger("zancnt");
					if (zanCnt == null) {
						zanCnt = 0;
					}
					item.setZanCnt(zanCnt);
					// 评论的图片
					String imgs = subJson.getString("imgs");
					if (imgs == null) {
						imgs = "";
					}
					item.setImgs(imgs);
					// 是否已审核
					Integer isShf = subJson.getInteger("isshf");
					if (isShf == null) {
						isShf = 0;
					}
					item.setIsShf(isShf);
					Integer hasGz = subJson.getInteger("hasgz");
					if (hasGz == null) {
						hasGz = -1;
					}
					item.setHasGz(hasGz);
					// 这个评论是否赞过了
					Integer hasZan = subJson.getInteger("haszan");
					if (hasZan == null) {
						hasZan = 0;
					}
					item.setHasZan(hasZan);
					// 用户回复时的投诺性质
					String toushi = subJson.getString("toushi");
					if (toushi == null || "".equalsIgnoreCase(toushi)
							|| "0".equalsIgnoreCase(toushi)) {
						toushi = "";
					}
					item.setToushi(toushi);
					// 用户的标签
					String biaoqian = subJson.getString("biaoqian");
					if (biaoqian == null || "".equalsIgnoreCase(biaoqian)
							|| "0".equalsIgnoreCase(biaoqian)) {
						biaoqian = "";
					}
					item.setBiaoqian(biaoqian);
					// 用户的称号
					String chenghao = subJson
							.getString("chenghao");
					if (chenghao == null || "".equalsIgnoreCase(chenghao)
							|| "0".equalsIgnoreCase(chenghao)) {
						chenghao = "";
					}
					item.setChenghao(chenghao);
					// 是否是vip用户
					Integer isVip = subJson.getInteger("isvip");
					if (isVip == null) {
						isVip = 0;
					}
					item.setIsVip(isVip);
					commentList.add(item);
				}
			}
		} catch (Exception exception) {

		}
		return commentList;
	}

	/**
	 * Reads only the first element of "data" and does not look at "code". img and descr default to
	 * "", but the numeric and user fields are passed straight from getInteger and getString and
	 * can be null when absent. A pojo is returned even on failure, holding whatever was set before
	 * the exception.
	 */
	public static RootCommentPojo parseRootComment(String jsonStr) {
		RootCommentPojo comment = new RootCommentPojo();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			JSONArray jsonArray = topJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				JSONObject subJson = jsonArray.getJSONObject(0);
				comment.setHasGz(subJson.getInteger("hasgz"));
				comment.setUserId(subJson.getInteger("userid"));
				comment.setUserImg(subJson.getString("userimg"));
				comment.setUserName(subJson.getString("username"));
				String img = subJson.getString("img");
				if (img == null) {
					img = "";
				}
				comment.setImg(img);
				String descr = subJson.getString("descr");
				if (descr == null) {
					descr = "";
				}
				comment.setDescr(descr);
				comment.setZanCnt(subJson.getInteger("zancnt"));
				comment.setWidth(subJson.getInteger("width"));
				comment.setHeight(subJson.getInteger("height"));
				comment.setHasZan(subJson.getInteger("haszan"));
				// If "zandetails" is absent, zanDetailArray is null and the loop throws; the catch
				// keeps the fields set above, but no likers are added.
				JSONArray zanDetailArray = subJson.getJSONArray("zandetails");
				for (int n = 0; n < zanDetailArray.size(); n++) {
					JSONObject itemObj = zanDetailArray.getJSONObject(n);
					UserPojo user = new UserPojo();
					user.setUserId(itemObj.getInteger("userid"));
					user.setUserName(itemObj.getString("username"));
					user.setImg(itemObj.getString("userimg"));
					// Each liker becomes a UserPojo carrying only id, name and image. It is
					// appended to the list that getZanDetails() returns, so the comment pojo must
					// supply that list.
					comment.getZanDetails().add(user);
				}

			}
		} catch (Exception ep) {

		}
		return comment;
	}

	/**
	 * Collects the "title" of each entry in order. A missing title is added as null rather than
	 * skipped, so the list size matches the size of "data".
	 */
	public static List<String> parSearchTjJsonStr(String jsonStr) {
		List<String> strList = new ArrayList<String>();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			int code = topJson.getInteger("code");
			if (code == -1) {
				return strList;
			}
			JSONArray jsonArray = topJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject subJson = jsonArray.getJSONObject(i);
					String title = subJson.getString("title");
					strList.add(title);
				}
			}
		} catch (Exception exception) {

		}
		return strList;
	}
	//解析上传操作返回的json数据
	public static List<UploadPojo> parUploadJsonStr(String jsonStr) {
		// Each upload result becomes one UploadPojo. jpg, width and height are stored as read and
		// may be null.
		List<UploadPojo> list = new ArrayList<UploadPojo>();
		try {
			JSONObject topJson = JSONObject.parseObject(jsonStr);
			int code = topJson.getInteger("code");
			if (code == -1) {
				return list;
			}
			JSONArray jsonArray = topJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					UploadPojo  upload= new UploadPojo();
					JSONObject  jsonObject= jsonArray.getJSONObject(i);
					String jpg = jsonObject.getString("jpg");
					String gif = jsonObject.getString("gif");
					if (gif==null) {
						gif="";
					}
					// subclass becomes "gif" only when gif has non-blank text after trimming. For
					// example, gif " " gives "jpg", while the gif field itself stays " ".
					String subclass = "jpg";
					if (gif!=null&&!"".equalsIgnoreCase(gif.trim())) {
						subclass = "gif";
					}
					Integer width = jsonObject.getInteger("width");
					Integer height = jsonObject.getInteger("height");
					upload.setJpg(jpg);
					upload.setGif(gif);
					upload.setWidth(width);
					upload.setHeight(height);
					upload.setSubclass(subclass);
					list.add(upload);
				}
			}
		} catch (Exception exception) {

		}
		return list;
	}
}
