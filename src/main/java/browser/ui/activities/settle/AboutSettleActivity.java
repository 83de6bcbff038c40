/*
 * Shows the about screen as a list of rows and handles taps on them. initData builds the rows on a
 * pool thread; the donation and filing-number rows are added only when OsUtil.checkIsGoogle is
 * false. On the main thread it hands the rows to mDetails and setAdapter, then installs a click
 * listener that dispatches on each row's pos. Taps open policy pages or the update log in a
 * full-screen web view, copy the filing number, or open an external page or the VIP screen. After
 * most taps initData runs again and rebuilds the whole list.
 */
package browser.ui.activities.settle;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AboutSettleActivity extends SimpleListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.about_us);
    }

    @Override
    protected void initData() {
        // Rows are rebuilt on a pool thread into a local list, which replaces mDetails on the main
        // thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The pos values given here (-1, 22, 23, 338, 114, 24, 400) are the keys the click
                // switch dispatches on. -1 matches no case, so tapping the title only triggers the
                // rebuild.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                details.add(new SettleActivityBean(-1, getString(R.string.about_us),
                        SettleAdapter.Type.MAINTITLE, null));
                details.add(new SettleActivityBean(22, mContext.getResources().getString(R.string.yinsi),
                        SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(23, mContext.getResources().getString(R.string.service_xy),
                        SettleAdapter.Type.BUTTOM, ""));
                if (!OsUtil.checkIsGoogle(mContext))
                    details.add(new SettleActivityBean(338, mContext.getResources().getString(R.string.donate),
                            SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(114, getString(R.string.contact_us), SettleAdapter.Type.BUTTOM, ""));

                String version = "";
                // If the package lookup throws, the exception is printed and the version row shows
                // an empty string.
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    version = packInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!OsUtil.checkIsGoogle(mContext)) {
                    details.add(new SettleActivityBean(24, mContext.getResources().getString(R.string.comments), SettleAdapter.Type.SELECT, version));
                } else {
                    details.add(new SettleActivityBean(24, mContext.getResources().getString(R.string.comments), SettleAdapter.Type.SELECT, version));
                }
                if (!OsUtil.checkIsGoogle(mContext)) {
                    // The small intro picks one of three string resources: checkIsRainsee is
                    // tested first, then checkIsKito, otherwise the third. Case 400 uses the same
                    // order to choose the copied text.
                    SettleActivityBean beianbean = new SettleActivityBean(400, getString(R.string.beian_number), SettleAdapter.Type.SELECT, "");
                    if (OsUtil.checkIsRainsee(mContext))
                        beianbean.setSmallIntro(R.string.icp_2022027117_5a);
                    else if (OsUtil.checkIsKito(mContext)) {
                        beianbean.setSmallIntro(R.string.icp_2022027117_3a);
                    } else {
                        beianbean.setSmallIntro(R.string.icp_2022027117_4a);
                    }
                    details.add(beianbean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The assignment happens on the main thread, so the click listener, which
                        // reads mDetails, sees either the old list or the complete new one, never
                        // a half-built list.
                        mDetails = details;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Ignores a tap whose position is beyond the current row list, for
                                // example position 6 after a rebuild that produced only 6 rows.
                                if (mDetails == null || mDetails.size() <= position) return;
                                switch (mDetails.get(position).getPos()) {
                                    case 22: {
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                // custom.OsUtil is a different class from the
                                                // imported OsUtil; its getPrivice result is the
                                                // address loaded into the dialog's web view.
                                                webView.loadUrl(custom.OsUtil.getPrivice());
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.yinsi));
                                        break;
                                    }
                                    case 23: {
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                webView.loadUrl(custom.OsUtil.getService());
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.service_xy));
                                        break;
                                    }
                                    case 24: {
                                        // In Google builds, tapping the version row returns early,
                                        // which also skips the rebuild at the end of the listener.
                                        if (OsUtil.checkIsGoogle(mContext)) return;
                                        // Read once so that the page loaded below and the
                                        // comparison in shouldOverrideUrlLoading use the same
                                        // value.
                                        String updateLog = custom.OsUtil.getUpdateLog();
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                webView.setWebViewClient(new WebViewClient() {
                                                    @Override
                                                    public boolean shouldOverrideUrlLoading(WebView view,
                                                                                            WebResourceRequest request) {
                                                        String s = request.getUrl().toString();
                                                        // Only the update log address itself and redirects
                                                        // load inside the dialog. Any other link is posted
                                                        // as a sticky TOURL event before going home, and
                                                        // returning true keeps it out of this web view.
                                                        if (!TextUtils.equals(s, updateLog) && !request.isRedirect()) {
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, s));
                                                            IntentUtil.goHome(mContext, "");
                                                            return true;
                                                        } else {
                                                            return super.shouldOverrideUrlLoading(view, request);
                                                        }
                                                    }
                                                });
                                                // Downloads are not handled here; their URL is sent
                                                // on the same route as a clicked link.
                                                webView.setDownloadListener(new DownloadListener() {
                                                    @Override
                                                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
                                                        IntentUtil.goHome(mContext, "");

                                                    }
                                                });
                                                webView.loadUrl(updateLog);
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.comments));
                                        break;
                                    }
                                    case 400: {
                                        // The initial value is replaced in every branch. The chain
                                        // mirrors the one that set the row's small intro, so the
                                        // copied text matches what the row displays.
                                        int res = R.string.icp_2022027117_5a;
                                        if (OsUtil.checkIsRainsee(mContext))
                                            res = R.string.icp_2022027117_5a;
                                        else if (OsUtil.checkIsKito(mContext)) {
                                            res = R.string.icp_2022027117_3a;
                                        } else {
                                            res = R.string.icp_2022027117_4a;
                                        }
                                        ApplicationUtils.copyTextToClipboard(mContext, mContext.getResources().getString(res),
                                                mContext.getResources().getString(R.string.copyok));
                                        // After the text is copied, the filing lookup site is
                                        // opened through IntentUtil.goSysLight.
                                        IntentUtil.goSysLight(mContext, "https://beian.miit.gov.cn/");

                                        break;
                                    }
                                    case 338:
                                        mContext.startActivity(new Intent(mContext, VipActivity.class));
                                        break;
                                    case 114: {
                                        // The contact page is a fixed path under the base address
                                        // from ServiceApi.clubApi().
                                        IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "archives/90/");
                                        break;
                                    }




                                }


                                // Runs after every handled tap except the early return for the
                                // Google version row. It rebuilds all rows and installs a fresh
                                // listener, while any dialog opened above stays on screen.
                                initData();
                            }
                        });
                    }
                });

            }
        });
    }


}
