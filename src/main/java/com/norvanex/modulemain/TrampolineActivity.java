/*
 * Turns a text-selection or search intent into an explicit launch of cn.vellanex.MainActivity in
 * this app's package, keeping the original action. Text from EXTRA_PROCESS_TEXT wins; otherwise
 * SearchManager.QUERY is used, and the result is passed on as the QUERY extra. The activity
 * finishes 500 ms after starting the target.
 */
package com.norvanex.modulemain;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

public class TrampolineActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent oldintent = getIntent();
        String action = oldintent.getAction();
        Intent intent = new Intent();

        intent.setAction(action);
        String stringExtra = null;
        try {
            CharSequence edit = oldintent.
                    getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);

            if (edit != null) {
                stringExtra = edit.toString();
            } else {
                stringExtra = oldintent.getStringExtra(SearchManager.QUERY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentName componentName=new ComponentName(getPackageName(),"cn.vellanex.MainActivity");
        // Null or empty text adds no extra, so the target receives only the action.
        if (!TextUtils.isEmpty(stringExtra)) {
            intent.putExtra(SearchManager.QUERY, stringExtra);
        }
        intent.setComponent(componentName);
        startActivity(intent);
        // The no-argument Handler posts to this thread's Looper, which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);

        super.onCreate(savedInstanceState);
    }
}
