/*
 * The constructor merges both lists into mRows and keeps one tick flag per row in mChecked, at the
 * same index. show() builds a multi-choice dialog over those rows, and each tap writes straight
 * into mChecked. OK collects the ticked rows through getChecked(); Cancel drops the edits.
 */
package com.example.modulewebExposed.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.modulewebExposed.R;
import com.example.modulewebExposed.views.NewV2View;
import com.norvanex.modulefunc.beans.NewsV2Bean;

import java.util.ArrayList;

/**
 * Editor of the user's list of sites (search sources or news channels): the user's entries,
 * ticked, then the server's entries that the list does not hold (by netId), not ticked. OK hands
 * the ticked entries, in that order, to CallBack.saveCache.
 */
public class SourceEditUtil {

    private final Context mContext;
    private final ArrayList<NewsV2Bean> mRows = new ArrayList<>();
    /**
     * Sized once in the constructor, so mRows must not change afterwards or the indexes stop
     * matching.
     */
    private final boolean[] mChecked;
    private final NewV2View.CallBack mCb;
    private AlertDialog mDialog;

    public SourceEditUtil(Context context, ArrayList<NewsV2Bean> local, ArrayList<NewsV2Bean> net,
                          NewV2View.CallBack cb) {
        mContext = context;
        mCb = cb;
        // The first localCount rows are the user's own, and only these are compared against the
        // server entries; for example, local netIds 1,2 and net 2,3 give rows 1,2,3 ticked
        // true,true,false.
        int localCount = 0;
        if (local != null) {
            mRows.addAll(local);
            localCount = local.size();
        }
        if (net != null) {
            for (NewsV2Bean n : net) {
                boolean have = false;
                for (int i = 0; i < localCount; i++) {
                    if (mRows.get(i).getNetId() == n.getNetId()) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    mRows.add(n);
                }
            }
        }
        // New boolean arrays start all false, so the server rows begin unticked.
        mChecked = new boolean[mRows.size()];
        for (int i = 0; i < localCount; i++) {
            mChecked[i] = true;
        }
    }

    public void show() {
        CharSequence[] titles = new CharSequence[mRows.size()];
        for (int i = 0; i < mRows.size(); i++) {
            titles[i] = mRows.get(i).getTitle();
        }
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.source_edit_channels)
                .setMultiChoiceItems(titles, mChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // mChecked is the only record of the ticks; getChecked reads it when OK is
                        // pressed.
                        mChecked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gets a new list, which is empty when every row was unticked.
                        mCb.saveCache(getChecked());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The ticked entries in list order.
     */
    ArrayList<NewsV2Bean> getChecked() {
        ArrayList<NewsV2Bean> lists = new ArrayList<>();
        for (int i = 0; i < mRows.size(); i++) {
            if (mChecked[i]) {
                lists.add(mRows.get(i));
            }
        }
        return lists;
    }

    /**
     * Titles the editor as one of search sources (true) or of news channels.
     */
    public void setIsSearch(boolean isSearch) {
        // The dialog exists only after show(), so a call made before show() leaves the channels
        // title in place.
        if (mDialog != null) {
            mDialog.setTitle(isSearch ? R.string.source_edit_search : R.string.source_edit_channels);
        }
    }
}
