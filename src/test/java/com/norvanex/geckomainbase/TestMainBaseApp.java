package com.norvanex.geckomainbase;

import com.example.moduledatabase.sp.BaseMmkv;

/**
 * The Application of the tests (Robolectric takes "Test" + the manifest's Application by name):
 * the app as it is after the first-run guide, so the main screen opens without it. The run
 * command starts from the first run (run.AppRun clears the key).
 */
public class TestMainBaseApp extends MainBaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseMmkv.save("SHOWGUIDE", false);
    }
}
