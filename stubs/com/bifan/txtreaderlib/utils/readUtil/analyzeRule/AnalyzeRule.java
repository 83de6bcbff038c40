// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// its rule parser that takes a chapter's text, title and links out of a web page's HTML (jsoup).
package com.bifan.txtreaderlib.utils.readUtil.analyzeRule;

import android.text.TextUtils;

import com.bifan.txtreaderlib.utils.readUtil.webBook.Book;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Applies rules to the HTML set with {@link #setContent(String)}.
 * <p>
 * A rule is steps and an output joined by "@", e.g. "class.content@text", "id.list@tag.a@href".
 * A step is "class.NAME", "id.NAME", "tag.NAME", "children" (each may end in ".N", the N-th
 * match, negative from the end), "text.WORDS" (elements whose own text holds WORDS), or else a
 * CSS selector. "@css:SELECTOR@output" takes one CSS selector. The output is "text", "ownText",
 * "textNodes", "html" (the text with the lines the markup breaks), "all" (outer HTML) or an
 * attribute name. Rules joined by "||" are tried in turn until one gives a result.
 */
public class AnalyzeRule {
    private static final List<String> STEP_TYPES = Arrays.asList("class", "id", "tag", "text", "children");
    private static final List<String> BLOCK_TAGS = Arrays.asList("p", "div", "br", "h1", "h2", "h3",
            "h4", "h5", "h6", "li", "tr", "dd", "dt", "section", "article", "blockquote", "pre");

    private final Book mBook;
    private Document mDocument;

    public AnalyzeRule(Book book) {
        mBook = book;
    }

    public AnalyzeRule setContent(String html) {
        String baseUrl = mBook == null || mBook.getBookUrl() == null ? "" : mBook.getBookUrl();
        mDocument = Jsoup.parse(html == null ? "" : html, baseUrl);
        return this;
    }

    /** The rule's results joined by line breaks, or "" when it gives none. */
    public String getString(String rule) {
        return TextUtils.join("\n", getStringList(rule, false));
    }

    /**
     * The rule's non-empty results; with isUrl, attribute values are made absolute against the
     * book URL.
     */
    public List<String> getStringList(String rule, boolean isUrl) {
        List<String> results = new ArrayList<>();
        if (mDocument == null || TextUtils.isEmpty(rule)) {
            return results;
        }
        for (String alternative : rule.split("\\|\\|")) {
            results = apply(alternative.trim(), isUrl);
            if (!results.isEmpty()) {
                break;
            }
        }
        return results;
    }

    private List<String> apply(String rule, boolean isUrl) {
        List<String> steps = new ArrayList<>();
        String output;
        if (rule.startsWith("@css:")) {
            String body = rule.substring(5);
            int at = body.lastIndexOf('@');
            steps.add(at < 0 ? body : body.substring(0, at));
            output = at < 0 ? "text" : body.substring(at + 1);
            return collect(select(new Elements(mDocument), steps, true), output, isUrl);
        }
        for (String part : rule.split("@")) {
            if (!part.isEmpty()) {
                steps.add(part);
            }
        }
        if (steps.isEmpty()) {
            return new ArrayList<>();
        }
        String last = steps.get(steps.size() - 1);
        if (isStep(last)) {
            output = "text";
        } else {
            output = last;
            steps.remove(steps.size() - 1);
        }
        return collect(select(new Elements(mDocument), steps, false), output, isUrl);
    }

    private static boolean isStep(String part) {
        int dot = part.indexOf('.');
        String type = dot < 0 ? part : part.substring(0, dot);
        return STEP_TYPES.contains(type) && (dot > 0 || "children".equals(part));
    }

    private static Elements select(Elements elements, List<String> steps, boolean css) {
        for (String step : steps) {
            Elements next = new Elements();
            for (Element element : elements) {
                next.addAll(css ? element.select(step) : step(element, step));
            }
            elements = next;
        }
        return elements;
    }

    private static Elements step(Element element, String step) {
        if (!isStep(step)) {
            return element.select(step);
        }
        int dot = step.indexOf('.');
        String type = dot < 0 ? step : step.substring(0, dot);
        String name = dot < 0 ? "" : step.substring(dot + 1);
        if ("text".equals(type)) {
            return element.getElementsContainingOwnText(name);
        }
        Integer index = null;
        int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0 && name.substring(lastDot + 1).matches("-?\\d+")) {
            index = Integer.parseInt(name.substring(lastDot + 1));
            name = name.substring(0, lastDot);
        } else if ("children".equals(type) && name.matches("-?\\d+")) {
            index = Integer.parseInt(name);
        }
        Elements found;
        switch (type) {
            case "class":
                found = element.getElementsByClass(name);
                break;
            case "id":
                found = new Elements();
                Element byId = element.getElementById(name);
                if (byId != null) {
                    found.add(byId);
                }
                break;
            case "tag":
                found = element.getElementsByTag(name);
                break;
            default:
                found = element.children();
                break;
        }
        if (index == null) {
            return found;
        }
        int i = index < 0 ? found.size() + index : index;
        Elements one = new Elements();
        if (i >= 0 && i < found.size()) {
            one.add(found.get(i));
        }
        return one;
    }

    private static List<String> collect(Elements elements, String output, boolean isUrl) {
        List<String> results = new ArrayList<>();
        for (Element element : elements) {
            String value;
            switch (output) {
                case "text":
                    value = element.text();
                    break;
                case "ownText":
                    value = element.ownText();
                    break;
                case "textNodes":
                    List<String> lines = new ArrayList<>();
                    for (TextNode node : element.textNodes()) {
                        if (!node.text().trim().isEmpty()) {
                            lines.add(node.text().trim());
                        }
                    }
                    value = TextUtils.join("\n", lines);
                    break;
                case "html":
                    StringBuilder builder = new StringBuilder();
                    appendLines(element, builder);
                    value = tidyLines(builder.toString());
                    break;
                case "all":
                    value = element.outerHtml();
                    break;
                default:
                    value = isUrl && !element.absUrl(output).isEmpty() ? element.absUrl(output) : element.attr(output);
                    break;
            }
            if (value != null && !value.trim().isEmpty()) {
                results.add(value.trim());
            }
        }
        return results;
    }

    /** Appends the element's text, with a line break where a block element or br stands. */
    private static void appendLines(Element element, StringBuilder builder) {
        for (Node child : element.childNodes()) {
            if (child instanceof TextNode) {
                builder.append(((TextNode) child).text());
            } else if (child instanceof Element) {
                Element childElement = (Element) child;
                String tag = childElement.tagName();
                if ("script".equals(tag) || "style".equals(tag)) {
                    continue;
                }
                boolean block = BLOCK_TAGS.contains(tag);
                if (block) {
                    builder.append('\n');
                }
                appendLines(childElement, builder);
                if (block) {
                    builder.append('\n');
                }
            }
        }
    }

    private static String tidyLines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            String trimmed = line.replace('\u00a0', ' ').trim();
            if (!trimmed.isEmpty()) {
                lines.add(trimmed);
            }
        }
        return TextUtils.join("\n", lines);
    }
}
