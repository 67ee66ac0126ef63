/*
 * Mutable Serializable record of user, item, text, date, image and counter fields, plus a flag and
 * an optional ad view. Every method is a plain getter or setter that reads or overwrites one field
 * with no checks. Fields start as null except zanCnt, hasGz, hasZan and itemDetailFlag, which have
 * fixed initial values.
 */
package com.dralevo.jiongx.pojo;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.Serializable;

public class CommentPojo implements Serializable {
    private Integer id;
    private Integer userId;
    private String userName;
    private String userImg;
    private Integer itemId;
    private String descr;
    private String createDate;
    private String imgs;
    private Integer isShf;
    /**
     * Primitive int, so the count is 0 rather than null when never set, and setZanCnt cannot store
     * null; a null Integer passed to it throws a NullPointerException when it is unboxed at the
     * call site.
     */
    private int zanCnt = 0;
    /**
     * Starts at -1, not 0, the same value XgsParse uses for a missing "hasgz"; setHasGz(null)
     * replaces it with null.
     */
    private Integer hasGz = -1;
    /**
     * Starts at 0, but unlike zanCnt it is boxed, so setHasZan can still store null.
     */
    private Integer hasZan = 0;

    private String baseClass;
    
    private String chenghao;
    private Integer isVip;
    private String toushi;
    private String biaoqian;
    
    /**
     * Holds a NativeExpressADView from the imported ad library; this class never creates or reads
     * it, and the setter only stores the reference.
     */
    private NativeExpressADView nativeExpressADView;

    /**
     * Starts false and changes only through setItemDetailFlag; no other member reads it.
     */
    private boolean itemDetailFlag = false;


    public String getBaseClass() {
        return baseClass;
    }

    public void setBaseClass(String baseClass) {
        this.baseClass = baseClass;
    }

    public Integer getHasGz() {
        return hasGz;
    }

    public void setHasGz(Integer hasGz) {
        this.hasGz = hasGz;
    }

    public Integer getHasZan() {
        return hasZan;
    }

    public void setHasZan(Integer hasZan) {
        this.hasZan = hasZan;
    }

    public String getChenghao() {
        return chenghao;
    }

    public void setChenghao(String chenghao) {
        this.chenghao = chenghao;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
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

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    public boolean isItemDetailFlag() {
        return itemDetailFlag;
    }

    public void setItemDetailFlag(boolean itemDetailFlag) {
        this.itemDetailFlag = itemDetailFlag;
    }

    public Integer getIsShf() {
        return isShf;
    }

    public void setIsShf(Integer isShf) {
        this.isShf = isShf;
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

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getItemId() {
        return itemId;
    }

    public int getZanCnt() {
        return zanCnt;
    }

    public void setZanCnt(int zanCnt) {
        this.zanCnt = zanCnt;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
