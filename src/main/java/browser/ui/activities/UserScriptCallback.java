/*
 * Takes the text of a fetched user script and reads its comment header on GeekThreadPools, off the
 * caller's thread. It then posts FillScriptEditor to the activity's hp_myHandler one second later
 * with the name, description and match list it found. The isStatic and showDialog flags given to
 * the constructor are read only by FillScriptEditor, where they pick the branch. The whole script
 * text travels unchanged from res through ParseScriptHeader to the editor.
 */
package browser.ui.activities;

import android.text.TextUtils;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.moduleuser.ui.view.EditPopupWindow;

import java.util.ArrayList;

class UserScriptCallback implements DataApiUtil.CallBackUrl {
    final HomeActivity activity;
    final boolean showDialog;
    final boolean isStatic;
    final String url;

    UserScriptCallback(HomeActivity homeActivity, String url, boolean isStatic, boolean showDialog) {
        this.activity = homeActivity;
        this.url = url;
        this.isStatic = isStatic;
        this.showDialog = showDialog;
    }

    @Override
    public void res(String res) {
        GeekThreadPools.executeWithGeekThreadPool(new ParseScriptHeader(this, res));
    }

    static class ParseScriptHeader implements Runnable {
        final UserScriptCallback callback;
        final String res;

        ParseScriptHeader(UserScriptCallback callback, String res) {
            this.callback = callback;
            this.res = res;
        }

        @Override
        public void run() {
            String name = "";
            String description = "";
            StringBuilder match = new StringBuilder();
            // Header lines are read top to bottom. A tag line has its tag, every space and every
            // slash removed, so "// @name My Script" gives "MyScript" and "// @description Adds a
            // button" gives "Addsabutton".
            String[] strings = this.res.split("\n");
            for (int i = 0; i < strings.length; i++) {
                // The trailing space keeps "@namespace" lines out of this branch. Those lines
                // contain "//", so the loop goes on past them.
                if (strings[i].contains("@name ")) {
                    name = strings[i].replace("@name", "").replaceAll(" ", "").replaceAll("/", "");
                } else if (strings[i].contains("@description")) {
                    description = strings[i].replace("@description", "").replaceAll(" ", "").replaceAll("/", "");
                } else if (strings[i].contains("@version")) {
                    // The version is appended to the name parsed so far: "MyScript" plus "//
                    // @version 1.0" gives "MyScript1.0". A later @name line replaces it.
                    name = name + strings[i].replace("@version", "").replaceAll(" ", "").replaceAll("/", "");
                } else if (strings[i].contains("@include")) {
                    String[] parts = strings[i].split("@include");
                    if (parts.length > 1) {
                        if (match.length() != 0) {
                            match.append(",");
                        }
                        match.append(parts[parts.length - 1].trim());
                    }
                } else if (strings[i].contains("@match")) {
                    String[] parts = strings[i].split("@match");
                    if (parts.length > 1) {
                        if (match.length() != 0) {
                            match.append(",");
                        }
                        match.append(parts[parts.length - 1].trim());
                    }
                } else if (!TextUtils.isEmpty(strings[i]) && !strings[i].contains("//")) {
                    break;
                }
            }
            String finalName = name;
            String finalDes = description;
            this.callback.activity.hp_myHandler.postDelayed(new FillScriptEditor(this, finalName, finalDes, match), 1000);
        }
    }

    /**
     * Fills EditPopupWindow with the fetched script and its header data. For static scripts, it also
     * installs the script and opens read mode; otherwise it shows the editor.
     */
    static class FillScriptEditor implements Runnable {
        final ParseScriptHeader parse;
        final String finalDes;
        final String finalName;
        final StringBuilder match;

        FillScriptEditor(ParseScriptHeader parse, String finalName, String finalDes, StringBuilder match) {
            this.parse = parse;
            this.finalName = finalName;
            this.finalDes = finalDes;
            this.match = match;
        }

        @Override
        public void run() {
            EditPopupWindow.getInstance(this.parse.callback.activity.mContext).setParm(this.parse.res, this.finalName, this.finalDes, this.parse.callback.url, this.match.toString());
            if (this.parse.callback.isStatic) {
                JSForListViewNetBean jsForListViewNetBean = null;
                // showDialog installs the script and also injects the whole text into the current
                // web view at once.
                if (this.parse.callback.showDialog) {
                    EditPopupWindow.getInstance(this.parse.callback.activity.mContext).installOrUpdte();
                    this.parse.callback.activity.mCurrentWebView.loadJs(this.parse.res);
                } else {
                    // Looks for the first saved script whose source equals the fixed read-script
                    // address and copies its fields into a JSForListViewNetBean. setParm then
                    // receives that copy, or null when no saved script matches.
                    ArrayList<MySptBean> mySptBeans = MySptProviderWrapper.get();
                    int i = 0;
                    while (true) {
                        if (i >= mySptBeans.size()) {
                            break;
                        }
                        mySptBeans.get(i).getDetail().getJsname();
                        if (TextUtils.equals(mySptBeans.get(i).getDetail().getJscourse(), "https://api.browser.example/api/js/getRead#user.js")) {
                            jsForListViewNetBean = new JSForListViewNetBean();
                            MySptBean mySptBean = mySptBeans.get(i);
                            jsForListViewNetBean.setOpen(mySptBean.getExtra());
                            jsForListViewNetBean.setJsname(mySptBean.getDetail().getJsname());
                            jsForListViewNetBean.setJscourse(mySptBean.getDetail().getJscourse());
                            jsForListViewNetBean.setJsintroduce(mySptBean.getDetail().getJsintroduce());
                            jsForListViewNetBean.setId(mySptBean.getUid());
                            jsForListViewNetBean.setJseffective(mySptBean.getDetail().getJseffective());
                            jsForListViewNetBean.setMd5(mySptBean.getMd5());
                            jsForListViewNetBean.setPosition("" + mySptBean.getDetail().getPosition());
                            break;
                        }
                        i++;
                    }
                    EditPopupWindow.getInstance(this.parse.callback.activity.mContext).setParm(this.parse.res, this.finalName, this.finalDes, this.parse.callback.url, this.match.toString(), jsForListViewNetBean);
                    EditPopupWindow.getInstance(this.parse.callback.activity.mContext).installOrUpdte();
                }
                HomeActivity homeActivity = this.parse.callback.activity;
                homeActivity.goRead(homeActivity.mCurrenturl);
            } else {
                // Otherwise the user installs it from the editor.
                EditPopupWindow.getInstance(this.parse.callback.activity.mContext).show();
            }
            // Reached in every branch, so the tip dialog is closed once the editor work is done.
            TipDialog.dismiss();
        }
    }
}
