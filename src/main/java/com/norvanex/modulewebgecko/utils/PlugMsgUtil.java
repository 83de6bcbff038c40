package com.norvanex.modulewebgecko.utils;

import android.content.Context;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulewebgecko.GeckoWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;

/**
 * Handles the messages that the app's own extensions send to the app ("browser" native app).
 * A message is a JSON object with a "type":
 * <ul>
 * <li>TOAST (msg): shows msg;</li>
 * <li>OPENURL (url): opens url in the current tab;</li>
 * <li>OPENURLNEW (url): opens url in a new tab;</li>
 * <li>HEIGHT (height, scrollY): the page's scroll height and position, for the page that sent it;</li>
 * <li>FINDRESULT (active, total): the matches of a find in the page that sent it.</li>
 * </ul>
 * The answer is {"ok":true} for a message it handled and {"ok":false} otherwise.
 */
public class PlugMsgUtil {

    public static GeckoResult<Object> deal(Object message, Context context, Object page) {
        boolean ok = true;
        try {
            JSONObject msg = message instanceof JSONObject ? (JSONObject) message : new JSONObject(String.valueOf(message));
            String type = msg.optString("type");
            switch (type) {
                case "TOAST":
                    ToastUtil.showEventBus(msg.optString("msg"));
                    break;
                case "OPENURL":
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, msg.optString("url")));
                    break;
                case "OPENURLNEW":
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, msg.optString("url")));
                    break;
                case "HEIGHT":
                    if (page instanceof GeckoWebView) {
                        ((GeckoWebView) page).getInnerWeb().setVerticalScrollRange(msg.optInt("height"));
                        ((GeckoWebView) page).getInnerWeb().setMyScrollY(msg.optInt("scrollY"));
                    } else {
                        ok = false;
                    }
                    break;
                case "FINDRESULT":
                    if (page instanceof GeckoWebView) {
                        ((GeckoWebView) page).onFindResult(msg.optInt("active"), msg.optInt("total"));
                    } else {
                        ok = false;
                    }
                    break;
                default:
                    ok = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        try {
            return GeckoResult.fromValue((Object) new JSONObject().put("ok", ok));
        } catch (Exception e) {
            return GeckoResult.fromValue(null);
        }
    }

    /**
     * Installs a user script into the user-script manager extension: the script's address is
     * opened, and the manager takes over the .user.js page.
     */
    public static void install(String value) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, value));
    }
}
