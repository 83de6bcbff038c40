// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Click on an input dialog button, with the text typed so far. Returning true keeps the dialog
 * open; false lets it close.
 */
public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
