/*
 * Holds version text, an update URL, and boxed code and rebuild values. getRebuild returns null
 * when rebuild was never set.
 */
package com.norvanex.modulebase.beans;

public class FoxVersionBean {

    private String version;
    private String updateurl;

    private Integer code;
    private Integer rebuild;

    public String getVersion() {
        return version;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public Integer getRebuild() {
        return rebuild;
    }
}
