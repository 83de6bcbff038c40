package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.moduleuser.R;

/**
 * The paper size used when a page is saved as PDF, chosen from a list and kept in the
 * preference PDFPAGESIZE (0 A4, 1 A3, 2 Letter).
 */
public class PdfPopupWindow {
    public static final String PDF_PAGE_SIZE = "PDFPAGESIZE";

    private final Activity mActivity;

    /**
     * x and y: where the window opens; it opens centred, so they are not used.
     */
    public PdfPopupWindow(Activity activity, int x, int y) {
        mActivity = activity;
    }

    public void showPopupWindow() {
        String[] sizes = mActivity.getResources().getStringArray(R.array.pdf_page_sizes);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.Pdf_output_settings)
                .setSingleChoiceItems(sizes, UserPreference.read(PDF_PAGE_SIZE, 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserPreference.save(PDF_PAGE_SIZE, which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
