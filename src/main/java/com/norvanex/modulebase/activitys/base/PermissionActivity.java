/*
 * Base activity that hands the result of a runtime permission request to one stored
 * PermissionCallback, calling grant only when every entry in grantResults is PERMISSION_GRANTED
 * and reject otherwise.
 */
package com.norvanex.modulebase.activitys.base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {

    public interface PermissionCallback {
        void grant();

        void reject();
    }

    private PermissionCallback mCallback;

    /**
     * Set this before requesting. A result that arrives with no callback stored is ignored, and
     * requestCode is never checked.
     */
    public void setCallback(PermissionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCallback == null) {
            return;
        }
        // the callback is used only once
        PermissionCallback cb = mCallback;
        // Clearing before the call lets grant or reject store a new callback for a follow-up
        // request.
        mCallback = null;
        // A single denial rejects. An empty result array, as from an interrupted request, also
        // rejects.
        if (grantResults.length == 0) {
            cb.reject();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                cb.reject();
                return;
            }

        }
        cb.grant();

    }


}
