package com.norvanex.modulewebgecko.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.CustSetting;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulebase.R;

import org.mozilla.geckoview.Autocomplete;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The saved logins. They are kept per site: MKWVLIST holds the site names (hosts), and
 * "MKWVL" + host the site's logins as JSON, DES-encrypted with the key "MKWVL" + host +
 * "moujiji". SAVEPWBLOCK holds the sites whose logins are never saved.
 */
public class PassWordUtil {
    private static final String LIST_KEY = "MKWVLIST";
    private static final String BLOCK_KEY = "SAVEPWBLOCK";
    private static final Gson GSON = new Gson();

    /**
     * The sites whose logins are never saved.
     */
    public static ArrayList<String> getBlockList() {
        String block = UserPreference.read(BLOCK_KEY, "");
        if (TextUtils.isEmpty(block)) {
            return new ArrayList<>();
        }
        HashSet<String> set = GSON.fromJson(block, new TypeToken<HashSet<String>>() {
        }.getType());
        return new ArrayList<>(set);
    }

    private static String keyOf(Autocomplete.LoginEntry entry) {
        String host = UrlUtils.getHost(entry.origin);
        return "MKWVL" + (TextUtils.isEmpty(host) ? entry.origin : host);
    }

    private static ArrayList<String> sites() {
        String list = UserPreference.read(LIST_KEY, "");
        if (TextUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        return GSON.fromJson(list, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    private static ArrayList<Autocomplete.LoginEntry> read(String key) {
        String stored = UserPreference.read(key, "");
        if (TextUtils.isEmpty(stored)) {
            return new ArrayList<>();
        }
        try {
            String json = new DesUtils(key + "moujiji").decrypt(stored);
            ArrayList<Autocomplete.LoginEntry> list = GSON.fromJson(json, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static void write(String key, ArrayList<Autocomplete.LoginEntry> list) {
        String site = key.substring("MKWVL".length());
        LinkedHashSet<String> sites = new LinkedHashSet<>(sites());
        if (list.isEmpty()) {
            UserPreference.delete(key);
            sites.remove(site);
        } else {
            try {
                UserPreference.save(key, new DesUtils(key + "moujiji").encrypt(GSON.toJson(list)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sites.add(site);
        }
        UserPreference.save(LIST_KEY, GSON.toJson(new ArrayList<>(sites)));
    }

    private static boolean same(Autocomplete.LoginEntry a, Autocomplete.LoginEntry b) {
        return TextUtils.equals(a.origin, b.origin) && TextUtils.equals(a.username, b.username)
                && TextUtils.equals(a.password, b.password);
    }

    /**
     * Whether this login (site, user name and password) is saved already.
     */
    public static synchronized boolean checkHave(Autocomplete.LoginEntry entry) {
        for (Autocomplete.LoginEntry item : read(keyOf(entry))) {
            if (same(item, entry)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void addPw(Autocomplete.LoginEntry entry) {
        String key = keyOf(entry);
        ArrayList<Autocomplete.LoginEntry> list = read(key);
        list.add(entry);
        write(key, list);
    }

    /**
     * Removes the login from the site it was read from (key "MKWVL" + host), or from its own
     * site when key is null.
     */
    public static synchronized void deletePw(Autocomplete.LoginEntry entry, String key) {
        if (key == null) {
            key = keyOf(entry);
        }
        ArrayList<Autocomplete.LoginEntry> list = read(key);
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), entry)) {
                list.remove(i);
                break;
            }
        }
        write(key, list);
    }

    /**
     * The saved logins for a backup: the settings MKWVLIST and "MKWVL" + host, still encrypted,
     * as a JSON list of CustSetting (stored in UserPreference).
     */
    public static String getDataString() {
        ArrayList<CustSetting> settings = new ArrayList<>();
        CustSetting list = new CustSetting();
        list.key = LIST_KEY;
        list.storage = 1;
        list.value = UserPreference.read(LIST_KEY, "");
        settings.add(list);
        for (String site : sites()) {
            CustSetting item = new CustSetting();
            item.key = "MKWVL" + site;
            item.storage = 1;
            item.value = UserPreference.read(item.key, "");
            settings.add(item);
        }
        return GSON.toJson(settings);
    }

    /**
     * Prepares the import of a backup. The logins in it are still encrypted with their own site
     * keys, which are the same on every device, so they are restored as they are and nothing is
     * decoded here.
     */
    public static void docode(BackUpBean backUpBean) {
    }

    /**
     * Syncs the logins with the signed-in user's account: uploads them (see uplaod), then restores
     * the account's logins (see download). Without a user, the user is told to sign in.
     */
    public static void sysPw(Context context, NetRequestUtil.RequestCallBack cb) {
        uplaod(context, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                download(cb);
            }

            @Override
            public void onFaiRequestFinish() {
                cb.onFaiRequestFinish();
            }
        });
    }

    public static void uplaod(Context context) {
        uplaod(context, null);
    }

    /**
     * Sends getDataString() with the user's key and keeps the time as LASTUPLOADTIMEv2.
     */
    private static void uplaod(Context context, NetRequestUtil.RequestCallBack cb) {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            ToastUtil.showEventBus(context.getString(R.string.please_login));
            if (cb != null) {
                cb.onFaiRequestFinish();
            }
            return;
        }
        NetRequestUtil.getInstance().uploadPw(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                UserPreference.save("LASTUPLOADTIMEv2", String.valueOf(System.currentTimeMillis()));
                if (cb != null) {
                    cb.onSucRequestFinish(obj);
                }
            }

            @Override
            public void onFaiRequestFinish() {
                if (cb != null) {
                    cb.onFaiRequestFinish();
                }
            }
        }, getDataString(), user);
    }

    /**
     * Restores the account's logins as a backup's logins are restored; fails without a user.
     */
    public static void download(NetRequestUtil.RequestCallBack cb) {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            cb.onFaiRequestFinish();
            return;
        }
        NetRequestUtil.getInstance().downloadPw(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                OsUtil.importPassword((String) obj);
                cb.onSucRequestFinish(obj);
            }

            @Override
            public void onFaiRequestFinish() {
                cb.onFaiRequestFinish();
            }
        }, user);
    }
}
