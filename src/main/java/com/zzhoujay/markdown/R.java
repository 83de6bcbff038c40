package com.zzhoujay.markdown;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int codeBackgroundColor = 2130968702;
        public static final int codeTextColor = 2130968703;
        public static final int h1TextColor = 2130968916;
        public static final int h6TextColor = 2130968917;
        public static final int linkColor = 2130969023;
        public static final int markdownStyle = 2130969042;
        public static final int quotaColor = 2130969192;
        public static final int quotaTextColor = 2130969193;
        public static final int underlineColor = 2130969364;

        private attr() {
        }
    }

    public static final class color {
        public static final int markdown_code_background_color_dark = 2131099788;
        public static final int markdown_code_background_color_light = 2131099789;
        public static final int markdown_code_text_color_dark = 2131099790;
        public static final int markdown_code_text_color_light = 2131099791;
        public static final int markdown_h1_color_dark = 2131099792;
        public static final int markdown_h1_text_color_light = 2131099793;
        public static final int markdown_h6_color_dark = 2131099794;
        public static final int markdown_h6_text_color_light = 2131099795;
        public static final int markdown_link_color_dark = 2131099796;
        public static final int markdown_link_color_light = 2131099797;
        public static final int markdown_quota_color_dark = 2131099798;
        public static final int markdown_quota_color_light = 2131099799;
        public static final int markdown_quota_text_color_dark = 2131099800;
        public static final int markdown_quota_text_color_light = 2131099801;
        public static final int markdown_underline_color_dark = 2131099802;
        public static final int markdown_underline_color_light = 2131099803;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755281;

        private string() {
        }
    }

    public static final class style {
        public static final int Markdown = 2131820751;
        public static final int Markdown_Light = 2131820752;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] MarkdownTheme = new int[]{2130968702, 2130968703, 2130968916, 2130968917, 2130969023, 2130969192, 2130969193, 2130969364};
        public static final int MarkdownTheme_codeBackgroundColor = 0;
        public static final int MarkdownTheme_codeTextColor = 1;
        public static final int MarkdownTheme_h1TextColor = 2;
        public static final int MarkdownTheme_h6TextColor = 3;
        public static final int MarkdownTheme_linkColor = 4;
        public static final int MarkdownTheme_quotaColor = 5;
        public static final int MarkdownTheme_quotaTextColor = 6;
        public static final int MarkdownTheme_underlineColor = 7;
        public static final int[] Theme = new int[]{2130969042};
        public static final int Theme_markdownStyle = 0;

        private styleable() {
        }
    }
}
