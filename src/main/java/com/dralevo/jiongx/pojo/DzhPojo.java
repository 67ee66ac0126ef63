/*
 * Adds the entry's text and its poster to ObjBasePojo: ans holds the answer, content the body, and
 * userid, userName and userImg the posting user.
 */
package com.dralevo.jiongx.pojo;

/**
 * A riddle, tongue twister, brain teaser or xiehouyu (cdm/rkl/jzw/xhy), filled by DzhParse.parsePL.
 */
public class DzhPojo extends ObjBasePojo {
    private String ans;
    private String content;
    /**
     * Boxed Integer, so getUserid returns null until setUserid is called; every field here has
     * both a getter and a setter.
     */
    private Integer userid;
    private String userName;
    private String userImg;

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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
}
