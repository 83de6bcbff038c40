/*
 * Takes an intent whose data URI points at a package file and tries to start its installation. go
 * runs for both onCreate and onNewIntent. It stores the URI in mData and its string in mUrl, then
 * calls MyUtils.dealWithapk1 on the GeekThreadPools pool: a false result shows a toast, and a true
 * result closes the activity three seconds later. The install button uses the same mData and mUrl.
 * URLs ending in ".1" that contain "apk" go back through dealWithapk1, while any other content is
 * copied into a temporary .apk file in the cache directory and passed to FileManager.install.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.moduleuser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkInstallActivity extends BaseBackActivity {


    private Uri mData;
    private String mUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is not declared in this class; it is assigned here before super.onCreate runs.
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_apk);
        BaseApplication.getAppContext().getHandler();
        Intent intent = getIntent();
        go(intent);
        findViewById(R.id.tv_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the stream and copying the file happen off the main thread, so the
                // failure toast has to be posted back with runOnUiThread.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For example, "…/app.apk.1" takes the dealWithapk1 branch, while
                            // "…/app.apk" is copied to a temporary file and installed from there.
                            if(mUrl.endsWith(".1") && mUrl.contains("apk")){
                                MyUtils.dealWithapk1(mUrl, ApkInstallActivity.this, mData);
                            } else {
                                // Copy the content to a temporary apk file and install it
                                ContentResolver resolver = getContentResolver();
                                // The string is parsed back into a Uri so a content URI can be
                                // read through the ContentResolver.
                                InputStream inStream = resolver.openInputStream(Uri.parse(mUrl));
                                // A UUID in the name keeps each copy from overwriting an earlier
                                // temporary file.
                                String rName = "temp" + UUIDUtil.genUUID() + ".apk";
                                File file = new File(FileUtil.getClearCache() + "/" + rName);
                                FileUtil.copyToFile(inStream, new FileOutputStream(file));
                                String filePath = "file://" + file.getAbsolutePath();
                                FileManager mFileManager = new FileManager(ApkInstallActivity.this);
                                mFileManager.install(file.getAbsolutePath());
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(mContext, "安装失败");
                                }
                            });

                        }
                    }
                });
            }
        });


    }

    private void go(Intent intent) {
        try {
            // When the intent has no data URI, toString throws, the outer catch logs the
            // exception, and no background check starts.
            mData = intent.getData();
            mUrl = mData.toString();
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // dealWithapk1 reports whether it handled the URI; false leads to a toast
                        // saying the file cannot be installed this way.
                        if (!MyUtils.dealWithapk1(mUrl, ApkInstallActivity.this, mData)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(mContext, "不是apk.1文件，无法唤起安装");
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The close is delayed by 3000 ms through the application
                                    // handler, so the activity stays open for those three seconds
                                    // after a successful handoff.
                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 3000);

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces mData and mUrl, so the install button then acts on the most recent
        // URI.
        go(intent);
    }

}
