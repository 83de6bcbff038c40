package com.norvanex.modulecommon;

/**
 * Base of the bottom sheets opened over the current page (the page's tools sheet), which follow
 * the page's night and incognito colours.
 */
public abstract class BaseIncoBottomDialog extends BaseBottomDialog {
}
