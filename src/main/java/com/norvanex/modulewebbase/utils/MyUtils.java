package com.norvanex.modulewebbase.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the search result views.
 */
public class MyUtils {

    /**
     * Marks the searched words in a result's text for Html.fromHtml: the whole query where it
     * occurs, else each of its words, in red, ignoring case. Null text gives "".
     */
    public static String matcherSearchTitle(String[] words, String text, String query) {
        if (text == null) {
            return "";
        }
        if (!TextUtils.isEmpty(query) && text.toLowerCase().contains(query.toLowerCase())) {
            return mark(text, Pattern.quote(query));
        }
        if (words == null || words.length == 0) {
            return text;
        }
        StringBuilder alternatives = new StringBuilder();
        for (String w : words) {
            if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(w.trim())) {
                if (alternatives.length() > 0) {
                    alternatives.append('|');
                }
                alternatives.append(Pattern.quote(w.trim()));
            }
        }
        if (alternatives.length() == 0) {
            return text;
        }
        return mark(text, alternatives.toString());
    }

    private static String mark(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("<font color=\"#F44336\">" + m.group() + "</font>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
