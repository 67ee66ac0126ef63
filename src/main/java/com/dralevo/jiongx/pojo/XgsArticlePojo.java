/*
 * Mutable holder for one article that extends ObjBasePojo; readme and content can be set but have
 * no getters, while viewCnt and the author's name and image can be read back.
 */
package com.dralevo.jiongx.pojo;

/**
 * An article (xgs), filled by XgsParse.parseJd.
 */
public class XgsArticlePojo extends ObjBasePojo {
    /**
     * Boxed Integer, so viewCnt is null until it is set.
     */
    private Integer viewCnt;
    private String readme;
    private String content;
    private String userName;
    private String userImg;

    public Integer getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(Integer viewCnt) {
        this.viewCnt = viewCnt;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public void setContent(String content) {
        this.content = content;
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
}
