/*
 * Holds one sticker or phrase: its url, title, type, owner id, width and height. type and userId
 * have setters only, so they can be written but not read back through this class.
 */
package com.dralevo.jiongx.pojo;

/**
 * A sticker or phrase, filled by EmojiParse.parsePL; a null id marks the "add" cell.
 */
public class EmojioPojo {
    /**
     * Boxed so it can hold the null that marks the add cell; test it with == null before unboxing.
     */
    private Integer id;
    private String type;
    private String url;
    private String title;
    private Integer userId;
    private Integer width;
    private Integer height;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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
}
