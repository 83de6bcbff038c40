/*
 * Reads and writes typed settings in one MMKV store opened under the ID "preference_default",
 * using the read helpers and the mUserPreferences handle inherited from BaseMmkv.
 * ensureIntializePreference must run before any save, because both save overloads dereference
 * mUserPreferences directly. Each getter pairs a fixed key with a default. Several defaults come
 * from OsUtil device checks made on every call, so the device decides the result only while no
 * value is stored under that key.
 */
package com.example.moduledatabase.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.tencent.mmkv.MMKV;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.OsUtil;

public class UserPreferenceDefault extends BaseMmkv {

    /**
     * Serves both as the MMKV store ID and as the name of the old SharedPreferences file that is
     * imported on first open.
     */
    private static String USER_PREFERENCE = "preference_default";

    /**
     * Several of these values differ from their field names (USERPREFERENCE_NEWS is "500news"),
     * and stored data is found by the value.
     */
    public static String USERPREFERENCE_SHOP = "shopv2";
    public static String USERPREFERENCE_MOVIE = "moviev4";
    public static String USERPREFERENCE_TRANS = "trans";
    public static String USERPREFERENCE_JINXUAN = "jxuan";
    public static String USERPREFERENCE_ZJBB = "zjbb";
    public static String USERPREFERENCE_NEWS = "500news";
    public static String USERPREFERENCE_CHAT = "chat";
    public static String USERPREFERENCE_XSP = "xsp";
    public static String USERPREFERENCE_WANGPANSOUSUO = "wangpansousuo";
    public static String USERPREFERENCE_MUSIC = "music";
    public static String USERPREFERENCE_VIPS = "vips";
    public static String THEMEONCE = "THEMEONCE";
    public static String DIRECTGOOPEN = "DIRECTGOOPEN";
    public static String USERPREFER_FRESH = "RESH";
    public static String USERPREFER_RESIDEMENU = "RESIDEMENU";
    public static String USERPREFER_HOMECACHE = "homecachev18";
    public static String SHOWHIS = "SHOWHIS";
    public static String sc = "sc";

    public static String sc_more = "sc_more";

    public static String mMiniLists = "mMiniLists";



    /**
     * Defaults to true on builds where OsUtil.checkIsGoogle reports false, and to false otherwise.
     */
    public static boolean getBlockAccess() {
        return read("BLOCKACCESSBILITYv2", !OsUtil.checkIsGoogle(BaseApplication.getAppContext()));
    }


