/*
 * Shows text handed in by an intent in one of two views: segmented, selectable word items in a
 * BigBangLayout, or plain selectable text. Chosen words go to the registered search, copy and
 * share actions. Intent reading and truncation run on a GeekThreadPools worker, which posts view
 * updates back with runOnUiThread, and the segment parser's HandlerCallback fills mLayout.
 * mFinalExtra and mFinalOut keep the last resolved text so that switching to segmented mode later
 * can parse it again. The display mode is saved under the "bigbongmode" preference and is read
 * only when the intent comes from auto copy.
 */
package com.baoyz.bigbang.core;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.bigbang.core.action.CopyAction;
import com.baoyz.bigbang.core.action.SearchAction;
import com.baoyz.bigbang.core.action.ShareAction;
import com.baoyz.bigbang.segment.HandlerCallback;
import com.baoyz.bigbang.segment.SimpleParser;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.BigBangParser;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;

import java.nio.charset.StandardCharsets;

public class BigBangActivity extends BaseBackActivity implements BigBangLayout.ActionListener {

    private BigBangLayout mLayout;
    private TextView tv_normal;

    /**
     * A reused instance clears the previous words before handling the new intent, so items from
     * the old text are not mixed with the new ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLayout.reset();
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are registered on every create, under the same keys that startAction is called
        // with below: "search", "copy" and "share".
        BigBang.registerAction("search", SearchAction.create());
        BigBang.registerAction("copy", CopyAction.create());
        BigBang.registerAction("share", ShareAction.create());
        setContentView(R.layout.activity_big_bang);
        mLayout = findViewById(R.id.bigbang);
        tv_normal = findViewById(R.id.tv_normal);
        findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        // Switches to whichever view is not visible now and saves the new choice, which
        // handleIntent reads for auto copy launches.
        tv_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayout.getVisibility() == View.VISIBLE) {
                    setLayoutShow(false);
                    UserPreference.save("bigbongmode", false);
                } else {
                    setLayoutShow(true);
                    UserPreference.save("bigbongmode", true);
                }
            }
        });
        mLayout.setActionListener(this);

        // Zero or negative configured values leave the layout's own spacing and text size
        // untouched.
        if (BigBang.getItemSpace() > 0)
            mLayout.setItemSpace(BigBang.getItemSpace());
        if (BigBang.getLineSpace() > 0)
            mLayout.setLineSpace(BigBang.getLineSpace());
        if (BigBang.getItemTextSize() > 0)
            mLayout.setItemTextSize(BigBang.getItemTextSize());
        // Runs only after all views are bound, because the worker reaches tv_normal and mLayout
        // through runOnUiThread.
        handleIntent(getIntent());
    }
    /**
     * Label of the mode toggle; setLayoutShow rewrites its text on every mode change.
     */
    TextView tv_mode;

