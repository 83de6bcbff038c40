package com.norvanex.moduleuser.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.activitys.BaseActivity;

public class LoginNoQQBaseActivity extends BaseActivity {
    static int REQUEST_LOGIN = 1;
    static int REQUEST_APPBAR = 2;
    protected Context mContext;
    boolean directLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before super.onCreate, so code run during the base class setup can
        // already use it.
        mContext = LoginNoQQBaseActivity.this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
    }


    @Override
    protected void onDestroy() {
        // Closes any tip dialog that is still showing before the activity goes away.
        TipDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Empty hook for subclasses to override.
     */
    protected void Login() {
    }

    protected void qqCallback(int requestCode, int resultCode, Intent data) {
    }


}
