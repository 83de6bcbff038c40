package com.norvanex.modulesticyujiancore;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int icon_app_background = 0x7F060087;

        private color() {
        }
    }

    public static final class mipmap {
        public static final int home_top = 0x7F0E0083;
        public static final int home_top_white = 0x7F0E0084;
        public static final int icon_app = 0x7F0E0089;
        public static final int icon_app_foreground = 0x7F0E008A;
        public static final int icon_app_foreground_r = 0x7F0E008B;
        public static final int icon_app_monet = 0x7F0E008C;

        public static final int icon_app_round = 0x7F0E008D;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7F100111;
        public static final int app_name_my = 0x7F100112;

        private string() {
        }
    }

    public static final class drawable {
        public static final int muti_home_ne = 0x7F080211;
        public static final int muti_home_ne_night = 0x7F080212;
        public static final int rains = 0x7F08024A;
        public static final int rains_en = 0x7F08024B;

        private drawable() {
        }
    }
}
