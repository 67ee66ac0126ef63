/*
 * Holds one row of the user's comment list, combining the commented item's class, text, image and
 * size with its poster and a set of counters and flags. Thirteen of the twenty-three fields have
 * getters. The other ten are written through setters but never read back through this class.
 */
package com.dralevo.jiongx.pojo;

/**
 * One of the user's comments, filled by MyParse.parseMyComment: auid is the comment's id,
 * id the id of the item it comments on.
 */
public class MyCommentPojo {
    /**
     * Both ids are boxed, so getAuid and getId return null until their setters run.
     */
    private Integer auid;
    private Integer id;
    /**
     * baseClass is readable, but the subClass below it has a setter only.
     */
    private String baseClass;
    private String subClass;
    private String title;
    private String descr;
    private String img;
    /**
     * Boxed; left unset they read as null, not 0.
     */
    private Integer width;
    private Integer height;
    /**
     * From here to hasGz the counters and flags are set-only, except userId, userName, userImg and
     * createDate, which also have getters.
     */
    private Integer zanCnt;
    private Integer commentCnt;
    private Integer userId;
    private String userName;
    private String userImg;
    private Integer hasSc;
    /**
     * Kept as text, not parsed into a date.
     */
    private String createDate;
    private String viewModel;
    private Integer isActive;
    private String trackMsg;
    private Integer hasGz;
    /**
     * chenghao has a getter, while toushi and isVip below are set-only.
     */
    private String chenghao;
    private String toushi;
    private Integer isVip;

    public Integer getAuid() {
        return auid;
    }

    public void setAuid(Integer auid) {
        this.auid = auid;
    }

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

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setZanCnt(Integer zanCnt) {
        this.zanCnt = zanCnt;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

    public void setHasSc(Integer hasSc) {
        this.hasSc = hasSc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setViewModel(String viewModel) {
        this.viewModel = viewModel;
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

    public String getChenghao() {
        return chenghao;
    }

    public void setChenghao(String chenghao) {
        this.chenghao = chenghao;
    }

    public void setToushi(String toushi) {
        this.toushi = toushi;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }
}
