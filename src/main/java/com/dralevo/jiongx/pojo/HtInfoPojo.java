/*
 * Holds one topic: title, image, description, whether the user has joined, and two counters, tzCnt
 * and jionCnt. Every field has a getter and a setter.
 */
package com.dralevo.jiongx.pojo;

/**
 * A topic, filled by HtParse.parseHtInfo; hasJion is 0 while the user has not joined it.
 */
public class HtInfoPojo {
    private Integer id;
    private String title;
    private String img;
    private String descr;
    /**
     * Stays null until set, which is different from the 0 that marks a topic not yet joined.
     */
    private Integer hasJion;
    /**
     * Both counters are boxed, so either getter returns null if its setter was never called.
     */
    private Integer tzCnt;
    private Integer jionCnt;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Integer getHasJion() {
        return hasJion;
    }

    public void setHasJion(Integer hasJion) {
        this.hasJion = hasJion;
    }

    public Integer getTzCnt() {
        return tzCnt;
    }

    public void setTzCnt(Integer tzCnt) {
        this.tzCnt = tzCnt;
    }

    public Integer getJionCnt() {
        return jionCnt;
    }

    public void setJionCnt(Integer jionCnt) {
        this.jionCnt = jionCnt;
    }
}
