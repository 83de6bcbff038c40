/*
 * Holds one request description (method, URL, body data, header string and number) tagged with a
 * yujiankey. Values are set in the constructor and read through getters; the fields are
 * package-private and not final.
 */
package com.example.modulewebExposed.beans;

public class XmlHttpBean {
    String method;
    String yujiankey;
    String url;
    String data;
    String headerd;
    String number;

    /**
     * Arguments arrive in a different order from the field declarations: yujiankey comes first,
     * then method.
     */
    public XmlHttpBean(String yujiankey, String method, String url, String data, String headerd, String number) {
        this.yujiankey = yujiankey;
        this.method = method;
        this.url = url;
        this.data = data;
        this.headerd = headerd;
        this.number = number;
    }

    public String getYujiankey() {
        return yujiankey;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getHeaderd() {
        return headerd;
    }

    public String getNumber() {
        return number;
    }
}
