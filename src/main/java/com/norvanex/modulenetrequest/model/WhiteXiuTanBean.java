/*
 * Holds an id, a type and a key string; only the type and key have getters.
 */
package com.norvanex.modulenetrequest.model;

public class WhiteXiuTanBean {
    int id;
    String type;
    String skey;

    public String getSkey() {
        return skey;
    }

    public String getType() {
        return type;
    }
}
