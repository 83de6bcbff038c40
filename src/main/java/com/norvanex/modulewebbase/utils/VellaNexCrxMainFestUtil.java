/*
 * Locates the parts of an unpacked extension folder and converts its manifest text into a
 * VellaNexCrxBean; every method is static and no state is kept between calls. analyzeMainFest
 * parses the text once only to learn default_locale, loads that locale's messages through
 * readMessages, and substitutes the placeholders in the raw text with replaceMessages. It then
 * parses the substituted text again and copies the fields, so every string field receives
 * localized text. findManifest and findLocales share the breadth-first findNamed, while findHtml
 * recurses depth first.
 */
package com.norvanex.modulewebbase.utils;

import com.google.gson.Gson;
import com.norvanex.modulebase.beans.VellaNexCrxBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an unpacked browser extension: finds its manifest.json, _locales folder and html pages,
 * and turns the manifest into a VellaNexCrxBean with the "__MSG_name__" texts replaced from the
 * extension's messages.
 */
public class VellaNexCrxMainFestUtil {

    /**
     * The manifest.json nearest to the top of the folder, or null.
     */
    public static File findManifest(File folder) {
        // Only a regular file can match here; a directory named manifest.json is searched through
        // instead.
        return findNamed(folder, "manifest.json", false);
    }

    /**
     * The _locales folder nearest to the top of the folder, or null.
     */
    public static File findLocales(File folder) {
        // Only a directory matches; a plain file named _locales is skipped.
        return findNamed(folder, "_locales", true);
    }

    /**
     * Every .html/.htm file under the folder.
     */
    public static ArrayList<File> findHtml(File folder) {
        // The order follows listFiles at each level, which is unsorted; the list is empty for a
        // null or unreadable folder.
        ArrayList<File> res = new ArrayList<>();
        collectHtml(folder, res);
        return res;
    }

