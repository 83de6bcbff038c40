package com.norvanex.geckomainbase;

import android.view.WindowManager;

/**
 * Sets the preferred display mode on window attributes.
 */
public final class MainBaseActivity$$ExternalSyntheticApiModelOutline3 {

  public static void m(WindowManager.LayoutParams params, int preferredDisplayModeId) {
    params.preferredDisplayModeId = preferredDisplayModeId;
  }
}
