package com.norvanex.modulewebbase.utils;

import android.content.Context;
import android.print.PrintManager;

import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * Prints the current page of a tab to PDF: a Gecko page is saved into the downloads by the tab
 * itself (then the download bar is shown), a system page goes to the platform print service.
 */
public class PdfUtil {
    private static PdfUtil mInstance;
    private final Context mContext;

    public interface CallBack {
        void downloadSnackBar();
    }

    private PdfUtil(Context context) {
        mContext = context;
    }

    public static synchronized PdfUtil getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new PdfUtil(context);
        }
        return mInstance;
    }

    public void printPdf(YjWebViewImpls web, CallBack cb) {
        if (web == null) {
            return;
        }
        final String title = web.getTitle();
        if (web.getCoreTag() == WebViewType.GECKOVIEW.getState()) {
            web.printPdf(new YjWebViewImpls.CallbackPdfinterface() {
                @Override
                public void callbackfun(Object result) {
                }
            });
            return;
        }
        web.getCurrentChild().createPrintDocumentAdapter(title, adapter -> {
            PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
            printManager.print(title, adapter, null);
        });
    }
}
