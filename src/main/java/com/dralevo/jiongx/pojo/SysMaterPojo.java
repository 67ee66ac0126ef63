/*
 * Mutable holder for one album: id, class, subclass, title, cover image, author fields and the
 * creation date have both getters and setters, while the size, counts, flags and ht fields are
 * write-only. Setters store their argument as given, null included, and nothing here derives one
 * field from another.
 */
package com.dralevo.jiongx.pojo;

/**
 * A sys album (master), filled by SysParse.parseSysMastersJsonStr.
 */
public class SysMaterPojo {
    /**
     * Boxed Integer like every numeric field here, so an id that the source omitted reads back as
     * null.
     */
    private Integer id;
    private String baseClass;
    private String subClass;
    private String title;
    private String img;
    private Integer width;
    private Integer height;
    private Integer userId;
    private String userImg;
    private String userName;
    /**
     * createDate is kept as text; the class neither parses it nor checks its format.
     */
    private String createDate;
    private Integer zanCnt;
    private Integer commentCnt;
    private Integer hasSc;
    private Integer isActive;
    private String trackMsg;
    private Integer hasGz;
    private Integer htId;
    private String htTitle;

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

    public String getSubClass() {
        return subClass;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * width, height, zanCnt, commentCnt, hasSc, isActive, trackMsg, hasGz, htId and htTitle have
     * setters only; nothing in this class reads them back.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setZanCnt(Integer zanCnt) {
        this.zanCnt = zanCnt;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setHasSc(Integer hasSc) {
        this.hasSc = hasSc;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public void setTrackMsg(String trackMsg) {
        this.trackMsg = trackMsg;
    }

    public void setHasGz(Integer hasGz) {
        this.hasGz = hasGz;
    }

    /**
     * htId and htTitle are stored independently, so nothing here keeps the two consistent with
     * each other.
     */
    public void setHtId(Integer htId) {
        this.htId = htId;
    }

    public void setHtTitle(String htTitle) {
        this.htTitle = htTitle;
    }
}
