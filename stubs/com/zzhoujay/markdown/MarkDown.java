// Stand-in for the MarkDown library (com.zzhoujay.markdown), which turns Markdown text into
// styled text for a TextView.
package com.zzhoujay.markdown;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markdown to styled text: headers (#), quotes (&gt;), lists (-, *, +, 1.), fenced code blocks
 * (```), horizontal rules, and inline bold, italic, strike-through, code, links and images (the
 * image getter gives the Drawable; without one the alt text stays). A marker without its closing
 * half stays as it is, so text still coming in shows as it is so far.
 */
public class MarkDown {
    private static final Pattern HEADER = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    private static final Pattern QUOTE = Pattern.compile("^\\s{0,3}>\\s?(.*)$");
    private static final Pattern BULLET = Pattern.compile("^(\\s*)[-*+]\\s+(.*)$");
    private static final Pattern ORDERED = Pattern.compile("^(\\s*)(\\d+[.)])\\s+(.*)$");
    private static final Pattern RULE = Pattern.compile("^\\s{0,3}([-*_])(\\s*\\1){2,}\\s*$");
    private static final float[] HEADER_SIZES = {1.6f, 1.45f, 1.3f, 1.2f, 1.1f, 1.0f};
    private static final int CODE_BACKGROUND = Color.parseColor("#F0F0F0");
    private static final int QUOTE_COLOR = Color.parseColor("#DDDDDD");
    private static final int QUOTE_TEXT_COLOR = Color.parseColor("#777777");

    public static Spanned fromMarkdown(String source, Html.ImageGetter imageGetter, TextView textView) {
        int indent = textView != null ? (int) textView.getTextSize() : 40;
        SpannableStringBuilder out = new SpannableStringBuilder();
        String[] lines = (source == null ? "" : source).replace("\r\n", "\n").split("\n", -1);
        boolean inCode = false;
        boolean lastBlank = true;
        for (String line : lines) {
            if (line.trim().startsWith("```")) {
                inCode = !inCode;
                continue;
            }
            if (inCode) {
                int start = newLine(out);
                out.append(line);
                set(out, start, new TypefaceSpan("monospace"), new BackgroundColorSpan(CODE_BACKGROUND));
                lastBlank = false;
                continue;
            }
            if (line.trim().isEmpty()) {
                if (!lastBlank && out.length() > 0) {
                    out.append("\n\n");
                }
                lastBlank = true;
                continue;
            }
            lastBlank = false;
            int start = newLine(out);
            Matcher m;
            if ((m = HEADER.matcher(line)).matches()) {
                inline(out, m.group(2), imageGetter);
                set(out, start, new RelativeSizeSpan(HEADER_SIZES[m.group(1).length() - 1]), new StyleSpan(Typeface.BOLD));
            } else if (RULE.matcher(line).matches()) {
                out.append("\u2014\u2014\u2014\u2014\u2014\u2014");
                set(out, start, new ForegroundColorSpan(QUOTE_COLOR));
            } else if ((m = QUOTE.matcher(line)).matches()) {
                inline(out, m.group(1), imageGetter);
                set(out, start, new QuoteSpan(QUOTE_COLOR), new ForegroundColorSpan(QUOTE_TEXT_COLOR));
            } else if ((m = BULLET.matcher(line)).matches()) {
                inline(out, m.group(2), imageGetter);
                int level = m.group(1).length() / 2;
                set(out, start, new LeadingMarginSpan.Standard(indent * level), new BulletSpan(indent / 2));
            } else if ((m = ORDERED.matcher(line)).matches()) {
                out.append(m.group(2)).append(' ');
                inline(out, m.group(3), imageGetter);
                int level = m.group(1).length() / 2;
                set(out, start, new LeadingMarginSpan.Standard(indent * level));
            } else {
                inline(out, line.trim(), imageGetter);
            }
        }
        while (out.length() > 0 && out.charAt(out.length() - 1) == '\n') {
            out.delete(out.length() - 1, out.length());
        }
        return out;
    }

    /** Starts a new line unless the text is empty or already ends with one; returns its start. */
    private static int newLine(SpannableStringBuilder out) {
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
        return out.length();
    }

    private static void set(SpannableStringBuilder out, int start, Object... spans) {
        for (Object span : spans) {
            out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Appends the text with its inline Markdown turned into spans. */
    private static void inline(SpannableStringBuilder out, String text, Html.ImageGetter imageGetter) {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && "\\`*_[]()#!~>-+.".indexOf(text.charAt(i + 1)) >= 0) {
                out.append(text.charAt(i + 1));
                i += 2;
                continue;
            }
            if (c == '`') {
                int end = text.indexOf('`', i + 1);
                if (end > i + 1) {
                    int start = out.length();
                    out.append(text, i + 1, end);
                    set(out, start, new TypefaceSpan("monospace"), new BackgroundColorSpan(CODE_BACKGROUND));
                    i = end + 1;
                    continue;
                }
            }
            if (c == '!' && text.startsWith("[", i + 1)) {
                int[] link = link(text, i + 1);
                if (link != null) {
                    String alt = text.substring(i + 2, link[0]);
                    String src = linkTarget(text.substring(link[0] + 2, link[1]));
                    Drawable drawable = imageGetter == null ? null : imageGetter.getDrawable(src);
                    int start = out.length();
                    if (drawable != null) {
                        out.append("\uFFFC");
                        set(out, start, new ImageSpan(drawable, src));
                    } else {
                        out.append(alt);
                    }
                    i = link[1] + 1;
                    continue;
                }
            }
            if (c == '[') {
                int[] link = link(text, i);
                if (link != null) {
                    int start = out.length();
                    inline(out, text.substring(i + 1, link[0]), imageGetter);
                    set(out, start, new URLSpan(linkTarget(text.substring(link[0] + 2, link[1]))));
                    i = link[1] + 1;
                    continue;
                }
            }
            String pair = text.startsWith("**", i) ? "**" : text.startsWith("__", i) ? "__"
                    : text.startsWith("~~", i) ? "~~" : null;
            if (pair != null) {
                int end = text.indexOf(pair, i + 2);
                if (end > i + 2) {
                    int start = out.length();
                    inline(out, text.substring(i + 2, end), imageGetter);
                    set(out, start, "~~".equals(pair) ? new StrikethroughSpan() : new StyleSpan(Typeface.BOLD));
                    i = end + 2;
                    continue;
                }
            }
            if ((c == '*' || (c == '_' && (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))))
                    && i + 1 < text.length() && !Character.isWhitespace(text.charAt(i + 1))) {
                int end = text.indexOf(c, i + 1);
                if (end > i + 1 && !Character.isWhitespace(text.charAt(end - 1))) {
                    int start = out.length();
                    inline(out, text.substring(i + 1, end), imageGetter);
                    set(out, start, new StyleSpan(Typeface.ITALIC));
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
    }

    /** For "[text](target)" at open: {index of ']', index of ')'}, or null. */
    private static int[] link(String text, int open) {
        int close = text.indexOf(']', open + 1);
        if (close < 0 || !text.startsWith("(", close + 1)) {
            return null;
        }
        int end = text.indexOf(')', close + 2);
        return end < 0 ? null : new int[]{close, end};
    }

    /** The URL of a link target, without a "title" after it. */
    private static String linkTarget(String target) {
        String trimmed = target.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }
}
