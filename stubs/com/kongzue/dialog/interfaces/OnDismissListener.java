// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.interfaces;

/**
 * Called once after a dialog or notification has gone.
 */
public interface OnDismissListener {
    void onDismiss();
}
