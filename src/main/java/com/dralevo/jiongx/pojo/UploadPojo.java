package com.dralevo.jiongx.pojo;

/**
 * An uploaded image, filled by SysParse.parUploadJsonStr. Lists of these go to the server as
 * fastjson text, so the getters give the keys jpg, gif, width, height and subclass.
 */
public class UploadPojo {
    /**
     * Boxed, so a size missing from the parsed JSON stays null rather than 0; unboxing it without
     * a check throws.
     */
    private String jpg;
    private String gif;
    private Integer width;
    private Integer height;
    private String subclass;

    public String getJpg() {
        return jpg;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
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

    public String getSubclass() {
        return subclass;
    }

    public void setSubclass(String subclass) {
        this.subclass = subclass;
    }
}
