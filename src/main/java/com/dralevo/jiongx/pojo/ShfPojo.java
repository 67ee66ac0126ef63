package com.dralevo.jiongx.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A shf post with its god-tier replies, filled by ShfParse.parseShf, which adds the replies
 * to the list that getShfs returns.
 */
public class ShfPojo extends ObjBasePojo {
    private Integer userid;
    private String userName;
    private String userImg;
    /**
     * Starts empty and has no setter, so it is never null.
     */
    private List<CommentPojo> shfs = new ArrayList<CommentPojo>();

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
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

    /**
     * Returns the live list itself, so additions made through it stay on this object.
     */
    public List<CommentPojo> getShfs() {
        return shfs;
    }
}
