package com.example.moduledatabase.utils;

import android.content.Context;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The functions a user can put on menus, buttons and gestures. Each has the number that the home
 * screen's difinedFunc runs when a DIFINEDFUC event carries it, 1 to 56.
 */
public class FunCutomUtil {

    private static final int FUNC_COUNT = 56;

    /**
     * The name of function n is NAMES[n - 1].
     */
    private static final int[] NAMES = {
            R.string.db_func_1, R.string.db_func_2, R.string.db_func_3, R.string.db_func_4,
            R.string.db_func_5, R.string.db_func_6, R.string.db_func_7, R.string.db_func_8,
            R.string.db_func_9, R.string.db_func_10, R.string.db_func_11, R.string.db_func_12,
            R.string.db_func_13, R.string.db_func_14, R.string.db_func_15, R.string.db_func_16,
            R.string.db_func_17, R.string.db_func_18, R.string.db_func_19, R.string.db_func_20,
            R.string.db_func_21, R.string.db_func_22, R.string.db_func_23, R.string.db_func_24,
            R.string.db_func_25, R.string.db_func_26, R.string.db_func_27, R.string.db_func_28,
            R.string.db_func_29, R.string.db_func_30, R.string.db_func_31, R.string.db_func_32,
            R.string.db_func_33, R.string.db_func_34, R.string.db_func_35, R.string.db_func_36,
            R.string.db_func_37, R.string.db_func_38, R.string.db_func_39, R.string.db_func_40,
            R.string.db_func_41, R.string.db_func_42, R.string.db_func_43, R.string.db_func_44,
            R.string.db_func_45, R.string.db_func_46, R.string.db_func_47, R.string.db_func_48,
            R.string.db_func_49, R.string.db_func_50, R.string.db_func_51, R.string.db_func_52,
            R.string.db_func_53, R.string.db_func_54, R.string.db_func_55, R.string.db_func_56
    };

    /**
     * Functions that show an on or off state (desktop mode, night mode, one-hand mode, incognito,
     * bookmarked, own user agent, large font, linked window).
     */
    private static final int[] ACTIVE_FUNCS = {5, 7, 32, 35, 47, 48, 52, 53};

    /**
     * The side menu shown before the user arranges one.
     */
    private static final int[] DEFAULT_MENU = {2, 3, 8, 12, 7, 5, 6, 47, 20, 10, 45, 39};

    /**
     * Custom bottom buttons get gesture tags above this, so they stay apart from the fixed keys.
     */
    private static final int NEW_TAG_BASE = 1000;

    /**
     * Function n's icon is drawable db_func_n, in day and night; one that shows a state also has
     * db_func_n_on for on.
     */
    private static SettleActivityBean bean(Context context, int id) {
        String name = context.getString(NAMES[id - 1]);
        int icon = context.getResources().getIdentifier("db_func_" + id, "drawable", context.getPackageName());
        SettleActivityBean bean = new SettleActivityBean(id, name, SettleAdapter.Type.SELECT, "", icon, icon, name);
        int on = context.getResources().getIdentifier("db_func_" + id + "_on", "drawable", context.getPackageName());
        if (on != 0) {
            bean.setIcon_active(on);
        }
        return bean;
    }

    /**
     * Every function, in number order.
     */
    public static ArrayList<SettleActivityBean> getList(Context context) {
        ArrayList<SettleActivityBean> list = new ArrayList<>();
        for (int i = 1; i <= FUNC_COUNT; i++) {
            list.add(bean(context, i));
        }
        return list;
    }

    /**
     * The functions that show an on or off state.
     */
    public static ArrayList<SettleActivityBean> getHaveActiveList() {
        ArrayList<SettleActivityBean> list = new ArrayList<>();
        for (int id : ACTIVE_FUNCS) {
            list.add(bean(BaseApplication.getAppContext(), id));
        }
        return list;
    }

    /**
     * Replaces the content of list with the side menu the user arranged ("RESIDEDATA_LEFTv2" for
     * the left menu, "RESIDEDATAv3" for the other, each a JSON int array of function numbers), or
     * the default menu. Numbers that are no function are left out.
     */
    public static void getMenuList(ArrayList<MenuItemBean> list, boolean left, Context context) {
        int[] ids = DEFAULT_MENU;
        String saved = UserPreference.read(left ? "RESIDEDATA_LEFTv2" : "RESIDEDATAv3", "");
        try {
            int[] parsed = new Gson().fromJson(saved, int[].class);
            if (parsed != null) {
                ids = parsed;
            }
        } catch (Exception ignored) {
        }
        boolean night = BaseApplication.getAppContext() != null && BaseApplication.getAppContext().getNightModeParent();
        list.clear();
        for (int id : ids) {
            if (id < 1 || id > FUNC_COUNT) {
                continue;
            }
            SettleActivityBean item = bean(context, id);
            list.add(new MenuItemBean(item.getSimpleName(), night ? item.getIcon_night() : item.getIcon(), item, id));
        }
    }

    /**
     * The key tag under which the gestures of the custom bottom button for function id are saved.
     */
    public static int getNewTag(int id) {
        return NEW_TAG_BASE + id;
    }

    /**
     * Runs the function saved for gesture settle on key action ("CUTOMBOTTOM_<action>_<settle>")
     * by posting it to the home screen. Returns false when none is saved.
     */
    public static boolean doFunc(int action, int settle) {
        int func = UserPreference.read("CUTOMBOTTOM_" + action + "_" + settle, -1);
        if (func == -1) {
            return false;
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, func + ""));
        return true;
    }
}
