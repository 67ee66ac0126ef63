/*
 * Serializable base type for the content items that SystemUtils shares, such as JiongPojo, DzhPojo
 * and XgsArticlePojo. It holds the item id and title, counters, per-user flags, classification
 * strings, topic id and title, and an optional native ad view. The constructor seeds the counters
 * and flags, so a new item starts with zero counts and hasGz at -1 even before any parser fills
 * it.
 */
package com.dralevo.leky.godlibs.pojo;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.Serializable;

public class ObjBasePojo implements Serializable {

    private Integer id; //id编号
    private String title; //标题
    private Integer zanCnt; //点赞数量
    private Integer hasZan; //当前用户是否点赞
    private Integer hasGz; //当前用户是否关注作者
    private Integer commentCnt; //评论数量
    private Integer hasSc; //是否收藏
    private Integer isVip;//作者是否vip
    private String trackMsg;
    private Integer isActive;
    private String createDate;
    private String baseClass;
    private String subClass;
    private String toushi;
    private String chenghao; //称号
    private String biaoqian; //标签
    /**
     * Optional ad view carried with the item data. It stays null unless setNativeExpressADView is
     * called.
     */
    private NativeExpressADView nativeExpressADView;

    private Integer htId; //话题id
    private String htTitle; //话题标题

    /**
     * Fields not set here, such as id, title, isVip, isActive, the strings and htId, start as
     * null.
     */
    public ObjBasePojo() {
        this.zanCnt = 0;
        this.hasZan = 0;
        // hasGz starts at -1 while the other flags start at 0. XgsParse applies the same -1 when
        // hasgz is absent from the JSON.
        this.hasGz = -1;
        this.commentCnt = 0;
        this.hasSc = 0;
    }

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

    public void setZanCnt(Integer zanCnt) {
        // Null or negative counts are stored as 0, so setZanCnt(-3) stores 0. This is the only
        // setter with such a guard: setCommentCnt and the flag setters store whatever they are
        // given, including null.
        if (zanCnt == null || zanCnt < 0) {
            zanCnt = 0;
        }
        this.zanCnt = zanCnt;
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
