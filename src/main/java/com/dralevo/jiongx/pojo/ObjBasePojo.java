/*
 * Mutable Serializable record of an id, title, class names, date, counters, flags, several short
 * strings and an optional ad view. All members are getters and setters, and setZanCnt alone checks
 * its input, clamping it to a non-negative value. Five boxed fields start at fixed values and the
 * rest start as null.
 */
package com.dralevo.jiongx.pojo;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.Serializable;

public class ObjBasePojo implements Serializable {
    private Integer id;
    private String title;
    /**
     * Starts at 0, and because setZanCnt clamps, it never becomes null or negative.
     */
    private Integer zanCnt = 0;
    private Integer hasZan = 0;
    /**
     * Starts at -1 rather than 0, the same value XgsParse uses for a missing "hasgz"; setHasGz
     * stores any value, null included.
     */
    private Integer hasGz = -1;
    /**
     * Starts at 0, but setCommentCnt does not clamp, so unlike zanCnt it can be set to null or a
     * negative number.
     */
    private Integer commentCnt = 0;
    private Integer hasSc = 0;
    private Integer isActive;
    private String trackMsg;
    private String baseClass;
    private String subClass;
    private String chenghao;
    private Integer isVip;
    private String toushi;
    private String biaoqian;
    private String createDate;
    private Integer htId;
    private String htTitle;
    /**
     * Only stored and returned; no member of this class creates or uses the view.
     */
    private NativeExpressADView nativeExpressADView;

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    public Integer getHtId() {
        return htId;
    }

    public void setHtId(Integer htId) {
        this.htId = htId;
    }

    public String getHtTitle() {
        return htTitle;
    }

    public void setHtTitle(String htTitle) {
        this.htTitle = htTitle;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Integer getHasGz() {
        return hasGz;
    }

    public void setHasGz(Integer hasGz) {
        this.hasGz = hasGz;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public String getTrackMsg() {
        return trackMsg;
    }

    public void setTrackMsg(String trackMsg) {
        this.trackMsg = trackMsg;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getZanCnt() {
        return zanCnt;
    }

    /**
     * Null and every negative value are stored as 0, so zanCnt stays non-null and non-negative
     * after construction and any setter call; e.g. setZanCnt(-3) and setZanCnt(null) both leave 0,
     * while setZanCnt(5) stores 5.
     */
    public void setZanCnt(Integer zanCnt) {
        this.zanCnt = zanCnt == null || zanCnt < 0 ? 0 : zanCnt;
    }

    public Integer getHasZan() {
        return hasZan;
    }

    public void setHasZan(Integer hasZan) {
        this.hasZan = hasZan;
    }

    public Integer getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public Integer getHasSc() {
        return hasSc;
    }

    public void setHasSc(Integer hasSc) {
        this.hasSc = hasSc;
    }

    public String getBaseClass() {
        return baseClass;
    }

    public void setBaseClass(String baseClass) {
        this.baseClass = baseClass;
    }

    public String getSubClass() {
        return subClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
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

    public String getChenghao() {
        return chenghao;
    }

    public void setChenghao(String chenghao) {
        this.chenghao = chenghao;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }
}
