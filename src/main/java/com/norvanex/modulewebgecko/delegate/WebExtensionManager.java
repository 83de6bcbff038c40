package com.norvanex.modulewebgecko.delegate;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.modulewebbase.impls.TabsManagerImpls;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

import java.util.ArrayList;

/**
 * Collects the toolbar buttons (browser actions) of the installed extensions for the extension
 * menus and hands the extensions' tab and popup requests to the main screen (WebExtensionDelegate).
 * Each extension has at most one button in plugMenuBeans; a newer report replaces it. The menus
 * hear of every change through their CallBack.
 */
public class WebExtensionManager implements WebExtension.ActionDelegate, WebExtension.TabDelegate {

    /**
     * The main screen's side: its tabs and the popup of a button.
     */
    public interface WebExtensionDelegate {
        TabSession getSession(GeckoSession session);

        TabSession getCurrentSession();

        void closeTab(TabSession session);

        void updateTab(@NonNull WebExtension.UpdateTabDetails details, @NonNull GeckoResult<AllowOrDeny> resultcb,
                       @NonNull WebExtension source);

        TabSession openNewTab(@NonNull WebExtension.CreateTabDetails details, @NonNull GeckoResult<GeckoSession> resultcb,
                              @NonNull WebExtension source);

        GeckoSession toggleBrowserActionPopup(boolean response, WebExtension extension, WebExtension.Action action);

        void onActionButton(@NonNull WebExtension.Action button);
    }

    /**
     * Told when the buttons changed.
     */
    public interface CallBack {
        void update();
    }

    /**
     * One extension's toolbar button.
     */
    public static class PlugMenu {
        private final WebExtension extension;
        private final WebExtension.Action action;

        public PlugMenu(WebExtension extension, WebExtension.Action action) {
            this.extension = extension;
            this.action = action;
        }

        public WebExtension getExtension() {
            return extension;
        }

        public WebExtension.Action getAction() {
            return action;
        }
    }

    public ArrayList<PlugMenu> plugMenuBeans = new ArrayList<>();
    public CallBack mOutCallBack;
    private CallBack mCallBack;
    private WebExtensionDelegate mExtensionDelegate;

    /**
     * The runtime's extensions report to this manager once it is set as their action and tab
     * delegate; the main screen's tabs are reached through the WebExtensionDelegate.
     */
    public WebExtensionManager(GeckoRuntime runtime, TabsManagerImpls tabsManager) {
    }

    public void setExtensionDelegate(WebExtensionDelegate delegate) {
        mExtensionDelegate = delegate;
    }

    /**
     * The menu shown now; it replaces the one set before.
     */
    public void updateCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The floating ball outside the menus, told as well.
     */
    public void setFoxOutCallBack(CallBack callBack) {
        mOutCallBack = callBack;
    }

    @Override
    public void onBrowserAction(@NonNull WebExtension extension, @Nullable GeckoSession session,
                                @NonNull WebExtension.Action action) {
        synchronized (this) {
            ArrayList<PlugMenu> menus = new ArrayList<>(plugMenuBeans);
            boolean replaced = false;
            for (int i = 0; i < menus.size(); i++) {
                if (TextUtils.equals(menus.get(i).getExtension().id, extension.id)) {
                    menus.set(i, new PlugMenu(extension, action));
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                menus.add(new PlugMenu(extension, action));
            }
            plugMenuBeans = menus;
        }
        if (mExtensionDelegate != null) {
            mExtensionDelegate.onActionButton(action);
        }
        if (mCallBack != null) {
            mCallBack.update();
        }
        if (mOutCallBack != null) {
            mOutCallBack.update();
        }
    }

    /**
     * A click on a button with a popup: the main screen opens (or closes) the popup page.
     */
    @Nullable
    @Override
    public GeckoResult<GeckoSession> onTogglePopup(@NonNull WebExtension extension, @NonNull WebExtension.Action action) {
        if (mExtensionDelegate == null) {
            return null;
        }
        GeckoSession session = mExtensionDelegate.toggleBrowserActionPopup(false, extension, action);
        return GeckoResult.fromValue(session);
    }
}
