/*
 * Mutable holder for a comment: every scalar field is write-only through its setter, and the only
 * reader is getZanDetails, which hands out the live list itself.
 */
package com.dralevo.jiongx.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment with the users who liked it, filled by SysParse.parseRootComment.
 */
public class RootCommentPojo {
    private Integer hasGz;
    private Integer userId;
    private String userImg;
    private String userName;
    private String img;
    private String descr;
    private Integer zanCnt;
    private Integer width;
    private Integer height;
    private Integer hasZan;
    /**
     * Created when the object is built, so getZanDetails never returns null; there is no setter,
     * so callers fill the list by adding to the returned reference, and those additions change
     * this object directly.
     */
    private List<UserPojo> zanDetails = new ArrayList<UserPojo>();

    public void setHasGz(Integer hasGz) {
        this.hasGz = hasGz;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setZanCnt(Integer zanCnt) {
        this.zanCnt = zanCnt;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setHasZan(Integer hasZan) {
        this.hasZan = hasZan;
    }

    public List<UserPojo> getZanDetails() {
        return zanDetails;
    }
}
