/*
 * Application subclass that adds a crash handler in debug builds and offers a static helper that
 * installs a GeckoView web-extension prompt delegate. For an install request the delegate runs a
 * chain of checks. It allows the install when PlugUtil has a non-empty JSON array or its update
 * flag is set, or when the id matches a known suffix or one of two fixed ids. When none of these
 * match, an extension with permissions gets a confirmation dialog on the current activity. The
 * delegate returns a pending GeckoResult that the dialog's buttons complete later. Updates are
 * always allowed.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.geckomainbase.crash.CrashHandler;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

import per.goweii.anylayer.ActivityHolder;

public class MainBaseApp extends BrowserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is registered only when Constants.isDebug is true.
        if (Constants.isDebug) {
            // 注册异常处理了
            CrashHandler.getInstance().init(this);
        }
    }


    /**
     * Must be called with each runtime that should use these rules. It sets the prompt delegate on
     * that runtime's extension controller.
     */
    public static void setPromptDelegate(GeckoRuntime geckoRuntime) {
        geckoRuntime.getWebExtensionController().setPromptDelegate(new WebExtensionController.PromptDelegate() {
            @Nullable
            @Override
            public GeckoResult<AllowOrDeny> onInstallPrompt(
                    @NonNull WebExtension extension) {
                boolean ischeck = false;
                // A non-empty PlugUtil.sJsonArray alone allows every install, before any id or
                // permission check.
                if (PlugUtil.sJsonArray != null && PlugUtil.sJsonArray.length() > 0) {
                    ischeck = true;
                }
                if (ischeck) {
                    return GeckoResult.fromValue(AllowOrDeny.ALLOW);
                }
                // While PlugUtil.isUpdate is set, every install is also allowed without a prompt.
                if (PlugUtil.isUpdate) {
                    return GeckoResult.fromValue(AllowOrDeny.ALLOW);
                }
                // Any id ending in this domain suffix is allowed. The next two checks allow two
                // exact ids.
                if (extension.id.endsWith("@norvanex.com")) {
                    return GeckoResult.fromValue(AllowOrDeny.ALLOW);
                }
                if (TextUtils.equals("addon@darkreader.org", extension.id)) {
                    return GeckoResult.fromValue(AllowOrDeny.ALLOW);
                }
                if (TextUtils.equals("user-agent-switcher@ninetailed.ninja", extension.id)) {
                    return GeckoResult.fromValue(AllowOrDeny.ALLOW);
                }
                String[] permissions = extension.metaData.permissions;
                // An extension that requests no permissions is allowed without asking.
                if (permissions.length == 0) {
                    return GeckoResult.allow();
                }
                // The requested permissions are turned into readable text that becomes the dialog
                // message.
                String permissionstring = MyUtils.PermissionStringFormat(permissions, BaseApplication.getAppContext());
                // With no current activity there is nowhere to show the dialog, so the install is
                // allowed.
                Activity currentActivity = ActivityHolder.getCurrentActivity();
                if (currentActivity != null) {
                    // res is returned pending right away. Gecko waits until one of the dialog
                    // buttons completes it with ALLOW or DENY.
                    final GeckoResult<AllowOrDeny> res = new GeckoResult<>();
                    // Any open tip dialog is dismissed before the permission prompt is shown.
                    TipDialog.dismiss();
                    // The dialog is not cancelable, so the user leaves it through the allow or
                    // deny button, each of which completes res.
                    MessageDialog.show((AppCompatActivity) currentActivity, currentActivity.getString(R.string.dowload_tip_3),
                                    permissionstring
                                    , currentActivity.getString(R.string.yunxu)
                                    , currentActivity.getString(R.string.deny))
                            .setTextAlain()
                            .setTextAlain()
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    try {
                                        // Any exception thrown while completing res is caught and
                                        // ignored.
                                        res.complete(AllowOrDeny.ALLOW);
                                    } catch (Exception e) {

                                    }
                                    return false;
                                }
                            })
                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    try {
                                        res.complete(AllowOrDeny.DENY);
                                    } catch (Exception e) {

                                    }
                                    return false;
                                }
                            })
                            .setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            })
                            .setCancelable(false);
                    return res;
                } else {
                    return GeckoResult.allow();
                }
            }

            @Nullable
            @Override
            public GeckoResult<AllowOrDeny> onUpdatePrompt(
                    @NonNull WebExtension currentlyInstalled,
                    @NonNull WebExtension updatedExtension,
                    @NonNull String[] newPermissions,
                    @NonNull String[] newOrigins) {
                // Updates are allowed whatever new permissions or origins they ask for.
                return GeckoResult.allow();
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