    /**
     * Returns at once when the store is already open, so the migration below runs at most once per
     * process. "movedata" defaults to true on a fresh store and is set false only after the import
     * and clear succeed. If anything throws, the error is printed, the flag stays true, and the
     * import is tried again the next time a process opens the store.
     */
    public static void ensureIntializePreference(Context context) {
        if (mUserPreferences != null)
            return;
        mUserPreferences = MMKV.mmkvWithID(USER_PREFERENCE);
        boolean movedata = mUserPreferences.decodeBool("movedata", true);
        if (movedata) {
            //从老版改为新版的版本
            try {
                SharedPreferences sharedPreferences_old = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
                // Importing before clearing keeps the old values. commit writes the clear
                // synchronously, before the flag below is set.
                mUserPreferences.importFromSharedPreferences(sharedPreferences_old);
                sharedPreferences_old.edit().clear().commit();
                mUserPreferences.encode("movedata", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void save(String key, String value) {
        mUserPreferences.encode(key, value);
    }

    /**
     * Writes only String, Integer, Boolean and Long values. Any other type, and null, matches no
     * branch and is dropped without error, so a Float or Double is not stored.
     */
    public static void save(String key, Object object) {
        if (object instanceof String) {
            mUserPreferences.encode(key, (String) object);
        } else if (object instanceof Integer) {
            mUserPreferences.encode(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mUserPreferences.encode(key, (Boolean) object);
        } else if (object instanceof Long) {
            mUserPreferences.encode(key, (Long) object);
        }
    }


    public static boolean getIsFull() {
        return read("fsv4", false);
    }

    public static void setFull(boolean tag) {
        save("fsv4", tag);
    }


    /**
     * Stores the theme as the enum's int state. The default is FLAT where OsUtil.checkIsKito is
     * true and NEWMIMICRY otherwise. getHomeTheme and getBottomTheme follow the same pattern under
     * their own keys.
     */
    public static int getTheme() {
        return read("themev2", (OsUtil.checkIsKito(BaseApplication.getAppContext()) ? Theme.FLAT : Theme.NEWMIMICRY).getState());
    }

    public static int getHomeTheme() {
        return read("hometheme", (OsUtil.checkIsKito(BaseApplication.getAppContext()) ? HomeTheme.QUARK : HomeTheme.NEWMIMICRY).getState());
    }

    public static int getBottomTheme() {
        return read("bottomtheme", (OsUtil.checkIsKito(BaseApplication.getAppContext()) ? BottomTheme.OLD : BottomTheme.NEWMIMICRY).getState());
    }

    public static void setTheme(int tag) {
        save("themev2", tag);
    }


    public static int getNight() {
        return read("night" , - 1);
    }

    public static void  setNight(int tag) {
        save("night" , tag);
    }


    public static String getDaohang() {
        return read("dhy" , "file:///android_asset/pages/homepage.html");
    }

    public static void  setDaohang(String tag) {
        save("dhy" , tag);
    }

    public static String getLogo() {
        return read("logo" , "");
    }

    public static void  setLogo(String tag) {
        save("logo" , tag);
    }


    public static boolean getLogoShow() {
        return read("logoshow"  , true);
    }

    public static void  setLogoShow(boolean tag) {
        save("logoshow" , tag);
    }

    public static int getFontsColor() {
        return read("fscolorv2" , getDefaultFontsColor());
    }

    /**
     * Opaque gray: parseColor turns the six-digit "#848B97" into the ARGB int 0xFF848B97, filling
     * in alpha 0xFF. getUserInputColor parses the same text for its default.
     */
    public static int getDefaultFontsColor() {
        return  Color.parseColor("#848B97");
    }

    public static void  setFontsColor(int tag) {
        save("fscolorv2" , tag);
    }

    public static int getKuanColor() {
        return read("kuanqkcolorv2" , Color.BLACK);
    }

    public static void  setKuanColor(int tag) {
        save("kuanqkcolorv2" , tag);
    }

    public static int getViaKuanColor() {
        return read("kuanviacolorv2" , 0xffa8a8a8);
    }

    public static void  setViaKuanColor(int tag) {
        save("kuanviacolorv2" , tag);
    }


    public static boolean getShop() {
        return read(USERPREFERENCE_SHOP, true);
    }


    public static void setMovie(boolean tag) {
        save(USERPREFERENCE_MOVIE, tag);
    }


    public static boolean getTran() {
        return read(USERPREFERENCE_TRANS, ! OsUtil.checkIsVellanex(BaseApplication.getAppContext()));
    }

    public static boolean getJxuan() {
        // Defaults to enabled except where OsUtil.isHuaWei is true; getAdOpen uses the same rule.
        return read(USERPREFERENCE_JINXUAN, !OsUtil.isHuaWei());
    }

    public static boolean getZJBB() {
        return read(USERPREFERENCE_ZJBB, true);
    }

    public static boolean getNew() {
        return read(USERPREFERENCE_NEWS, true);
    }

    public static boolean getChat() {
        return read(USERPREFERENCE_CHAT, true);
    }


    public static void setWangp(boolean tag) {
        save(USERPREFERENCE_WANGPANSOUSUO, tag);
    }

    /**
     * A false result, whether stored or defaulted, is written back, so after the first call the
     * key exists in the store. A true result is returned without writing.
     */
    public static boolean getVip() {
        boolean vip = read(USERPREFERENCE_VIPS, false);
        if (vip == false) {
            save(USERPREFERENCE_VIPS, false);
        }
        return vip;
    }

    public static void setVip(boolean tag) {
        save(USERPREFERENCE_VIPS, tag);
    }


    public static String getEngine() {
        return read("enginev2", "default");
    }


    public static void setEngine(String tag) {
        save("enginev2", tag);
    }


    public static int getCore() {
        return read("webcv2", 0);
    }


    public static void setCore(int tag) {
        save("webcv2", tag);
    }


    public static String getBg() {
        return read("bg", "");
    }


    public static void setBg(String tag) {
        save("bg", tag);
    }


    public static boolean getAdOpen() {
        return read("adblockv9" , ! OsUtil.isHuaWei());
    }


    public static int getNoFresh() {
        return read("backnofreshv2" , 1);
    }

    public static int getNoImg() {
        return read("noimg" , 0);
    }

    public static int getUserInputColor() {
        return read("inputcolorv2", Color.parseColor("#848B97"));
    }

    public static void setUserInputColor(int color) {
        save("inputcolorv2", color);
    }


    /**
     * Encodes true as 0 and false as 1, leaving -1 as the never-set marker. For example, after
     * setPad(false) the key holds 1, so isPad and isUnInitPad both return false.
     */
    public static void setPad(boolean b) {
        save("PADMODEv2", b ? 0 : 1);
    }

    public static boolean isPad() {
        return read("PADMODEv2", -1) == 0;
    }

    /**
     * True only while nothing has been saved, since setPad writes only 0 or 1.
     */
    public static boolean isUnInitPad() {
        return read("PADMODEv2", -1) == -1;
    }


    public static String getSniffWhite() {
        return read("SNIFF", "");
    }


    public static void setSniffWhite(String  tag) {
        save("SNIFF" , tag);
    }


    public static boolean getResideMode(Context mct) {
        return read("RESIDEMODE" , false);
    }



}
