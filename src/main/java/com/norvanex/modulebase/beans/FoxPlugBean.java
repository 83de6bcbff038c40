/*
 * Holds a plugin list response: a code, a counts number and a list of ListsBean entries, one per
 * plugin. The server-side fields in ListsBean have getters only, while white, checked and locahave
 * also have setters, so those three are the ones client code can change. Both classes are
 * Serializable, so serializing a FoxPlugBean also writes every entry.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.List;

public class FoxPlugBean implements Serializable {

    private int code;
    /**
     * getCounts returns this stored number, not the size of lists, so the two can differ.
     */
    private int counts;
    private List<ListsBean> lists;

    /**
     * Null when lists was never set.
     */
    public List<ListsBean> getLists() {
        return lists;
    }

    public int getCounts() {
        return counts;
    }

    /**
     * Each plugin entry. The server values are private with no setters, so only code inside the
     * class or reflection can set them.
     */
    public static class ListsBean implements Serializable {

        private int id;
        private String name;
        private String mdesc;
        private String ndesc;
        private String score;
        private int ucount;
        private int ccount;
        private String addurl;
        private String updatetime;
        private String version;
        private String downloadurl;
        private String authors;
        private String headimage;
        private String previewsimage;
        private int size;
        private String uid;
        private int catchtime;
        private String categories;
        private int currentVersionId;
        private int rebuild;

        public int getRebuild() {
            return rebuild;
        }

        /**
         * Package-private and false by default. It is read and written through isWhite and
         * setWhite.
         */
        boolean white = false;

        public boolean isWhite() {
            return white;
        }

        public void setWhite(boolean white) {
            this.white = white;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMdesc() {
            return mdesc;
        }

        public String getNdesc() {
            return ndesc;
        }

        public String getScore() {
            return score;
        }

        public int getUcount() {
            return ucount;
        }

        public int getCcount() {
            return ccount;
        }

        public String getAddurl() {
            return addurl;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getVersion() {
            return version;
        }

        public String getAuthors() {
            return authors;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getPreviewsimage() {
            return previewsimage;
        }

        public int getSize() {
            return size;
        }

        public String getUid() {
            return uid;
        }

        public int getCatchtime() {
            return catchtime;
        }


        public String getDownloadurl() {
            return downloadurl;
        }

        public String getCategories() {
            return categories;
        }

        public int getCurrentVersionId() {
            return currentVersionId;
        }

        /**
         * Defaults to 0 until setChecked is called.
         */
        private int checked;

        public int getChecked() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }

        /**
         * False by default. It is written through setLocalHave and read through isLocahave.
         */
        private boolean locahave = false;

        public boolean isLocahave() {
            return locahave;
        }

        public void setLocalHave(boolean b) {
            locahave = b;
        }
    }
}
