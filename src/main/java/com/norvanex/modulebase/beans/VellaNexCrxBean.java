/*
 * Models an extension in memory. Its fields follow the keys of an extension manifest, such as
 * name, version, background, content_scripts, browser_action and permissions, and the nested
 * static classes model the entries that hold objects. It also holds state that the manifest does
 * not carry: the folder path and loopback port used by getBaseUrl, the raw manifest and locale
 * text, injected script content, badge text and colour, three page strings and an integer local
 * status. Every class here implements Serializable, so Java serialization can write the whole
 * object graph as long as the lists it holds are serializable. Values are plain fields with no
 * validation, and most reference fields stay null until set.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VellaNexCrxBean implements Serializable {

    private String name;
    private String homepage_url;
    private String version;
    private int manifest_version;
    private String description;
    private String content_security_policy;
    private BackgroundBean background;
    private String short_name;
    private List<ContentScriptsBean> content_scripts;
    private String ID;
    private String incognito;
    private List<String> web_accessible_resources;
    private String update_url;
    private String default_locale;
    private String minimum_chrome_version;
    private BrowserActionBean browser_action;
    private StorageBean storage;
    private String author;
    private String icons;
    private List<String> permissions;
    private CommandsBean commands;
    /**
     * Folder path that getBaseUrl inserts verbatim right after the port, so it needs its own
     * leading slash, as in "/ext/abc". getPath returns it unchanged.
     */
    private String path;
    private String backGroundMothed;
    private String content;

    /**
     * Raw locale and manifest text, kept beside the parsed fields. Their setters are named
     * setLocaleString and setManifestString, not after the fields.
     */
    private String locales_string;
    private String manifest_string;
    private OptionsUiBean options_ui;

    /**
     * Package-private status code. It is 0 until setLocalStatus stores another value, and this
     * class defines no meaning for its values.
     */
    int localStatus;


    public void setID(String ID) {
        this.ID = ID;
    }


    public String getID() {
        return ID;
    }

    public void setHomepage_url(String homepage_url) {
        this.homepage_url = homepage_url;
    }


    public BackgroundBean getBackground() {
        return background;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }


    public void setAuthor(String author) {
        this.author = author;
    }


    public void setBackground(BackgroundBean background) {
        this.background = background;
    }


    public void setBrowser_action(BrowserActionBean browser_action) {
        this.browser_action = browser_action;
    }


    public void setCommands(CommandsBean commands) {
        this.commands = commands;
    }

    public void setContent_security_policy(String content_security_policy) {
        this.content_security_policy = content_security_policy;
    }

    public void setDefault_locale(String default_locale) {
        this.default_locale = default_locale;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public void setIncognito(String incognito) {
        this.incognito = incognito;
    }


    public void setManifest_version(int manifest_version) {
        this.manifest_version = manifest_version;
    }

    public void setMinimum_chrome_version(String minimum_chrome_version) {
        this.minimum_chrome_version = minimum_chrome_version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions_ui(OptionsUiBean options_ui) {
        this.options_ui = options_ui;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setStorage(StorageBean storage) {
        this.storage = storage;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getContent_scripts. The other list setters work the same way.
     */
    public void setContent_scripts(List<ContentScriptsBean> content_scripts) {
        this.content_scripts = content_scripts;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setWeb_accessible_resources(List<String> web_accessible_resources) {
        this.web_accessible_resources = web_accessible_resources;
    }

    public BrowserActionBean getBrowser_action() {
        return browser_action;
    }

    public String getDescription() {
        return description;
    }

    public String getIcons() {
        return icons;
    }


    /**
     * Returns the same icons string as getIcons, unchanged.
     */
    public String getHttpIcons() {
        return icons;
    }

    public int getManifest_version() {
        return manifest_version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<ContentScriptsBean> getContent_scripts() {
        return content_scripts;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getPath() {
        return path;
    }

    public String getBackGroundMothed() {
        return backGroundMothed;
    }

    public void setBackGroundMothed(String backGroundMothed) {
        this.backGroundMothed = backGroundMothed;
    }

    public void setPath(String p) {
        this.path = p;
    }

    public String getBaseUrl(String p) {
        if (TextUtils.isEmpty(p)) {
            return "http://127.0.0.1:" + port + path + "/";
        }
        return "http://127.0.0.1:" + port + path + "/" + p;
    }

    public String getLocales_string() {
        return locales_string;
    }

    public void setLocaleString(String s) {
        this.locales_string = s;
    }

    public String getManifest_string() {
        return manifest_string;
    }

    public void setManifestString(String content) {
        this.manifest_string = content;
    }

    /**
     * Port that getBaseUrl reads on every call. It is 0 until setPort runs, so any URL built
     * before then carries port 0.
     */
    int port;

    public int getPort() {
        return port;
    }

    public void setPort(int p) {
        this.port = p;
    }

    /**
     * Holds a background page name and a script list. Both can be set at once, and neither getter
     * checks for null.
     */
    public static class BackgroundBean implements Serializable {
        private String page;
        private List<String> scripts;

        public void setPage(String page) {
            this.page = page;
        }

        public String getPage() {
            return page;
        }

        public List<String> getScripts() {
            return scripts;
        }

        public void setScripts(List<String> scripts) {
            this.scripts = scripts;
        }
    }

    public static class CommandsBean implements Serializable {
        @SerializedName("relax-blocking-mode")
        private RelaxBlockingModeBean relaxBlockingMode;
        @SerializedName("launch-element-picker")
        private LaunchElementPickerBean launchElementPicker;
        @SerializedName("launch-logger")
        private LaunchLoggerBean launchLogger;
        @SerializedName("launch-element-zapper")
        private LaunchElementZapperBean launchElementZapper;
        @SerializedName("open-dashboard")
        private OpenDashboardBean openDashboard;

        public static class RelaxBlockingModeBean implements Serializable {
            private String description;
        }

        public static class LaunchElementPickerBean implements Serializable {
            private String description;
        }

        public static class LaunchLoggerBean implements Serializable {
            private String description;
        }

        public static class LaunchElementZapperBean implements Serializable {
            private String description;
        }

        public static class OpenDashboardBean implements Serializable {
            private String description;
        }
    }

    public static class StorageBean implements Serializable {
        private String managed_schema;
    }

    /**
     * One content-script entry: URL match patterns, lists of script and style files, and two
     * booleans that default to false.
     */
    public static class ContentScriptsBean implements Serializable {
        private List<String> matches;
        private List<String> js;
        private List<String> css;
        private boolean match_about_blank;
        private boolean all_frames;
        /**
         * Default used when no value is set. The class has an implicit no-argument constructor,
         * which Gson uses, so a missing run_at key also leaves document_idle.
         */
        private String run_at = "document_idle";

        public String getRun_at() {
            return run_at;
        }

        public void setAll_frames(boolean all_frames) {
            this.all_frames = all_frames;
        }


        public void setMatch_about_blank(boolean match_about_blank) {
            this.match_about_blank = match_about_blank;
        }

        public void setRun_at(String run_at) {
            this.run_at = run_at;
        }


        public void setJs(List<String> js) {
            this.js = js;
        }

        public void setMatches(List<String> matches) {
            this.matches = matches;
        }

        public List<String> getJs() {
            return js;
        }

        public List<String> getCss() {
            return css;
        }

        public void setCss(List<String> css) {
            this.css = css;
        }
    }

    /**
     * Three action strings, each null until set and returned unchanged.
     */
    public static class BrowserActionBean implements Serializable {

        private String default_icon;
        private String default_popup;
        private String default_title;

        public String getDefault_icon() {
            return default_icon;
        }

        public void setDefault_icon(String default_icon) {
            this.default_icon = default_icon;
        }

        public String getDefault_popup() {
            return default_popup;
        }

        public void setDefault_popup(String default_popup) {
            this.default_popup = default_popup;
        }

        public String getDefault_title() {
            return default_title;
        }

        public void setDefault_title(String default_title) {
            this.default_title = default_title;
        }
    }

    /**
     * Starts as an empty ArrayList, so getPlupJsContent is non-null until setPlupJsContent
     * replaces it, possibly with null. The setter keeps the caller's list reference.
     */
    List<String> plupJsContent = new ArrayList<>();

    public List<String> getPlupJsContent() {
        return plupJsContent;
    }

    public void setPlupJsContent(List<String> plupJsContent) {
        this.plupJsContent = plupJsContent;
    }

    public static class OptionsUiBean implements Serializable {
        private String page;
        private boolean open_in_tab;
    }

    /**
     * Badge colour and text, stored as given with no format check on the colour. Both are null
     * until set.
     */
    String badgeBackgroundColor;
    String badgeText;

    public String getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setBadgeBackgroundColor(String msg) {
        badgeBackgroundColor = msg;
    }

    public void setBadgeText(String msg) {
        badgeText = msg;
    }

    /**
     * Three independent strings, each with its own getter and setter, and each null until set.
     */
    String webPagePreString;
    String webPageIdleString;
    String webPageEndString;

    public String getWebPagePreString() {
        return webPagePreString;
    }

    public void setWebPagePreString(String webPagePreString) {
        this.webPagePreString = webPagePreString;
    }

    public String getWebPageIdleString() {
        return webPageIdleString;
    }

    public void setWebPageIdleString(String webPageIdleString) {
        this.webPageIdleString = webPageIdleString;
    }

    public String getWebPageEndString() {
        return webPageEndString;
    }

    public void setWebPageEndString(String webPageEndString) {
        this.webPageEndString = webPageEndString;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }
}
