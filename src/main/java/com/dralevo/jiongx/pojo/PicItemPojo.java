/*
 * Mutable holder for one picture of an album; it extends ObjBasePojo and adds its own fields, each
 * stored as given by a setter with no checks. width and height have setters only, so the size
 * cannot be read back through this class.
 */
package com.dralevo.jiongx.pojo;

/**
 * One picture of an image album shown by the picture pager.
 */
public class PicItemPojo extends ObjBasePojo {
    /**
     * Boxed Integer, so masterId and userId are null until set; unbox them only after a null
     * check.
     */
    private Integer masterId;
    private String img;
    private String content;
    private Integer userId;
    private String userImg;
    private String userName;
    private Integer width;
    private Integer height;

    public Integer getMasterId() {
        return masterId;
    }

    public void setMasterId(Integer masterId) {
        this.masterId = masterId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
