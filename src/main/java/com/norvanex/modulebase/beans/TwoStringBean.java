package com.norvanex.modulebase.beans;

/**
 * A name (key) with a text (value), e.g. a user agent's name and the user agent.
 */
public class TwoStringBean {
    private final String key;
    private final String value;

    public TwoStringBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
