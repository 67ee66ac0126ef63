/*
 * Adds a quote's image, text, author, refer and tags, together with its poster's id, name and
 * image, to ObjBasePojo; every field has a getter and a setter.
 */
package com.dralevo.jiongx.pojo;

/**
 * A quote (jinju), filled by JinjuParse.parsePL; tags reads "name,key;name,key".
 */
public class JinjuPojo extends ObjBasePojo {
    private String img;
    private String content;
    /**
     * Boxed, so getUserid returns null until it is set.
     */
    private Integer userid;
    private String userName;
    private String userImg;
    private String author;
    private String refer;
    /**
     * Kept as one raw string; two tags look like "a,1;b,2", so splitting on ';' and then on ','
     * gives the pairs (a, 1) and (b, 2).
     */
    private String tags;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
