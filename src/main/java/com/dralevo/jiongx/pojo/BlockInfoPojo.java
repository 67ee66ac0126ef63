package com.dralevo.jiongx.pojo;

/**
 * A board offered by the board picker.
 */
public class BlockInfoPojo {
    private String title;
    private String descr;
    /**
     * A primitive int, so it reads 0, never null, when nothing assigned it.
     */
    private int resId;

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public int getResId() {
        return resId;
    }
}
