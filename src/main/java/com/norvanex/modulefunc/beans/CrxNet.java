package com.norvanex.modulefunc.beans;

import java.util.List;

/**
 * The server's list of supported browser extensions (crx), each matched to the local one by name.
 */
public class CrxNet {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * Whether an extension is in use: LOCALNO and INUSER count as in use, NOUSE as switched off.
     */
    public enum StatusType {
        LOCALNO(0), INUSER(1), NOUSE(2);

        private final int state;

        StatusType(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class ListsBean {
        private String name;
        private String intro;
        private String icon_image;
        private String crxkey;
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIcon_image(String icon_image) {
            this.icon_image = icon_image;
        }

        public void setCrxkey(String crxkey) {
            this.crxkey = crxkey;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
