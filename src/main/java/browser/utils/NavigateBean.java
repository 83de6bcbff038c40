/*
 * Plain data holder for navigation sites nested three levels deep. NavigateBean and Detail declare
 * no fields of their own; only Lists carries values, through getters and setters.
 */
package browser.utils;

/**
 * A navigation page: its details hold the site entries (name, address, icon, card colour).
 */
public class NavigateBean {

    public class Detail {

        /**
         * Detail and Lists are inner, non-static classes, so a Lists object needs an enclosing
         * Detail, which in turn needs a NavigateBean.
         */
        public class Lists {
            private String key;
            private String url;
            private String icon;
            private String bg;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getBg() {
                return bg;
            }
        }
    }
}
