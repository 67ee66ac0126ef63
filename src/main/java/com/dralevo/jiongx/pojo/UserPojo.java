/*
 * Mutable Serializable record of user fields: id, names, descriptions, counts, images, platform,
 * account, app and mobile strings, level and short display strings. Every method is a plain getter
 * or setter with no checks or derived values. hasGz is the only field with an initial value, and
 * all others are null until set.
 */
package com.dralevo.jiongx.pojo;

import java.io.Serializable;

public class UserPojo implements Serializable {
	private Integer userId;	
	private String userName;
	private String descr;
	/**
	 * fensiCnt and gzCnt are boxed and start as null, not 0, so unboxing them before they are set
	 * throws.
	 */
	private Integer fensiCnt;
	private Integer gzCnt;
	/**
	 * Boxed with no default and set without clamping, unlike zanCnt in ObjBasePojo, so it can be
	 * null or negative.
	 */
	private Integer zanCnt;
	private String img;
	/**
	 * Starts at -1, the same initial value as hasGz in CommentPojo and ObjBasePojo.
	 */
	private Integer hasGz = -1;
	private Integer hotPr;
	private String platform;
	private String account;
	private Integer userLevel;
	private String app;
	private Integer msgCnt;
	private String mobile;
	/**
	 * img1, userName1 and descr1 are separate fields from img, userName and descr; no setter
	 * copies or syncs one to the other.
	 */
	private String img1;
	private String userName1;
	private String descr1;
	
	private String chenghao;
	private String toushi;
	private String biaoqian;
	/**
	 * Null until set, so callers unboxing getIsVip must handle null.
	 */
	private Integer isVip;
	
	public Integer getIsVip() {
		return isVip;
	}


	public void setIsVip(Integer isVip) {
		this.isVip = isVip;
	}


	public String getChenghao() {
		return chenghao;
	}


	public void setChenghao(String chenghao) {
		this.chenghao = chenghao;
	}


	public String getToushi() {
		return toushi;
	}


	public void setToushi(String toushi) {
		this.toushi = toushi;
	}


	public String getBiaoqian() {
		return biaoqian;
	}


	public void setBiaoqian(String biaoqian) {
		this.biaoqian = biaoqian;
	}


	public String getUserName1() {
		return userName1;
	}


	public void setUserName1(String userName1) {
		this.userName1 = userName1;
	}


	public String getImg1() {
		return img1;
	}


	public void setImg1(String img1) {
		this.img1 = img1;
	}


	public String getDescr1() {
		return descr1;
	}


	public void setDescr1(String descr1) {
		this.descr1 = descr1;
	}


	public Integer getMsgCnt() {
		return msgCnt;
	}


	public void setMsgCnt(Integer msgCnt) {
		this.msgCnt = msgCnt;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getPlatform() {
		return platform;
	}


	public void setPlatform(String platform) {
		this.platform = platform;
	}


	public String getAccount() {
		return account;
	}


	public void setAccount(String account) {
		this.account = account;
	}


	public String getApp() {
		return app;
	}


	public void setApp(String app) {
		this.app = app;
	}


	public Integer getZanCnt() {
		return zanCnt;
	}


	public void setZanCnt(Integer zanCnt) {
		this.zanCnt = zanCnt;
	}


	public Integer getHasGz() {
		return hasGz;
	}


	/**
	 * Stores any value, null included, replacing the -1 default.
	 */
	public void setHasGz(Integer hasGz) {
		this.hasGz = hasGz;
	}


	public Integer getHotPr() {
		return hotPr;
	}


	public void setHotPr(Integer hotPr) {
		this.hotPr = hotPr;
	}


	public String getDescr() {
		return descr;
	}


	public void setDescr(String descr) {
		this.descr = descr;
	}


	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}


	public Integer getUserId() {
		return userId;
	}


	public void setUserId(Integer userId) {
		this.userId = userId;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public Integer getFensiCnt() {
		return fensiCnt;
	}


	public void setFensiCnt(Integer fensiCnt) {
		this.fensiCnt = fensiCnt;
	}


	public Integer getGzCnt() {
		return gzCnt;
	}


	public void setGzCnt(Integer gzCnt) {
		this.gzCnt = gzCnt;
	}


	/**
	 * Returns null until setUserLevel has been called; there is no default level.
	 */
	public Integer getUserLevel() {
		return userLevel;
	}


	public void setUserLevel(Integer userLevel) {
		this.userLevel = userLevel;
	}
}
