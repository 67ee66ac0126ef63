/*
 * Adds to ObjBasePojo what a post carries: image and gif, text, size, poster, card id, votes,
 * parent id, nested sub-posts, top replies and a timing value. Every field has a getter and a
 * setter. All are reference types, so each getter returns null until its setter runs.
 */
package com.dralevo.jiongx.pojo;

import java.util.List;

/**
 * A picture (jiong) or joke (gx) post, filled by JiongParse.parsePL. subs, when set, lists the
 * post itself first and then its extra images; shs holds the top replies ("shfs" in the reply).
 */
public class JiongPojo extends ObjBasePojo {
    private String img;
    /**
     * Held apart from img, so both can be set on one post.
     */
    private String gif;
    private String content;
    private Integer width;
    private Integer height;
    private Integer userid;
    private String userName;
    private String userImg;
    private Integer cardId;
    private String votes;
    private Integer hasVote;
    private Integer pid;
    /**
     * Self-typed list: when set, the first entry is the post itself, so a post with two extra
     * images has three entries; the type also allows entries to carry subs of their own.
     */
    private List<JiongPojo> subs;
    /**
     * Holds CommentPojo objects, not JiongPojo, even though subs beside it holds posts.
     */
    private List<CommentPojo> shs;
    /**
     * Long, unlike the Integer fields, so its value is not limited to the int range.
     */
    private Long timing;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public Integer getHasVote() {
        return hasVote;
    }

    public void setHasVote(Integer hasVote) {
        this.hasVote = hasVote;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public List<JiongPojo> getSubs() {
        return subs;
    }

    public void setSubs(List<JiongPojo> subs) {
        this.subs = subs;
    }

    public List<CommentPojo> getShs() {
        return shs;
    }

    public void setShs(List<CommentPojo> shs) {
        this.shs = shs;
    }

    public Long getTiming() {
        return timing;
    }

    public void setTiming(Long timing) {
        this.timing = timing;
    }
}