    @Override
    public void onActionModeStarted(ActionMode mode) {
        try {
            for (int i = 0; i < mode.getMenu().size(); i++) {
                if (mode.getMenu().getItem(i).getTitle().toString()
                        .contains(getResources().getString(R.string.copy_))) {
                    int groupId = mode.getMenu().getItem(i).getGroupId();
                }

                if (mode.getMenu().getItem(i).getTitle().toString().contains(getResources().getString(R.string.search))) {
                    mode.getMenu().getItem(i).setTitle(R.string.search);
                    mode.getMenu().getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            BigBang.startAction(BigBangActivity.this, "search", getSelectText());
                            return true;
                        }
                    });
                }
                // The web item is routed to the same "search" action as the search item.
                if (mode.getMenu().getItem(i).getTitle().toString().contains(getString(R.string.gotoweb))) {
                    mode.getMenu().getItem(i).setTitle(R.string.gotoweb);
                    mode.getMenu().getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            BigBang.startAction(BigBangActivity.this, "search", getSelectText());
                            return true;
                        }
                    });
                }
                // Matched on the share string but retitled with post_share.
                if (mode.getMenu().getItem(i).getTitle().toString().contains(getResources().getString(R.string.share))) {
                    mode.getMenu().getItem(i).setTitle(R.string.post_share);
                    mode.getMenu().getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            BigBang.startAction(BigBangActivity.this, "share", getSelectText());
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActionModeStarted(mode);
    }

    /**
     * The selection start can lie after the end when selecting backwards, so min and max order the
     * bounds. For example, start 9 and end 4 yield characters 4 to 8.
     */
    private String getSelectText() {
        int selectionStart = tv_normal.getSelectionStart();
        int selectionEnd = tv_normal.getSelectionEnd();
        String txt = tv_normal.getText().toString();
        return txt.substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
    }

    /**
     * Set in handleIntent; startFenCi uses it to segment text.
     */
    SimpleParser parser;

    /**
     * Head and tail of the last resolved text, written by the worker thread. setLayoutShow reuses
     * them when segmented mode is opened before any items exist.
     */
    String mFinalExtra;
    String mFinalOut;

    /**
     * The text comes from the "extra" string extra or, if that is empty, from the "extra_text"
     * query parameter of the intent's data URI. With neither, the activity finishes, and it does
     * the same when no segment parser is available.
     */
    private void handleIntent(Intent intent) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                boolean fromautocopy = intent.getBooleanExtra("fromautocopy", false);
                if (fromautocopy) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.tv_freecopytip).setVisibility(View.VISIBLE);
                        }
                    });
                }

                String extra = intent.getStringExtra("extra");
                if (TextUtils.isEmpty(extra)) {
                    Uri data = intent.getData();
                    if (data != null) {
                        extra = data.getQueryParameter("extra_text");
                    }
                }
                String out = "";
                if (TextUtils.isEmpty(extra)) {
                    finish();
                    return;
                }
                try {
                    // Text beyond this many UTF-8 bytes is not segmented but appended as one item
                    int len = 312;
                    if (extra.getBytes(StandardCharsets.UTF_8).length > len) {
                        String splitstring = extra;
                        int startLen = extra.length();
                        // Drops one character at a time from the end until the UTF-8 size fits.
                        // For example, 200 three-byte characters (600 bytes) stop at startLen 104
                        // (312 bytes), so extra keeps 104 characters and out holds the other 96.
                        while (splitstring.getBytes(StandardCharsets.UTF_8).length > len) {
                            startLen--;
                            splitstring = extra.substring(0, startLen);
                        }
                        out = extra.substring(startLen);
                        extra = splitstring;
                    }
                    parser = BigBangParser.getSegmentParser();
                    if (parser == null) {
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Copied into locals that are never reassigned so the anonymous Runnables can
                // capture them; extra and out themselves are reassigned above.
                String finalOut = out;
                String finalExtra = extra;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The plain view shows the whole untruncated resolved text, not the
                        // segmented head.
                        tv_normal.setText(finalExtra + finalOut);
                    }
                });
                mFinalExtra = finalExtra;
                mFinalOut = finalOut;
                // Auto copy launches follow the saved mode, which defaults to segmented; other
                // launches always segment.
                if (fromautocopy) {
                    //以剪贴板方式打开
                    final boolean bigbongmode = UserPreference.read("bigbongmode", true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bigbongmode) {
                                startFenCi(finalExtra, finalOut);
                            } else {
                                setLayoutShow(false);
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startFenCi(finalExtra, finalOut);
                        }
                    });


                }
            }
        });
    }

    /**
     * true shows the segmented layout on a blue-grey background, and false shows the plain text on
     * black. The status bar and the scroll view background get the same colour.
     */
    private void setLayoutShow(boolean fency) {

        ScrollView sv_bg = findViewById(R.id.sv_bg);
        int bgcolor;
        if (fency) {
            tv_mode.setText(R.string.stringmode);
            mLayout.setVisibility(View.VISIBLE);
            tv_normal.setVisibility(View.GONE);
            // When segmented mode is entered with no items yet, for example after an auto copy
            // launch in plain mode, the stored text is parsed now.
            if (mLayout.lists == null || mLayout.lists.size() <= 0) {
                startFenCi(mFinalExtra, mFinalOut);
            }
            bgcolor = Color.parseColor("#8D9FB8");
            setImmersiveStatusBar(false, bgcolor);

        } else {
            tv_mode.setText(R.string.fencimode);
            mLayout.setVisibility(View.GONE);
            tv_normal.setVisibility(View.VISIBLE);
            bgcolor = Color.BLACK;
            setImmersiveStatusBar(false, bgcolor);
        }
        sv_bg.setBackgroundColor(bgcolor);
    }

    /**
     * Segments only the head and adds the untouched tail as one last item, so the full text stays
     * visible. On success the layout is cleared first, so repeated calls do not duplicate items,
     * and then segmented mode is shown. On error a toast appears and the plain view is used.
     */
    public void startFenCi(String extra, String finalOut) {
        parser.parse(extra, new HandlerCallback<String[]>() {
            @Override
            public void onFinish(String[] result) {
                mLayout.reset();
                for (String item : result) {
                    mLayout.addTextItem(item);
                }
                if (!TextUtils.isEmpty(finalOut)) {
                    mLayout.addTextItem(finalOut);
                }
                setLayoutShow(true);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(BigBangActivity.this, "分词出错", Toast.LENGTH_SHORT).show();
                setLayoutShow(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the words selected in the layout are passed to the
        // "back" action.
        super.onBackPressed();
        String selectedText = mLayout.getSelectedText();
        BigBang.startAction(this, "back", selectedText);
    }

    /**
     * Each ActionListener callback from the layout forwards the selection to the action registered
     * under the matching key.
     */
    @Override
    public void onSearch(String selectedText) {
        BigBang.startAction(this, "search", selectedText);
    }

    @Override
    public void onShare(String selectedText) {
        BigBang.startAction(this, "share", selectedText);
    }

    @Override
    public void onCopy(String selectedText) {
        BigBang.startAction(this, "copy", selectedText);
    }
}
