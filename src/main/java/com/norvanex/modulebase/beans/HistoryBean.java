/*
 * A Serializable tree of scroll data, with zoom, display size and resolution, plus a history block
 * with fromIdx, index, requestedIndex and a list of entries. Only the top two levels have getters
 * and setters. ScrolldataBean, ZoomBean, DisplaySizeBean and EntriesBean expose no accessors.
 * Every nested class implements Serializable, so the whole tree can be written with Java
 * serialization as long as the entries list is serializable too.
 */
package com.norvanex.modulebase.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HistoryBean implements Serializable {



    private ScrolldataBean scrolldata;
    private HistorysBean history;

    public ScrolldataBean getScrolldata() {
        return scrolldata;
    }

    public void setScrolldata(ScrolldataBean scrolldata) {
        this.scrolldata = scrolldata;
    }

    public HistorysBean getHistory() {
        return history;
    }

    public void setHistory(HistorysBean history) {
        this.history = history;
    }

    public static class ScrolldataBean implements Serializable {


        private String scroll;
        private ZoomBean zoom;

        public static class ZoomBean implements Serializable {

            private DisplaySizeBean displaySize;
            private float resolution;

            public static class DisplaySizeBean implements Serializable {

                private int width;
                private int height;

            }
        }
    }

    public static class HistorysBean implements Serializable {


        /**
         * Plain ints default to 0 when never set, and this includes requestedIndex below.
         */
        private int fromIdx;
        private int index;

        public int getRequestedIndex() {
            return requestedIndex;
        }

        public void setRequestedIndex(int requestedIndex) {
            this.requestedIndex = requestedIndex;
        }

        private int requestedIndex;
        private List<EntriesBean> entries;

        public int getFromIdx() {
            return fromIdx;
        }

        public void setFromIdx(int fromIdx) {
            this.fromIdx = fromIdx;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<EntriesBean> getEntries() {
            return entries;
        }

        public void setEntries(List<EntriesBean> entries) {
            this.entries = entries;
        }

        /**
         * One history entry. The only renamed field is id, and every other field uses its own name
         * as its key when Gson maps it.
         */
        public static class EntriesBean implements Serializable {

            /**
             * Gson reads and writes this field under the JSON key "ID" instead of "id".
             */
            @SerializedName("ID")
            private long id;
            private String title;
            private boolean loadReplace2;
            private String url;
            private String csp;
            private String originalURI;
            private String resultPrincipalURI;
            private String triggeringPrincipal_base64;
            private String principalToInherit_base64;
            private String partitionedPrincipalToInherit_base64;
            private String docshellUUID;
            private boolean persist;
            private boolean loadReplace;
            private boolean hasUserInteraction;
            private long docIdentifier;
            private long cacheKey;
            private String referrerInfo;

        }
    }
}
