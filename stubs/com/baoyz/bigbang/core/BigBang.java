// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// the registry of actions that run on the picked text.
package com.baoyz.bigbang.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BigBang {

    /** Something done with picked text. */
    public interface Action {
        void start(Context context, String text);
    }

    private static final Map<String, Action> sActions = new HashMap<>();
    /** Item sizes for BigBangLayout; 0 keeps the layout's own. */
    private static int sItemSpace;
    private static int sLineSpace;
    private static int sItemTextSize;

    /** Registers the action under the type, replacing one registered before. */
    public static void registerAction(String type, Action action) {
        sActions.put(type, action);
    }

    /** Runs the action registered under the type on the text; nothing when none is or the text is empty. */
    public static void startAction(Context context, String type, String text) {
        Action action = sActions.get(type);
        if (action != null && !TextUtils.isEmpty(text)) {
            action.start(context, text);
        }
    }

    public static int getItemSpace() {
        return sItemSpace;
    }

    public static int getLineSpace() {
        return sLineSpace;
    }

    public static int getItemTextSize() {
        return sItemTextSize;
    }
}
