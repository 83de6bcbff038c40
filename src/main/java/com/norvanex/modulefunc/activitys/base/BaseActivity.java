/*
 * On creation, this base activity makes sure preferences are initialized, registers itself in the
 * application's activity list, and applies the stored screen orientation and language. onDestroy
 * removes it from that list. Both settings are read from BaseMmkv, where 0 means no stored choice.
 */
package com.norvanex.modulefunc.activitys.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.LanguageUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPreferenceDefault.ensureIntializePreference(this);
        BaseApplication.getAppContext().addActivity(this);
        ensureDirect(this);

        try {
            // LANGUAGE is a 1-based index into LanguageUtil.languagesen, so a stored 2 selects
            // languagesen[1]. An index outside the array throws; the exception is printed and the
            // language is left as it was.
            Integer i = BaseMmkv.read("LANGUAGE", 0);
            if (i != 0) {
                String lang = LanguageUtil.languagesen[i - 1];
                LanguageUtil.setDefaultLanguage(this, lang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * DEVICEDIRECT 1 requests landscape and 2 requests portrait. A value of 0 returns false and
     * leaves orientation alone; any other value returns true but changes nothing. Called from
     * onCreate on the UI thread, runOnUiThread runs the change at once.
     */
    public boolean ensureDirect(final Activity mact) {
        int index = BaseMmkv.read("DEVICEDIRECT", 0);
        if (index == 0) return false;
        mact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    mact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if (index == 2) {
                        mact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getAppContext().removeActivity(this);
        super.onDestroy();
    }
}
