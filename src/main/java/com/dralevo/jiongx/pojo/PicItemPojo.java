package com.dralevo.jiongx.pojo;

/**
 * One picture of an image album shown by the picture pager.
 */
public class PicItemPojo extends ObjBasePojo {
    private Integer masterId;
    private String img;
    private String content;
    private Integer userId;
    private String userImg;
    private String userName;

    public Integer getMasterId() {
        return masterId;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }
}
