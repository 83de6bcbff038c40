package com.norvanex.moduleuser.utils;

import android.content.Context;

import com.example.moduledatabase.sp.UserPreference;

/**
 * Two user choices kept in the preferences: the preferred web core (1 the X5 core, 2 the system
 * core, the default) and whether pages of the same site from the history are offered.
 */
public class DataUtil {
    private static final String PRE_CORE = "PRECORE";
    private static final String RELAVANT_HISTORY = "RELAVANTHISTORY";

    public DataUtil(Context context) {
        UserPreference.ensureIntializePreference(context);
    }

    public int getPreCore() {
        return UserPreference.read(PRE_CORE, 2);
    }

    public void setPreCore(int core) {
        UserPreference.save(PRE_CORE, core);
    }

    public boolean getRelavantHistory() {
        return UserPreference.read(RELAVANT_HISTORY, true);
    }

    public void setRelavantHistory(boolean show) {
        UserPreference.save(RELAVANT_HISTORY, show);
    }
}
