// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The engine of the app: its settings, its extensions, its storage and the delegates that serve
 * every session.
 */
public class GeckoRuntime {
    private final Context mContext;
    private final GeckoRuntimeSettings mSettings;
    private final WebExtensionController mWebExtensionController;
    private final StorageController mStorageController = new StorageController();
    private Autocomplete.StorageDelegate mAutocompleteStorageDelegate;
    private WebNotificationDelegate mWebNotificationDelegate;

    private GeckoRuntime(Context context, GeckoRuntimeSettings settings) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mSettings = settings;
        mWebExtensionController = new WebExtensionController(mContext);
    }

    /**
     * Makes a new runtime on any thread and as often as called, and starts no engine; GeckoView
     * asserts that create runs on the UI thread.
     */
    public static GeckoRuntime create(@NonNull Context context) {
        return create(context, new GeckoRuntimeSettings());
    }

    public static GeckoRuntime create(@NonNull Context context, @NonNull GeckoRuntimeSettings settings) {
        return new GeckoRuntime(context, settings);
    }

    public GeckoRuntimeSettings getSettings() {
        return mSettings;
    }

    public WebExtensionController getWebExtensionController() {
        return mWebExtensionController;
    }

    public StorageController getStorageController() {
        return mStorageController;
    }

    @Nullable
    public Autocomplete.StorageDelegate getAutocompleteStorageDelegate() {
        return mAutocompleteStorageDelegate;
    }

    public void setAutocompleteStorageDelegate(@Nullable Autocomplete.StorageDelegate delegate) {
        mAutocompleteStorageDelegate = delegate;
    }

    @Nullable
    public WebNotificationDelegate getWebNotificationDelegate() {
        return mWebNotificationDelegate;
    }

    public void setWebNotificationDelegate(@Nullable WebNotificationDelegate delegate) {
        mWebNotificationDelegate = delegate;
    }
}
