/*
 * Mutable holder for one image of an album; it extends ObjBasePojo and stores each value its
 * setter gets, unchecked. width and height can be set but have no getters, so their values stay
 * inside the object.
 */
package com.dralevo.jiongx.pojo;

/**
 * One image of a sys album, filled by SysParse.parseSysItemsJsonStr; masterId is the album's id.
 */
public class SysItemPojo extends ObjBasePojo {
    private String url;
    private Integer width;
    private Integer height;
    private String descr;
    /**
     * itemType is a free-form string; the class does not restrict which values it may hold.
     */
    private String itemType;
    private Integer userId;
    private String userImg;
    private String userName;
    /**
     * Boxed Integer that is null until set, so compare masterId with equals or check it for null
     * rather than unboxing it.
     */
    private Integer masterId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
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

    public Integer getMasterId() {
        return masterId;
    }

    public void setMasterId(Integer masterId) {
        this.masterId = masterId;
    }
}
