// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs, lists, enables, disables and removes extensions. An installed package (.xpi, a zip)
 * is copied to the app's files folder; a built-in one stays a folder of the app's assets. The
 * list, with each extension's enabled and private-browsing state, is kept in
 * files/geckoview/extensions.json, so it lasts across runs. Every install from a URI is put to
 * the PromptDelegate first, on the main thread.
 */
public class WebExtensionController {
    private static final String ASSETS_URI = "resource://android/assets/";

    private final AssetManager mAssets;
    private final File mDir;
    private final File mRegistryFile;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Installed extensions by id, in install order. */
    private final Map<String, Installed> mInstalled = new LinkedHashMap<>();
    private PromptDelegate mPromptDelegate;
    private ExtensionProcessDelegate mExtensionProcessDelegate;

    /**
     * One installed extension and where its files are.
     */
    private static class Installed {
        final WebExtension extension;
        final String uuid;
        /** "asset:FOLDER" for a built-in extension, "file:PATH" for an installed package. */
        final String location;

        Installed(WebExtension extension, String uuid, String location) {
            this.extension = extension;
            this.uuid = uuid;
            this.location = location;
        }
    }

    WebExtensionController(Context context) {
        mAssets = context.getAssets();
        mDir = new File(context.getFilesDir(), "geckoview");
        mRegistryFile = new File(mDir, "extensions.json");
        loadRegistry();
    }

    public interface PromptDelegate {
        /**
         * Asked before an install from a URI. A null answer cancels the install.
         */
        @Nullable
        default GeckoResult<AllowOrDeny> onInstallPrompt(@NonNull WebExtension extension) {
            return null;
        }

        @Nullable
        default GeckoResult<AllowOrDeny> onUpdatePrompt(@NonNull WebExtension currentlyInstalled,
                                                        @NonNull WebExtension updatedExtension,
                                                        @NonNull String[] newPermissions,
                                                        @NonNull String[] newOrigins) {
            return null;
        }
    }

    /**
     * Told when the extension process stops being started after it crashed too often. The
     * scripts of extensions do not run here, so that never happens.
     */
    public interface ExtensionProcessDelegate {
        default void onDisabledProcessSpawning() {
        }
    }

    public void setPromptDelegate(@Nullable PromptDelegate delegate) {
        mPromptDelegate = delegate;
    }

    public void setExtensionProcessDelegate(@Nullable ExtensionProcessDelegate delegate) {
        mExtensionProcessDelegate = delegate;
    }

    /**
     * Tells extensions which tab is in front. Their scripts do not run here, so no one is told.
     */
    public void setTabActive(@NonNull GeckoSession session, boolean active) {
    }

    public WebExtension.Download createDownload(int id) {
        return new WebExtension.Download(id);
    }

    public GeckoResult<List<WebExtension>> list() {
        List<WebExtension> extensions = new ArrayList<>();
        synchronized (this) {
            for (Installed installed : mInstalled.values()) {
                extensions.add(installed.extension);
            }
        }
        return GeckoResult.fromValue(extensions);
    }