    private static void collectHtml(File folder, ArrayList<File> res) {
        // A null folder or a null listFiles result (not a directory, or unreadable) ends this
        // branch silently.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectHtml(f, res);
            } else {
                // Lowercasing lets "Index.HTML" match as well.
                String n = f.getName().toLowerCase();
                if (n.endsWith(".html") || n.endsWith(".htm")) {
                    res.add(f);
                }
            }
        }
    }

    /**
     * Breadth first, so the shallowest match wins.
     */
    private static File findNamed(File folder, String name, boolean directory) {
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        // level holds the directories of one depth, and next collects their subdirectories for the
        // following pass.
        List<File> level = new ArrayList<>();
        level.add(folder);
        while (!level.isEmpty()) {
            List<File> next = new ArrayList<>();
            for (File dir : level) {
                File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    // The name comparison is exact and case-sensitive, and the entry's kind must
                    // equal the directory flag.
                    if (f.getName().equals(name) && f.isDirectory() == directory) {
                        return f;
                    }
                    // Every subdirectory is queued, including one whose name matched but whose
                    // kind did not.
                    if (f.isDirectory()) {
                        next.add(f);
                    }
                }
            }
            // The loop ends when a depth yields no subdirectories, which gives null.
            level = next;
        }
        return null;
    }

    /**
     * Null when the manifest cannot be read.
     */
    public static VellaNexCrxBean analyzeMainFest(String content, File locales) {
        try {
            JSONObject raw = new JSONObject(content);
            // A missing default_locale gives "", which readMessages skips so that it tries "en".
            JSONObject messages = readMessages(locales, raw.optString("default_locale", ""));
            // Because substitution works on the whole text, placeholders in any field, nested or
            // not, are replaced before the fields are read.
            JSONObject m = new JSONObject(replaceMessages(content, messages));
            VellaNexCrxBean bean = new VellaNexCrxBean();
            bean.setName(m.optString("name", null));
            bean.setShort_name(m.optString("short_name", null));
            bean.setVersion(m.optString("version", null));
            bean.setDescription(m.optString("description", null));
            // A missing or non-numeric manifest_version is taken as 2.
            bean.setManifest_version(m.optInt("manifest_version", 2));
            bean.setDefault_locale(m.optString("default_locale", null));
            bean.setHomepage_url(m.optString("homepage_url", null));
            bean.setAuthor(m.optString("author", null));
            bean.setUpdate_url(m.optString("update_url", null));
            bean.setIncognito(m.optString("incognito", null));
            bean.setMinimum_chrome_version(m.optString("minimum_chrome_version", null));
            Object csp = m.opt("content_security_policy");
            // Version 2 gives a string and version 3 gives an object; toString turns the object
            // into its JSON text.
            bean.setContent_security_policy(csp == null ? null : csp.toString());
            bean.setIcons(iconOf(m.opt("icons")));
            bean.setPermissions(strings(m.optJSONArray("permissions")));
            bean.setWeb_accessible_resources(resources(m.optJSONArray("web_accessible_resources")));
            JSONObject background = m.optJSONObject("background");
            if (background != null) {
                VellaNexCrxBean.BackgroundBean bg = new VellaNexCrxBean.BackgroundBean();
                bg.setPage(background.optString("page", null));
                List<String> scripts = strings(background.optJSONArray("scripts"));
                if (background.has("service_worker")) {
                    // strings always returns a new mutable list, so a version 3 service worker can
                    // be appended as the only script.
                    scripts.add(background.optString("service_worker"));
                }
                bg.setScripts(scripts);
                bean.setBackground(bg);
            }
            JSONObject action = m.optJSONObject("browser_action");
            if (action == null) {
                // browser_action (version 2) is preferred when both keys are present.
                action = m.optJSONObject("action");
            }
            if (action != null) {
                VellaNexCrxBean.BrowserActionBean ba = new VellaNexCrxBean.BrowserActionBean();
                ba.setDefault_icon(iconOf(action.opt("default_icon")));
                ba.setDefault_popup(action.optString("default_popup", null));
                ba.setDefault_title(action.optString("default_title", null));
                bean.setBrowser_action(ba);
            }
            JSONArray cs = m.optJSONArray("content_scripts");
            if (cs != null) {
                List<VellaNexCrxBean.ContentScriptsBean> list = new ArrayList<>();
                for (int i = 0; i < cs.length(); i++) {
                    // An entry that is not an object throws, and the catch turns the whole result
                    // into null.
                    JSONObject o = cs.getJSONObject(i);
                    VellaNexCrxBean.ContentScriptsBean b = new VellaNexCrxBean.ContentScriptsBean();
                    b.setMatches(strings(o.optJSONArray("matches")));
                    b.setJs(strings(o.optJSONArray("js")));
                    b.setCss(strings(o.optJSONArray("css")));
                    b.setRun_at(o.optString("run_at", "document_idle"));
                    b.setAll_frames(o.optBoolean("all_frames", false));
                    b.setMatch_about_blank(o.optBoolean("match_about_blank", false));
                    list.add(b);
                }
                bean.setContent_scripts(list);
            }
            JSONObject options = m.optJSONObject("options_ui");
            if (options != null) {
                bean.setOptions_ui(new Gson().fromJson(options.toString(), VellaNexCrxBean.OptionsUiBean.class));
            }
            if (messages != null) {
                // The chosen locale's messages are kept as JSON text; they are left unset when no
                // messages file was read.
                bean.setLocaleString(messages.toString());
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The messages of the default locale, else of "en", else of the first locale there is.
     */
    private static JSONObject readMessages(File locales, String defaultLocale) {
        if (locales == null || !locales.isDirectory()) {
            return null;
        }
        File[] dirs = locales.listFiles();
        if (dirs == null || dirs.length == 0) {
            return null;
        }
        File pick = null;
        // The default locale is tried first, then "en"; the length check skips an empty default.
        // Example: default "fr" with no fr/messages.json but an en one picks en.
        for (String want : new String[]{defaultLocale, "en"}) {
            File f = new File(locales, want + "/messages.json");
            if (want.length() > 0 && f.isFile()) {
                pick = f;
                break;
            }
        }
        if (pick == null) {
            // The fallback is the first locale directory, in listFiles order, that holds a
            // messages.json.
            for (File d : dirs) {
                File f = new File(d, "messages.json");
                if (f.isFile()) {
                    pick = f;
                    break;
                }
            }
        }
        if (pick == null) {
            return null;
        }
        try {
            // A file that cannot be read or parsed gives null, so the placeholders stay in the
            // text unchanged.
            return new JSONObject(new String(Files.readAllBytes(pick.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "__MSG_key__" becomes the message's text; message names match case-insensitively.
     */
    private static String replaceMessages(String content, JSONObject messages) {
        if (messages == null) {
            return content;
        }
        Matcher matcher = Pattern.compile("__MSG_([A-Za-z0-9_@]+)__").matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String text = lookup(messages, matcher.group(1));
            // An unknown key keeps its placeholder. quote escapes quotes and backslashes, so a
            // message such as a "b" stays valid inside the JSON string it is placed into.
            String rep = text == null ? matcher.group(0) : JSONObject.quote(text);
            // quote() adds the surrounding quotes; the placeholder sits inside a string already
            rep = text == null ? rep : rep.substring(1, rep.length() - 1);
            // quoteReplacement stops "$" or "\" in a message from being read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String lookup(JSONObject messages, String key) {
        Iterator<String> keys = messages.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (k.equalsIgnoreCase(key)) {
                JSONObject o = messages.optJSONObject(k);
                // The first key that matches ignoring case wins; an entry without "message" gives
                // null, which keeps the placeholder.
                return o == null ? null : o.optString("message", null);
            }
        }
        return null;
    }

    /**
     * An icon given as a path, or as sizes to paths: the path of the largest size.
     */
    private static String iconOf(Object icons) {
        if (icons instanceof String) {
            return (String) icons;
        }
        if (icons instanceof JSONObject) {
            JSONObject o = (JSONObject) icons;
            String best = null;
            // Starting at -1 lets a lone non-numeric key, counted as size 0, still be chosen.
            // Example: {"16":"a.png","128":"b.png"} gives "b.png"; on equal sizes the key seen
            // first stays.
            int bestSize = -1;
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                int size;
                try {
                    size = Integer.parseInt(k);
                } catch (NumberFormatException e) {
                    size = 0;
                }
                if (size > bestSize) {
                    bestSize = size;
                    best = o.optString(k);
                }
            }
            return best;
        }
        // Arrays, null and other types give null.
        return null;
    }

    private static List<String> strings(JSONArray array) {
        List<String> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object o = array.opt(i);
                // Non-string entries are dropped; the result is never null.
                if (o instanceof String) {
                    res.add((String) o);
                }
            }
        }
        return res;
    }

    /**
     * Version 2 lists paths; version 3 lists objects whose "resources" hold them.
     */
    private static List<String> resources(JSONArray array) {
        // A mixed array gives both forms. Example: ["a.js", {"resources":["b.png"]}] gives
        // ["a.js", "b.png"].
        List<String> res = strings(array);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    res.addAll(strings(o.optJSONArray("resources")));
                }
            }
        }
        return res;
    }
}
