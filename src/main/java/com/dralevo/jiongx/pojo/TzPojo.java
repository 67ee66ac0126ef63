/*
 * Mutable holder for one post, with a getter and setter for each data field, and every value
 * stored as given. It also holds an ad view from com.qq.e.ads that has a getter but no setter and
 * is never assigned in this class, so it is not set the way the data fields are.
 */
package com.dralevo.jiongx.pojo;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * A post in a topic, filled by HtParse.parseTz; img is cleared when width or height is missing.
 */
public class TzPojo {
    private Integer id;
    private String baseClass;
    private String subClass;
    private String title;
    /**
     * img and gif are separate fields; callers choose which one to show, and the class does not
     * require either of them to be set.
     */
    private String img;
    private String gif;
    private String content;
    /**
     * Boxed Integer: width and height may be null, so a caller that computes an aspect ratio such
     * as height * viewWidth / width must check both first.
     */
    private Integer width;
    private Integer height;
    private Integer htId;
    private String htTitle;
    private Integer userId;
    private String userName;
    private String userImg;
    private Integer zanCnt;
    /**
     * Stored as an Integer, not a boolean, so it can also be null when it was never set.
     */
    private Integer hasZan;
    /**
     * This is the only field without a setter; it holds a view object rather than parsed data, so
     * it is not one of the post's plain values.
     */
    private NativeExpressADView nativeExpressADView;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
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

    public Integer getZanCnt() {
        return zanCnt;
    }

    public void setZanCnt(Integer zanCnt) {
        this.zanCnt = zanCnt;
    }

    public Integer getHasZan() {
        return hasZan;
    }

    public void setHasZan(Integer hasZan) {
        this.hasZan = hasZan;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }
}
