// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.interfaces;

/**
 * Click on a showing notification banner.
 */
public interface OnNotificationClickListener {
    void onClick();
}
