package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.mozilla.geckoview.GeckoSession;

/**
 * Answers the prompts of a tab's pages on its activity. A file chooser that a page opened is
 * answered through onFileCallbackResult once the activity gets the chosen file back.
 */
public class BasicGeckoViewPrompt implements GeckoSession.PromptDelegate {
    protected final Activity mActivity;

    /**
     * Receives the files picked for a page's file input.
     */
    public interface FileCallback {
        void onFiles(Uri[] uris);
    }

    private FileCallback mFileCallback;

    public BasicGeckoViewPrompt(Activity activity) {
        mActivity = activity;
    }

    /**
     * Waits for the file chooser's answer; the next onFileCallbackResult goes to callback.
     */
    public synchronized void setFileCallback(FileCallback callback) {
        mFileCallback = callback;
    }

    /**
     * Hands the chooser's result to the waiting page: the picked file(s), or none when the
     * chooser was cancelled. Without a waiting page nothing happens.
     */
    public synchronized void onFileCallbackResult(int resultCode, Intent data) {
        FileCallback callback = mFileCallback;
        if (callback == null) {
            return;
        }
        mFileCallback = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onFiles(new Uri[0]);
            return;
        }
        if (data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            Uri[] uris = new Uri[count];
            for (int i = 0; i < count; i++) {
                uris[i] = data.getClipData().getItemAt(i).getUri();
            }
            callback.onFiles(uris);
        } else if (data.getData() != null) {
            callback.onFiles(new Uri[]{data.getData()});
        } else {
            callback.onFiles(new Uri[0]);
        }
    }
}
