// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// the action that searches the text: a search Intent to the app's own search activity.
package com.baoyz.bigbang.core.action;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import com.baoyz.bigbang.core.BigBang;

public class SearchAction implements BigBang.Action {

    public static SearchAction create() {
        return new SearchAction();
    }

    @Override
    public void start(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(context.getPackageName());
        intent.putExtra(SearchManager.QUERY, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
