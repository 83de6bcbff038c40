// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.util;

/**
 * Look settings of the dialogs.
 */
public class DialogSettings {

    /** Light or dark dialog colours. */
    public enum THEME {
        LIGHT, DARK
    }

    /** Dialog layout style: STYLE_MIUI puts the dialog at the bottom of the screen. */
    public enum STYLE {
        STYLE_MIUI
    }
}
