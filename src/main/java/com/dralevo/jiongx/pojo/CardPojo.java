package com.dralevo.jiongx.pojo;

/**
 * A card the user can wear, filled by CardParse.parseCard; type is "toushi" or "biaoqian"
 * and hasUsed is 1 on the card in use.
 */
public class CardPojo {
    private Integer id;
    private String type;
    private String title;
    /**
     * Boxed, so a test like hasUsed == 1 unboxes it and throws NullPointerException while unset;
     * check null or use equals.
     */
    private Integer hasUsed;
    /**
     * width and height are stored unchecked; nothing here rejects null, zero or negative sizes.
     */
    private Integer width;
    private Integer height;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getHasUsed() {
        return hasUsed;
    }

    public void setHasUsed(Integer hasUsed) {
        this.hasUsed = hasUsed;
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
