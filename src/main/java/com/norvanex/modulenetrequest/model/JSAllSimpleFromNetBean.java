package com.norvanex.modulenetrequest.model;

/**
 * One entry of the server's script list (without the script code). Filled by Gson from the
 * list's JSON.
 */
public class JSAllSimpleFromNetBean {
    private int id;
    private String jsname;
    private String jsintroduce;
    private String jscourse;
    private String jseffective;
    private String md5;
    private String position;

    public int getId() {
        return id;
    }

    public String getJsname() {
        return jsname;
    }

    public String getJsintroduce() {
        return jsintroduce;
    }

    public String getJscourse() {
        return jscourse;
    }

    public String getJseffective() {
        return jseffective;
    }

    public String getMd5() {
        return md5;
    }

    public String getPosition() {
        return position;
    }
}
