/*
 * Pairs a role name with a text; only the text can be read back.
 */
package com.norvanex.modulechat.beans;

public class ContentBean {

    private String role;
    private String content;

    public String getContent() {
        return content;
    }

    public ContentBean(String roleName, String text) {
        role=roleName;
        content=text;
    }
}
