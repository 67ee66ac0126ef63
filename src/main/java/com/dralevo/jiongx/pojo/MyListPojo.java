/*
 * Plain data holder for one list entry: four fields, each with a getter and setter that store and
 * return the value unchanged, with no checks and no derived state.
 */
package com.dralevo.jiongx.pojo;

/**
 * An entry of the list on the "my" page.
 */
public class MyListPojo {
    /**
     * Primitive int, so an entry that was never set reads 0 rather than null, unlike highLine.
     */
    private int resureceId;
    private String title;
    private String tag;
    private Integer highLine;

    public int getResureceId() {
        return resureceId;
    }

    public void setResureceId(int resureceId) {
        this.resureceId = resureceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getHighLine() {
        return highLine;
    }

    public void setHighLine(Integer highLine) {
        this.highLine = highLine;
    }
}
