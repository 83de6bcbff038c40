/*
 * Opens the app's screens by building explicit Intents whose target activity is named by a
 * class-name string, mostly inside this app's package, then adds extras and launch flags before
 * starting them. Because the targets are plain strings, a renamed or missing activity shows up
 * only at run time as ActivityNotFoundException, and only goBigBong and goFloatSettle catch
 * failures. Several helpers cast their Context to Activity, so those callers must pass an
 * activity. The plugin helpers also clear a shared pause flag for one second through the
 * application handler, and goDingyueSearch posts an event instead of starting anything.
 */
package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntentUtil {
    public static String HOPOS = "ho_pos";
    public static String VERPOS = "ver_pos";

    public static void goHome(Context mct, String q) {
        OsUtil.checkIsRainsee(mct);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "cn.vellanex.MainActivity");
        // The extra is left out for a null or empty q, so the receiving screen has to treat a
        // missing query as none.
        if (!TextUtils.isEmpty(q)) {
            intent.putExtra("query", q);
        }
        // The start that follows casts mct, so a Context that is not an Activity throws
        // ClassCastException.
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    public static void goPlugSettle(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "browser.ui.activities.settle.PlugSettleActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }


    public static void goDlna(Context mct, String url) {
        OsUtil.checkIsRainsee(mct);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "com.vellanex.hapdlna.MainActivity");
        // As in goHome, the extra is left out for an empty url.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("media_url", url);
        }
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    public static void goSetting(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "browser.ui.activities.SettingsActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    public static void openBook(Context mContext, String s, String ua, boolean autoProgress) {
        List<WeakReference<Activity>> task = BaseApplication.getAppContext().getActivities();
        // Finishes every tracked activity whose local class name contains the reader's name and
        // drops it from the application list, so the new launch does not stack on top of an
        // existing reader screen.
        for (int i = 0; i < task.size(); i++) {
            if (task.get(i).get().getLocalClassName().contains("ReadFullscreenActivity")) {
                task.get(i).get().finish();
                BaseApplication.getAppContext().removeActivity(task.get(i).get());
            }
        }
        Intent intent = new Intent();
        // A ComponentName built from the Context resolves the class inside the caller's own
        // package.
        ComponentName componentName = new ComponentName(mContext, "com.norvanex.modulefunc.activitys.ReadFullscreenActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", s);
        // play is put only when autoProgress is true, so the reader sees a missing extra rather
        // than false; ua is likewise skipped when empty.
        if (autoProgress) {
            intent.putExtra("play", true);
        }
        if (!TextUtils.isEmpty(ua)) {
            intent.putExtra("ua", ua);
        }

        mContext.startActivity(intent);
    }

    public static void goDingyueSearch(Context context) {
        // A sticky post stays with EventBus after delivery, so a subscriber that registers later
        // still receives this request.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "dingyue"));
    }

    public static void openCollect(Context ctx) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(ctx.getPackageName(), "com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity");
        intent.setComponent(componentName);
        ctx.startActivity(intent);
    }

    public static void goLight(Context context, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.norvanex.modulecommon.activitys.LightApp");
        intent.setComponent(componentName);
        // UrlUtils.isUrl decides the key: a string it accepts goes under url, anything else goes
        // under programstring, and exactly one of the two is set.
        if (UrlUtils.isUrl(url)) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("programstring", url);
        }
        context.startActivity(intent);
    }

    public static void goSysLight(Context context, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.norvanex.modulecommon.activitys.LightSysApp");
        intent.setComponent(componentName);
        // Same url or programstring split as goLight, with a different target activity.
        if (UrlUtils.isUrl(url)) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("programstring", url);
        }
        context.startActivity(intent);
    }

    public static void goXunLei(Context context) {
        Intent intent = new Intent();
        // Targets another application's package and launch activity; when that app is not
        // installed, startActivity throws ActivityNotFoundException, which reaches the caller.
        ComponentName componentName = new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.LaunchActivity");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    public static void goBigBong(Context context, String text) {
        // Delegates with autoCopy false, so fromautocopy is always present in the extras.
        goBigBong(context, text, false);
    }

    public static void goBigBong(Context context, String text, boolean autoCopy) {
        // The try block turns any launch failure into a printed stack trace, so callers get no
        // signal that the screen did not open.
        try {
            Intent intent1 = new Intent();
            ComponentName componentName = new ComponentName(context.getPackageName(), "com.baoyz.bigbang.core.BigBangActivity");
            intent1.setComponent(componentName);
            intent1.putExtra("extra", text);
            intent1.putExtra("fromautocopy", autoCopy);
            context.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goDuoLa(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.luntan.DuoLaActivity");
        intent.setComponent(componentName);
        // NEW_DOCUMENT together with MULTIPLE_TASK makes every call open a separate task in
        // recents instead of bringing back an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    public static void goQlVideo(Context mContext, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleplayer.activitys.VideoTogetherActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        // Same flag pair as goDuoLa, so each call gets its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    public static void goVideo(Context mContext, String url, String name) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleplayer.activitys.VideoActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("full", true);
        // setFlags replaces all flags with NEW_TASK, which also lets a non-Activity Context start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }


    public static void goPlug(Context mContext) {
        // plugCanPause is cleared before the launch and set back after 1000 ms on the
        // application's shared handler; if destoryHandler runs within that second, the reset is
        // removed and the flag stays false.
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        // NEW_TASK lets a non-Activity Context start the plugin screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goPlug(Context mContext, String pluginId) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is sent under plugudi, a different key from the plugid that goPlugShop sends, so
        // the two calls are not interchangeable.
        intent.putExtra("plugudi", pluginId);
        mContext.startActivity(intent);
    }

    public static void goPlugShop(Context mContext, String pluginId) {
        // Same one-second plugCanPause window as goPlug.
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("plugid", pluginId);
        // type 2 travels with the plugid extra; goPlug(Context, int) puts its own value under the
        // same type key.
        intent.putExtra("type", 2);
        mContext.startActivity(intent);
    }

    /**
     * Unlike the other plugin helpers, this one leaves plugCanPause untouched and only passes pos
     * under type.
     */
    public static void goPlug(Context mContext, int pos) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", pos);
        mContext.startActivity(intent);
    }

    public static void goPassWord(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.geckomainbase.PassWordActivity");
        intent.setComponent(componentName);
        // NEW_TASK here and in the settings helpers below lets the launch work from any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goBottomCustomSettleActivity(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.BottomCustomSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goVideoSetting(AppCompatActivity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.VideoSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goFloatSettle(Context mContext) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI scopes the overlay-permission settings screen to this app.
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        } catch (Exception e) {
            // If no settings activity handles the action, a toast asks the user to open the
            // setting by hand instead of letting the exception escape.
            ToastUtil.showEventBus("拉起悬浮窗管理界面失败，请手动前往设置开启");
            e.printStackTrace();
        }
    }

    public static void goPcBookMark(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.PcBookMarkActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    public static void goHulianSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.YunSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goBackUp(Activity mContext, String importUrl) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.BackupSettleActivity");
        intent.setComponent(componentName);
        // importUrl is put even when it is null.
        intent.putExtra("importUrl", importUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goBookSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.BookmarkSettleActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    public static void goNetCodeActivity(Context mContext, String id, View shareElement) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleuser.ui.NetCodeDetailActivity");
        intent.setComponent(componentName);
        intent.putExtra("id", id);
        String transitionName = "baseline";
        // The shared-element transition needs mContext to be an Activity, and the target screen
        // must give its matching view the same transition name, baseline, for the element to
        // animate across.
        ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, shareElement, transitionName);
        mContext.startActivity(intent, transitionActivityOptions.toBundle());
    }

    public static void goChat(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "com.norvanex.modulechat.ui.ChatActivity");
        intent.setComponent(componentName);
        mct.startActivity(intent);
    }
}
