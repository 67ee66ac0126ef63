/*
 * Holds one version record: its name, numeric version, path and message; the class has setters
 * only, so nothing here reads the values back.
 */
package com.dralevo.jiongx.pojo;

/**
 * An app version, filled by ApkParse.parseApk.
 */
public class ApkInfoPojo {
    private String versionName;
    private Integer version;
    private String path;
    private String msg;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
