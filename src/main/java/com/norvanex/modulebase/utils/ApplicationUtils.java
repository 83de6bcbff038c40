package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.R;

/**
 * Small actions shared by many screens: the yes/no question, copy and share.
 */
public class ApplicationUtils {

    /**
     * Asks a yes/no question; onYes runs when the user confirms. The dialog has no icon, so
     * iconRes is not shown.
     */
    public static void showYesNoDialog(Context context, int iconRes, int titleRes, int messageRes,
                                       OnDialogButtonClickListener onYes) {
        MessageDialog.show((AppCompatActivity) context, titleRes, messageRes)
                .setOnOkButtonClickListener(onYes)
                .setOkButton(R.string.base_yes)
                .setCancelButton(R.string.base_no);
    }

    /** Puts the text on the clipboard and shows the toast text (none when it is empty). */
    public static void copyTextToClipboard(Context context, String text, String toastMessage) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        if (toastMessage != null && !toastMessage.isEmpty()) {
            ToastUtil.showShortToast(context, toastMessage);
        }
    }

    /** Shares a page (title and address) through the share sheet. */
    public static void sharePage(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.base_share_via)));
    }

    /** Size in pixels of a site icon in the bookmark and history lists. */
    public static int getFaviconSizeForBookmarks(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (16 * metrics.density + 0.5f);
    }

    /**
     * True when shared storage is mounted and writable; otherwise false, with a toast when
     * showMessage is set.
     */
    public static boolean checkCardState(Context context, boolean showMessage) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        if (showMessage) {
            ToastUtil.showShortToast(context, R.string.base_no_storage);
        }
        return false;
    }
}
