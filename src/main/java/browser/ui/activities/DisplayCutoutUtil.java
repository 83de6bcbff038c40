/*
 * Sets a window's display cutout mode by writing the given value into its layout params.
 */
package browser.ui.activities;

import android.view.WindowManager;

public final class DisplayCutoutUtil {
  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
    layoutParams.layoutInDisplayCutoutMode = mode;
  }
}
