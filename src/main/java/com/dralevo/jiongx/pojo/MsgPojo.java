/*
 * Holds one message's id, text, creation date and read flag; createDate has a setter only, so it
 * is stored but cannot be read back through this class.
 */
package com.dralevo.jiongx.pojo;

/**
 * A message to the user, filled by MsgParse.parseMsg; readFlag 0 is unread.
 */
public class MsgPojo {
    private Integer id;
    private String msg;
    private String createDate;
    /**
     * Boxed, so null means never set, which is different from 0.
     */
    private Integer readFlag;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Integer getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Integer readFlag) {
        this.readFlag = readFlag;
    }
}
