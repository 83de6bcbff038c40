package com.norvanex.geckomainbase;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The panel of the extensions' toolbar buttons over the main screen. imgCaches keeps each
 * extension's button by its id, for the lists that show them.
 */
public class PlugWindowUtil {

    public interface CallBack {
        void sendList(ArrayList<PlugStatusList> data);
    }

    private static PlugWindowUtil mInstance;
    private final Activity mActivity;
    private Dialog mDialog;
    private PlugRecycleView mList;
    private boolean mRuning = true;

    public final HashMap<String, WebExtensionManager.PlugMenu> imgCaches = new HashMap<>();

    private PlugWindowUtil(Activity activity) {
        mActivity = activity;
    }

    public static synchronized PlugWindowUtil getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity || !mInstance.mRuning) {
            mInstance = new PlugWindowUtil(activity);
        }
        return mInstance;
    }

    public boolean isRuning() {
        return mRuning;
    }

    public boolean isResideShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * The extensions' buttons as rows: id, name, enabled, allowed in private windows.
     */
    public ArrayList<PlugStatusList> transList(ArrayList<WebExtensionManager.PlugMenu> lists) {
        ArrayList<PlugStatusList> rows = new ArrayList<>();
        if (lists == null) {
            return rows;
        }
        for (WebExtensionManager.PlugMenu menu : new ArrayList<>(lists)) {
            PlugStatusList row = new PlugStatusList();
            row.id = menu.getExtension().id;
            row.name = menu.getExtension().metaData.name;
            row.enable = menu.getExtension().metaData.enabled;
            row.priviceCan = menu.getExtension().metaData.allowedInPrivateBrowsing;
            imgCaches.put(row.id, menu);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Shows the panel with the given buttons.
     */
    public void show(ArrayList<WebExtensionManager.PlugMenu> lists) {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mList = new PlugRecycleView(mActivity);
            mList.setLayoutManager(new GridLayoutManager(mActivity, BaseMmkv.read("PAGEHANG_PLUG", 4)));
            mDialog.setContentView(mList);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        mList.initData(lists);
        mDialog.show();
    }

    /**
     * Shows the new buttons while the panel is open, and hands the rows to callBack if given.
     */
    public void updateList(ArrayList<WebExtensionManager.PlugMenu> lists, CallBack callBack) {
        if (isResideShow()) {
            mActivity.runOnUiThread(() -> mList.initData(lists));
        }
        if (callBack != null) {
            callBack.sendList(transList(lists));
        }
    }

    /**
     * The rows of the buttons for the top bar.
     */
    public void getTopList(ArrayList<WebExtensionManager.PlugMenu> lists, CallBack callBack) {
        ArrayList<PlugStatusList> rows = transList(lists);
        mActivity.runOnUiThread(() -> callBack.sendList(rows));
    }

    /**
     * Keeps the buttons of the extensions chosen to sit outside the menu ("FOXOUT") and shows them
     * while the panel is open.
     */
    public void updateOutList(ArrayList<WebExtensionManager.PlugMenu> lists) {
        HashSet<String> out = new Gson().fromJson(UserPreference.read("FOXOUT", "[]"),
                new TypeToken<HashSet<String>>() {
                }.getType());
        ArrayList<WebExtensionManager.PlugMenu> outList = new ArrayList<>();
        if (lists != null && out != null) {
            for (WebExtensionManager.PlugMenu menu : new ArrayList<>(lists)) {
                if (out.contains(menu.getExtension().id)) {
                    outList.add(menu);
                }
            }
        }
        updateList(outList, null);
    }

    /**
     * Clicks the toolbar button of the extension id.
     */
    public void clickOne(String id) {
        WebExtensionManager.PlugMenu menu = imgCaches.get(id);
        if (menu != null && !TextUtils.isEmpty(id)) {
            menu.getAction().click();
        }
    }

    public void destory() {
        mRuning = false;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
