/*
 * Holds a post's id, its two class levels baseClass and subClass, title, url and status; status is
 * a String, not a number.
 */
package com.dralevo.jiongx.pojo;

/**
 * A pinned or hot post of a topic, filled by HtParse.parseHtTop.
 */
public class HtTopPojo {
    /**
     * Boxed, so getId returns null until setId is called.
     */
    private Integer id;
    private String baseClass;
    /**
     * Set-only: subClass has no getter, so it can be stored but not read through this class.
     */
    private String subClass;
    private String title;
    private String url;
    private String status;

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

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