    /**
     * Installs the package at uri: http(s), file, an absolute path or resource://android/assets/.
     * Installing an id that is there already replaces it and keeps its moz-extension address.
     */
    public GeckoResult<WebExtension> install(@NonNull final String uri) {
        final GeckoResult<WebExtension> result = new GeckoResult<>();
        GeckoWebExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                final File download = new File(mDir, UUID.randomUUID() + ".xpi");
                final WebExtension extension;
                final String uuid;
                try {
                    copyPackage(uri, download);
                    ZipSource source = new ZipSource(download);
                    JSONObject manifest = readManifest(source);
                    String id = geckoId(manifest);
                    // Only an id in the manifest's gecko settings is taken; Firefox can also take
                    // a signed package's id from its signature, so a signed package with no id in
                    // its manifest installs there but fails here.
                    if (id == null) {
                        throw new IOException("manifest.json of " + uri + " gives no extension id");
                    }
                    Installed old;
                    synchronized (WebExtensionController.this) {
                        old = mInstalled.get(id);
                    }
                    uuid = old != null ? old.uuid : UUID.randomUUID().toString();
                    extension = build(source, manifest, id, uuid, true, false);
                } catch (Exception e) {
                    download.delete();
                    result.completeExceptionally(e);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        askAndInstall(extension, uuid, download, result);
                    }
                });
            }
        });
        return result;
    }

    /**
     * The downloaded package stays where it is as the installed one; a replaced package is
     * deleted.
     */
    private void askAndInstall(final WebExtension extension, final String uuid, final File download,
                               final GeckoResult<WebExtension> result) {
        PromptDelegate delegate = mPromptDelegate;
        GeckoResult<AllowOrDeny> answer;
        if (delegate == null) {
            answer = GeckoResult.allow();
        } else {
            try {
                answer = delegate.onInstallPrompt(extension);
            } catch (Exception e) {
                download.delete();
                result.completeExceptionally(e);
                return;
            }
            if (answer == null) {
                answer = GeckoResult.deny();
            }
        }
        answer.accept(new GeckoResult.Consumer<AllowOrDeny>() {
            @Override
            public void accept(AllowOrDeny allowOrDeny) {
                if (allowOrDeny != AllowOrDeny.ALLOW) {
                    download.delete();
                    // A denial fails the install with a CancellationException, and other failures
                    // with whatever exception was hit; GeckoView fails an install with a
                    // WebExtension.InstallException that carries an error code, such as
                    // ERROR_USER_CANCELED for a denial.
                    result.completeExceptionally(new CancellationException("Install of " + extension.id + " was denied"));
                    return;
                }
                synchronized (WebExtensionController.this) {
                    Installed old = mInstalled.put(extension.id,
                            new Installed(extension, uuid, "file:" + download.getAbsolutePath()));
                    if (old != null && old.location.startsWith("file:")) {
                        new File(old.location.substring("file:".length())).delete();
                    }
                    saveRegistry();
                }
                result.complete(extension);
            }
        }, new GeckoResult.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                download.delete();
                result.completeExceptionally(throwable);
            }
        });
    }

    /**
     * Makes sure the extension in the assets folder at uri (resource://android/assets/FOLDER/)
     * is installed under id. It is enabled when first installed; later calls keep its state and
     * read its manifest again.
     */
    public GeckoResult<WebExtension> ensureBuiltIn(@NonNull final String uri, @Nullable final String id) {
        final GeckoResult<WebExtension> result = new GeckoResult<>();
        GeckoWebExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!uri.startsWith(ASSETS_URI)) {
                        throw new IllegalArgumentException("Built-in extensions must be under " + ASSETS_URI + ": " + uri);
                    }
                    String folder = uri.substring(ASSETS_URI.length());
                    while (folder.endsWith("/")) {
                        folder = folder.substring(0, folder.length() - 1);
                    }
                    AssetSource source = new AssetSource(mAssets, folder);
                    JSONObject manifest = readManifest(source);
                    String extensionId = id != null ? id : geckoId(manifest);
                    if (extensionId == null) {
                        throw new IOException("manifest.json of " + uri + " gives no extension id");
                    }
                    WebExtension extension;
                    synchronized (WebExtensionController.this) {
                        Installed old = mInstalled.get(extensionId);
                        String uuid = old != null ? old.uuid : UUID.randomUUID().toString();
                        boolean enabled = old == null || old.extension.metaData.enabled;
                        boolean allowedInPrivate = old != null && old.extension.metaData.allowedInPrivateBrowsing;
                        extension = build(source, manifest, extensionId, uuid, enabled, allowedInPrivate);
                        mInstalled.put(extensionId, new Installed(extension, uuid, "asset:" + folder));
                        saveRegistry();
                    }
                    result.complete(extension);
                } catch (Exception e) {
                    result.completeExceptionally(e);
                }
            }
        });
        return result;
    }

    /**
     * The source argument is ignored, and one flag holds the state for every source; GeckoView
     * keeps user and app disabling apart, so enabling from one source there does not undo a
     * disable made by the other.
     */
    public GeckoResult<WebExtension> enable(@NonNull WebExtension extension, int source) {
        return setEnabled(extension, true);
    }

    public GeckoResult<WebExtension> disable(@NonNull WebExtension extension, int source) {
        return setEnabled(extension, false);
    }

    private synchronized GeckoResult<WebExtension> setEnabled(WebExtension extension, boolean enabled) {
        Installed installed = mInstalled.get(extension.id);
        if (installed == null) {
            return GeckoResult.fromException(new IllegalStateException(extension.id + " is not installed"));
        }
        installed.extension.metaData.enabled = enabled;
        extension.metaData.enabled = enabled;
        saveRegistry();
        return GeckoResult.fromValue(installed.extension);
    }

    public synchronized GeckoResult<WebExtension> setAllowedInPrivateBrowsing(@NonNull WebExtension extension,
                                                                              boolean allowed) {
        Installed installed = mInstalled.get(extension.id);
        if (installed == null) {
            return GeckoResult.fromException(new IllegalStateException(extension.id + " is not installed"));
        }
        installed.extension.metaData.allowedInPrivateBrowsing = allowed;
        extension.metaData.allowedInPrivateBrowsing = allowed;
        saveRegistry();
        return GeckoResult.fromValue(installed.extension);
    }

    /**
     * Removes the extension and, unless it is built in, its stored package.
     */
    public synchronized GeckoResult<Void> uninstall(@NonNull WebExtension extension) {
        Installed installed = mInstalled.remove(extension.id);
        if (installed == null) {
            return GeckoResult.fromException(new IllegalStateException(extension.id + " is not installed"));
        }
        if (installed.location.startsWith("file:")) {
            new File(installed.location.substring("file:".length())).delete();
        }
        saveRegistry();
        return GeckoResult.fromValue(null);
    }

    private void copyPackage(String uri, File target) throws IOException {
        InputStream in;
        if (uri.startsWith(ASSETS_URI)) {
            in = mAssets.open(uri.substring(ASSETS_URI.length()));
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            WebResponse response = GeckoWebExecutor.open(new WebRequest(uri));
            if (response.statusCode >= 400 || response.body == null) {
                if (response.body != null) {
                    response.body.close();
                }
                throw new IOException("Download of " + uri + " failed with HTTP " + response.statusCode);
            }
            in = response.body;
        } else if (uri.startsWith("file:")) {
            in = new FileInputStream(Uri.parse(uri).getPath());
        } else if (uri.startsWith("/")) {
            in = new FileInputStream(uri);
        } else {
            throw new IOException("Unsupported extension URI: " + uri);
        }
        mDir.mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static JSONObject readManifest(WebExtension.Source source) throws IOException, JSONException {
        return new JSONObject(readText(source, "manifest.json"));
    }

    private static String readText(WebExtension.Source source, String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = source.open(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    @Nullable
    private static String geckoId(JSONObject manifest) {
        for (String key : new String[]{"browser_specific_settings", "applications"}) {
            JSONObject settings = manifest.optJSONObject(key);
            JSONObject gecko = settings == null ? null : settings.optJSONObject("gecko");
            if (gecko != null && gecko.optString("id", "").length() > 0) {
                return gecko.optString("id");
            }
        }
        return null;
    }

    /**
     * Makes the extension from its manifest: texts in the default locale, pages under its
     * moz-extension address, the largest icon.
     */
    private static WebExtension build(WebExtension.Source source, JSONObject manifest, String id, String uuid,
                                      boolean enabled, boolean allowedInPrivate) {
        JSONObject messages = new JSONObject();
        // Only default_locale is read; Firefox first uses the messages of the current locale and
        // falls back to default_locale.
        String locale = manifest.optString("default_locale", "");
        if (locale.length() > 0) {
            try {
                messages = new JSONObject(readText(source, "_locales/" + locale + "/messages.json"));
            } catch (IOException | JSONException ignored) {
            }
        }
        String baseUrl = "moz-extension://" + uuid + "/";
        String name = localize(manifest.optString("name", id), messages);
        String description = manifest.has("description") ? localize(manifest.optString("description"), messages) : null;
        String homepageUrl = manifest.has("homepage_url") ? manifest.optString("homepage_url") : null;
        JSONObject optionsUi = manifest.optJSONObject("options_ui");
        String optionsPage = optionsUi != null ? optionsUi.optString("page", null) : manifest.optString("options_page", null);
        String optionsPageUrl = optionsPage == null ? null : baseUrl + stripSlash(optionsPage);
        List<String> permissions = new ArrayList<>();
        // Host patterns and <all_urls> are dropped below; GeckoView lists them in
        // MetaData.origins, a field this MetaData lacks, so they are lost here.
        JSONArray declared = manifest.optJSONArray("permissions");
        if (declared != null) {
            for (int i = 0; i < declared.length(); i++) {
                String permission = declared.optString(i);
                // Host patterns are origins, not permissions.
                if (!permission.contains("://") && !permission.equals("<all_urls>")) {
                    permissions.add(permission);
                }
            }
        }
        // Only the largest icon is kept; in GeckoView an Image keeps every declared size, and
        // getBitmap picks the one that fits the size asked for.
        Image icon = largestIcon(source, manifest.opt("icons"));
        JSONObject actionJson = manifest.optJSONObject("browser_action");
        if (actionJson == null) {
            actionJson = manifest.optJSONObject("action");
        }
        WebExtension.Action action = null;
        if (actionJson != null) {
            String title = actionJson.has("default_title") ? localize(actionJson.optString("default_title"), messages) : null;
            Image actionIcon = largestIcon(source, actionJson.opt("default_icon"));
            String popup = actionJson.has("default_popup") ? stripSlash(actionJson.optString("default_popup")) : null;
            action = new WebExtension.Action(title, actionIcon != null ? actionIcon : icon, popup);
        }
        WebExtension.MetaData metaData = new WebExtension.MetaData(name, manifest.optString("version", ""),
                description, homepageUrl, optionsPageUrl, baseUrl, permissions.toArray(new String[0]), icon,
                enabled, allowedInPrivate);
        return new WebExtension(id, metaData, source, action);
    }

    /**
     * icons is a path or an object of size to path.
     */
    @Nullable
    private static Image largestIcon(WebExtension.Source source, Object icons) {
        if (icons instanceof String) {
            return new Image(source, stripSlash((String) icons));
        }
        if (!(icons instanceof JSONObject)) {
            return null;
        }
        JSONObject sizes = (JSONObject) icons;
        String best = null;
        int bestSize = -1;
        for (Iterator<String> keys = sizes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            int size;
            try {
                size = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            if (size > bestSize && sizes.optString(key, "").length() > 0) {
                bestSize = size;
                best = sizes.optString(key);
            }
        }
        return best == null ? null : new Image(source, stripSlash(best));
    }

    /**
     * Resolves a __MSG_key__ text from the default locale's messages.json.
     */
    private static String localize(String text, JSONObject messages) {
        // Only a text that is wholly one __MSG_key__ is resolved; Firefox also replaces each
        // __MSG_key__ inside a longer text, such as "My __MSG_name__".
        if (text == null || !text.startsWith("__MSG_") || !text.endsWith("__") || text.length() <= 8) {
            return text;
        }
        String key = text.substring(6, text.length() - 2);
        for (Iterator<String> keys = messages.keys(); keys.hasNext(); ) {
            String candidate = keys.next();
            JSONObject message = messages.optJSONObject(candidate);
            if (candidate.equalsIgnoreCase(key) && message != null) {
                return message.optString("message", text);
            }
        }
        return text;
    }

    private static String stripSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private synchronized void loadRegistry() {
        if (!mRegistryFile.exists()) {
            return;
        }
        try {
            JSONArray entries = new JSONArray(readText(new WebExtension.Source() {
                @Override
                InputStream open(String path) throws IOException {
                    return new FileInputStream(mRegistryFile);
                }
            }, ""));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String id = entry.getString("id");
                String uuid = entry.getString("uuid");
                String location = entry.getString("location");
                WebExtension.Source source = location.startsWith("asset:")
                        ? new AssetSource(mAssets, location.substring("asset:".length()))
                        : new ZipSource(new File(location.substring("file:".length())));
                try {
                    WebExtension extension = build(source, readManifest(source), id, uuid,
                            entry.optBoolean("enabled", true), entry.optBoolean("allowedInPrivateBrowsing", false));
                    mInstalled.put(id, new Installed(extension, uuid, location));
                } catch (IOException | JSONException e) {
                    // The package is gone or broken: the extension is no longer installed.
                }
            }
        } catch (IOException | JSONException e) {
            mInstalled.clear();
        }
    }

    private synchronized void saveRegistry() {
        JSONArray entries = new JSONArray();
        try {
            for (Installed installed : mInstalled.values()) {
                JSONObject entry = new JSONObject();
                entry.put("id", installed.extension.id);
                entry.put("uuid", installed.uuid);
                entry.put("location", installed.location);
                entry.put("enabled", installed.extension.metaData.enabled);
                entry.put("allowedInPrivateBrowsing", installed.extension.metaData.allowedInPrivateBrowsing);
                entries.put(entry);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mDir.mkdirs();
        File temp = new File(mDir, "extensions.json.tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(entries.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            temp.delete();
            return;
        }
        temp.renameTo(mRegistryFile);
    }

    /**
     * The files of a zip package.
     */
    private static class ZipSource extends WebExtension.Source {
        private final File mFile;

        ZipSource(File file) {
            mFile = file;
        }

        @Override
        InputStream open(String path) throws IOException {
            final ZipFile zip = new ZipFile(mFile);
            ZipEntry entry = zip.getEntry(stripSlash(path));
            if (entry == null) {
                zip.close();
                throw new FileNotFoundException(path + " is not in " + mFile);
            }
            return new FilterInputStream(zip.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    super.close();
                    zip.close();
                }
            };
        }
    }

    /**
     * The files of a folder of the app's assets.
     */
    private static class AssetSource extends WebExtension.Source {
        private final AssetManager mAssets;
        private final String mFolder;

        AssetSource(AssetManager assets, String folder) {
            mAssets = assets;
            mFolder = folder;
        }

        @Override
        InputStream open(String path) throws IOException {
            return mAssets.open(mFolder.isEmpty() ? stripSlash(path) : mFolder + "/" + stripSlash(path));
        }
    }
}
