/*
 * Mutable holder for one promotion entry: title, img, url and descr can be set and read, while id
 * can only be set. Setters store their values unchecked.
 */
package com.dralevo.jiongx.pojo;

/**
 * A promotion, filled by TuiguangParse.parseApk.
 */
public class TuiguangInfoPojo {
    /**
     * There is no getter, so the id can be set but cannot be read through this class.
     */
    private Integer id;
    private String title;
    private String img;
    private String url;
    private String descr;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
