/*
 * Handles GeckoView content events for a tab. It copies page titles onto the TabSession and turns
 * responses Gecko cannot show into a download task posted on the EventBus. It reopens a crashed
 * session with the app's shared runtime, and it shows at most one slow-script dialog at a time,
 * tracked by a flag that its buttons reset.
 */
package com.norvanex.modulewebgecko.delegate;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebgecko.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.SlowScriptResponse;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebResponse;

public class BasicGeckoViewContentDelege implements GeckoSession.ContentDelegate {
    /**
     * Used as the dialog host for slow-script prompts, so it must be an AppCompatActivity when
     * that callback fires.
     */
    Context mContext;

    public BasicGeckoViewContentDelege(Context mct) {
        this.mContext = mct;
    }

    /**
     * The title is stored on the TabSession, where the permission delegate reads it when
     * remembering a media decision.
     */
    @Override
    public void onTitleChange(GeckoSession session, String title) {
        ((TabSession) session).setTitle(title);
    }

    @Override
    public void onFocusRequest(GeckoSession session) {
        Log.i("BasicGec", "Content requesting focus");
    }

    @Override
    public void onCloseRequest(GeckoSession session) {
    }

    @Override
    public void onContextMenu(GeckoSession session,
                              int screenX, int screenY,
                              ContextElement element) {
    }

    /**
     * Hands a response that Gecko will not render to the app's download flow instead of dropping
     * it.
     */
    @Override
    public void onExternalResponse(GeckoSession session, WebResponse response) {
        if (response != null) {
            try {
                Map<String, String> maps = response.headers;
                String cp = maps.get("Content-Disposition");
                String ct = maps.get("Content-Type");
                // Length stays 0 when Content-Length is absent or not a number, because parseLong
                // then throws and the inner catch swallows it.
                long length = 0;
                try {
                    length = Long.parseLong(maps.get("Content-Length"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body is cached under the response URI, so the download task can pick it up
                // by URL.
                AppAllUseUtil.getInstance().addDownloadCache(response.uri, response.body);
                // An empty User-Agent is passed when the response has no such header.
                String ua = "";
                if (maps.containsKey("User-Agent")) {
                    ua = maps.get("User-Agent");
                }
                AddNewDownloadTaskEvent ac = new AddNewDownloadTaskEvent();
                ac.setUrl("newyjpage://url=" + response.uri);
                ac.setUserAgent(ua);
                ac.setContentDisposition(cp);
                ac.setContentLength(length);
                ac.setMimetype(ct);
                // The event is posted sticky after a one-second delay. A sticky event is kept by
                // EventBus and delivered to subscribers that register after it was posted, such as
                // a home screen opened just below.
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(ac);
                    }
                }, 1000);
                // Outside the home activity, the app navigates home, where the download task is
                // handled.
                if (!(mContext instanceof HomeActivityImpl)) {
                    IntentUtil.goHome(mContext, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCrash(GeckoSession session) {
        // A crashed session is reopened on the application's single GeckoRuntime, reusing the same
        // session object.
        session.open((GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime());
    }

    @Override
    public void onKill(GeckoSession session) {
    }

    @Override
    public void onFirstComposite(GeckoSession session) {
        Log.d("BasicGec", "onFirstComposite");
    }

    @Override
    public void onWebAppManifest(GeckoSession session, JSONObject manifest) {
        Log.d("BasicGec", "onWebAppManifest: " + manifest);
    }

    /**
     * True while a slow-script dialog is on screen; both dialog buttons set it back to false.
     */
    private boolean activeAlert = false;

    @Override
    public GeckoResult<SlowScriptResponse> onSlowScript(GeckoSession geckoSession, String scriptFileName) {
        // Only the first slow-script report opens a dialog. Later reports return null until a
        // button has been pressed.
        if (!activeAlert) {
            final GeckoResult<SlowScriptResponse> result = new GeckoResult<>();
            activeAlert = true;
            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.slow_tip)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            activeAlert = false;
                            // Resume lets the script keep running, while the cancel button,
                            // labelled stop, halts it.
                            result.complete(SlowScriptResponse.CONTINUE);
                            return false;
                        }
                    }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            activeAlert = false;
                            result.complete(SlowScriptResponse.STOP);
                            return false;
                        }
                    }).setCancelable(false)
                    .setCancelButton(R.string.stop)
                    .setOkButton(R.string.resume);
            return result;
        }
        return null;
    }

    @Override
    public void onShowDynamicToolbar(GeckoSession session) {

    }

    @Override
    public void onMetaViewportFitChange(GeckoSession session, String viewportFit) {

    }
}
