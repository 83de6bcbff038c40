// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.interfaces;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Called once the dialog is on screen.
 */
public interface OnShowListener {
    void onShow(BaseDialog dialog);
}
