/*
 * Manages the browser's GeckoView web extensions from one screen: it shows the installed
 * extensions, lets the user switch them on or off, and swaps to a paged online catalogue with
 * category buttons and keyword search. initView builds the installed list through initInstalled,
 * whose success callback runs the one-shot initData; initData adds the category buttons and may
 * open the catalogue. initShop and fetchShop then load catalogue pages and flag entries already
 * installed by reading the installed adapter's list. Files picked in the system chooser are copied
 * into a cache folder and routed by startInstall on their suffix, and .crx files go through
 * installAfterGetCrxId and install to become an .xpi before installation. Paging, search word,
 * category and the extension id to open travel in fields, while UserPreference keys hold the
 * disabled-extension set, a first-use notice flag and the permission-request flag.
 */
package custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.kongzue.dialog.view.CutdownDialog;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.FoxPlugTypeBean;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.CookieGetUtil;
import com.norvanex.modulefunc.utils.CrxIdReader;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.TousuUtil;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.adapter.PlugAdapter;
import com.norvanex.modulewebgecko.adapter.PlugShopAdapter;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

public class PlugActivity extends BaseBackActivity implements DetailSettingView.DetailSettingCallBack {


    Context mContext;
    RadioGroup mRgtype;
    PulmListView mPlPlug;
    RecyclerView mLvPlug;
    TextView mTvName;
    ImageView mIvSearch;
    PlugAdapter adapter;
    PlugShopAdapter mPlugShopAdapter;
    private ImageView mIv_more;
    /**
     * Extension id from the launching intent whose details open after the installed list loads;
     * the literal "any" matches the first listed extension. It is cleared after the first attempt,
     * so later list reloads do not reopen it.
     */
    String plugudi;
    /**
     * Id from the launching intent, passed unchanged to every catalogue page request in fetchShop.
     */
    private String mPlugid;
    /**
     * Current catalogue search text. initShop resets it to empty, and startFoxSearch fills it and
     * prefills its dialog with it.
     */
    String searchWord;


    /**
     * Guard that lets initData run its body once, even though initInstalled calls it after every
     * successful list load.
     */
    boolean first = true;
    /**
     * Zero-based catalogue page. Page 0 replaces the shown items and scrolls to the top; each
     * pull-up adds 1 and appends, so if every page held 20 items, reaching page 2 would leave 60
     * items shown.
     */
    int shopPage = 0;
    /**
     * Catalogue category key sent with each page request. It is -1 when the launching intent
     * carries no "type" extra, and tapping a category button replaces it with that button's key.
     */
    int searchType = -1;
    /**
     * Icon cache handed to PlugAdapter and kept across list rebuilds. Without an overridden
     * sizeOf, the limit of 100 counts entries, not bytes.
     */
    private LruCache<String, Bitmap> mBitmapCache = new LruCache<>(100);
    /**
     * Self-rescheduling check. chargeShowFroz posts this on the application handler with a
     * one-second delay whenever the TEMPFROZZ preference is non-empty, so the check repeats every
     * second until that key is empty or onDestroy removes it.
     */
    private final Runnable mFrozCheck = new Runnable() {
        @Override
        public void run() {
            chargeShowFroz();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug);
        mContext = this;
        initView();
        // Runs after initView, so the first list load has already started. If the PLUGTYPE branch
        // in chargeShowFroz triggers, its callback reloads the list once more.
        chargeShowFroz();

    }

    /**
     * Shows or hides the tv_frotip banner from the TEMPFROZZ preference and keeps polling while
     * that value is non-empty. When PLUGTYPE is 0, it calls PlugUtil.unFroz on its own with false
     * and reloads the installed list, and the banner stays hidden. For any other PLUGTYPE value,
     * including the default -1, the banner shows and waits for a tap.
     */
    private void chargeShowFroz() {
        String read1 = UserPreference.read("TEMPFROZZ", "");
        TextView tv_frotip = findViewById(R.id.tv_frotip);
        if (TextUtils.isEmpty(read1)) {
            tv_frotip.setVisibility(View.GONE);
        } else {
            // Removing before posting keeps exactly one pending check, even when this runs again
            // from the tap handler or from the check itself.
            BaseApplication.getAppContext().getHandler().removeCallbacks(mFrozCheck);
            BaseApplication.getAppContext().getHandler().postDelayed(mFrozCheck, 1000);
            if (UserPreference.read("PLUGTYPE", -1) == 0) {
                tv_frotip.setVisibility(View.GONE);
                PlugUtil.unFroz(mContext, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean show) {
                        initInstalled();
                    }
                }, false);
            } else {
                tv_frotip.setVisibility(View.VISIBLE);
            }
        }
        // The tap path calls unFroz with true. Once the callback reports back, it re-evaluates the
        // banner and reloads the list, whatever boolean the callback passes.
        tv_frotip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugUtil.unFroz(mContext, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean show) {
                        chargeShowFroz();
                        initInstalled();
                    }
                }, true);
            }
        });
    }

    /**
     * DetailSettingView callback that enables or disables one extension through the GeckoView
     * controller. It records the choice in the ALLCLOSEDCRXv4 preference, a JSON array of
     * extension ids the user turned off. It returns the controller's pending result, or null with
     * a toast when no runtime is available; in that case the stored set is left unchanged. The
     * toast is shown as soon as the request is made, before the result completes.
     */
    @Override
    public GeckoResult<WebExtension> setEnableExten(boolean b, WebExtension webExtension) {
        GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        if (geckoRuntime == null) {
            ToastUtil.showEventBus(getString(R.string.plug_load_error));
            return null;
        }

        String read = UserPreference.read("ALLCLOSEDCRXv4", "");
        Gson gson = AppAllUseUtil.getInstance().getGson();
        HashSet<String> objects;
        // A missing or empty preference starts a fresh set, so the first toggle creates the key.
        if (TextUtils.isEmpty(read)) {
            objects = new HashSet<>();
        } else {
            objects = gson.fromJson(read, new TypeToken<HashSet<String>>() {
            }.getType());
        }
        GeckoResult<WebExtension> geckoResult = null;
        // Enabling removes the id and disabling adds it, and the set ignores duplicates. For
        // example, turning off id a while the set holds b saves ["b","a"] in some order, and
        // turning a back on saves ["b"].
        if (b) {
            geckoResult = geckoRuntime.getWebExtensionController().enable(webExtension, WebExtension.EnableSource.USER);
            objects.remove(webExtension.id);
            ToastUtil.showEventBus(webExtension.metaData.name + " " + getString(R.string.have_open));
        } else {

            geckoResult = geckoRuntime.getWebExtensionController().disable(webExtension, WebExtension.EnableSource.USER);
            objects.add(webExtension.id);
            ToastUtil.showEventBus(webExtension.metaData.name + " " + getString(R.string.have_stoped));
        }
        // Saved on every call, even when the set did not change.
        UserPreference.save("ALLCLOSEDCRXv4", gson.toJson(objects));
        return geckoResult;
    }


    /**
     * Reads the launching intent once and loads the category list from the server. Each category
     * becomes a RadioButton in mRgtype with ids 0, 1, 2 and so on in list order, and the one whose
     * key equals searchType starts checked. The server callback builds views only inside
     * runOnUiThread.
     */
    private void initData() {
        if (!first) return;
        first = false;
        Intent intent = getIntent();
        plugudi = intent.getStringExtra("plugudi");
        mPlugid = intent.getStringExtra("plugid");
        // -2 marks an absent "type" extra. With the extra present, initShop is scheduled one
        // second later on the application handler. Without it, the category falls back to -1 and
        // the installed list stays shown.
        searchType = intent.getIntExtra("type", -2);
        if (searchType != -2) {
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initShop();
                }
            }, 1000);

        } else {
            searchType = -1;
        }
        NetRequestUtil.getInstance().getFoxTypeEnum(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                if (obj != null) {
                    final FoxPlugTypeBean mFoxPlugTypeBean = (FoxPlugTypeBean) obj;
                    final List<FoxPlugTypeBean.ListsDTO> lists = mFoxPlugTypeBean.getLists();
                    LayoutInflater inflater = LayoutInflater.from(PlugActivity.this);
                    ViewUtil.dp2px(5);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int id = 0;
                            for (FoxPlugTypeBean.ListsDTO item : lists) {
                                RadioButton rg_item = (RadioButton) inflater.inflate(R.layout.rg_item, null);
                                rg_item.setText(item.getName());
                                RadioGroup.LayoutParams mLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                mLayoutParams.bottomMargin = id;//设置按钮间距
                                mLayoutParams.topMargin = id;
                                mLayoutParams.leftMargin = id;
                                mLayoutParams.topMargin = id;
                                rg_item.setId(id);
                                id++;
                                rg_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // isPressed is true only for a user touch. The
                                        // programmatic setChecked below also fires this listener,
                                        // and this check keeps it from starting a second catalogue
                                        // load.
                                        if (buttonView.isPressed() && isChecked) {
                                            searchType = item.getKey();
                                            initShop();
                                        }
                                    }
                                });
                                mRgtype.addView(rg_item, mLayoutParams);
                                // Pre-selects the category passed in the intent. With searchType
                                // -1, no button is checked unless some category key is itself -1.
                                if (searchType == item.getKey()) {
                                    rg_item.setChecked(true);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFaiRequestFinish() {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending polling runnable, which would otherwise keep running on the
        // application-wide handler after this screen is gone.
        BaseApplication.getAppContext().getHandler().removeCallbacks(mFrozCheck);
        super.onDestroy();
    }

    /**
     * Enters the catalogue view from scratch. It may show the first-use notice, reveals the
     * external store links, clears the search word, resets the title and search icon to open the
     * search dialog, and loads page 0. The close icon set by a search and the icon set by
     * initInstalled both call this, which is how a search is cleared.
     */
    private void initShop() {
        checkXieYi();
        showBottomOtherStore();
        // Clearing here means every new category or store visit shows unfiltered results until the
        // user searches again.
        searchWord = "";
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            mIvSearch.setImageResource(R.drawable.bottom_search_white);
        } else {
            mIvSearch.setImageResource(R.drawable.bottom_search_black);
        }
        mTvName.setText(R.string.tzshop);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFoxSearch();
            }
        });
        shopPage = 0;
        fetchShop();
    }

    /**
     * Makes the row of three external store icons visible and wires each one; initInstalled hides
     * the row again. Each icon hands a web address to the home screen instead of loading anything
     * on this screen.
     */
    private void showBottomOtherStore() {
        findViewById(R.id.ll_store_list).setVisibility(View.VISIBLE);
        ImageView iv_chrome = findViewById(R.id.iv_chrome);
        iv_chrome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A sticky event stays held by EventBus until removed, so the home screen can
                // still receive the new-tab request after goHome brings it forward.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://chrome.google.com/webstore/category/extensions"));
                IntentUtil.goHome(PlugActivity.this, "");
            }
        });

        ImageView iv_edge = findViewById(R.id.iv_edge);
        iv_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OsUtil.checkIsGoogle result picks the route. True posts the same new-tab
                // event with a store address; false passes a search-engine query built by
                // EnigineMsgUtil to goHome instead.
                if(OsUtil.checkIsGoogle(mContext))
                {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://microsoftedge.microsoft.com/addons"));
                    IntentUtil.goHome(PlugActivity.this, "");
                }else {
                    IntentUtil.goHome(mContext,EnigineMsgUtil.getInstance(mContext).getBaidu("microsoftedge加载项"));
                }
            }
        });


        ImageView iv_fox = findViewById(R.id.iv_fox);
        iv_fox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches pass an address straight to goHome. Only the path differs, and the
                // false branch uses a locale-specific page.
                if(OsUtil.checkIsGoogle(mContext))
                {
                    IntentUtil.goHome(mContext, "https://addons.mozilla.org/");
                }else {
                    IntentUtil.goHome(mContext, "https://addons.mozilla.org/zh-CN/firefox/extensions/");
                }
            }
        });
    }

    /**
     * Builds the first-use notice while the PLUGXIEYIv2 preference is true, its default.
     * Confirming saves false, so the notice is not built again on later visits.
     */
    private void checkXieYi() {
        boolean read = UserPreference.read("PLUGXIEYIv2", true);
        if (!read) return;
        CutdownDialog cutdownDialog = new CutdownDialog(this, getString(R.string.plug_first_tip), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                UserPreference.save("PLUGXIEYIv2", false);
                return false;
            }
        });
        MessageDialog build = cutdownDialog.getBuild();
        build.setCancelButton(R.string.deny);
        cutdownDialog.setOkText(mContext.getResources().getString(R.string.isagree));
        build
                .setTitle(getString(R.string.plug_first_tip_2))
                .setMessage(null);
        // The cancel handler finishes this activity, so declining the notice leaves the extension
        // screen altogether.
        build.setCancelButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                finish();
                return false;
            }
        });
    }

    /**
     * Opens an input dialog prefilled with the current search word. A non-empty entry becomes
     * searchWord and resets paging to 0. It also puts the query in the title, turns the search
     * icon into a close icon that calls initShop, and loads the first result page. An empty entry
     * only shows a toast and leaves the search state unchanged.
     */
    private void startFoxSearch() {
        InputDialog.build(this)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.input_you_want))
                .setInputText(searchWord)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog dialog) {
                        if (dialog instanceof InputDialog) {
                            InputDialog dialog1 = (InputDialog) dialog;
                            // The half-second delay lets the dialog appear before the soft
                            // keyboard is requested for its input field.
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog1.showKeyBord(PlugActivity.this);
                                }
                            }, 500);
                        }
                    }
                })
                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        if (TextUtils.isEmpty(inputStr)) {
                            ToastUtil.showEventBus(getString(R.string.you_no_input));
                            return false;
                        }
                        searchWord = inputStr;
                        shopPage = 0;
                        // The title becomes tappable to reopen the search with the same text.
                        // fetchShop then appends the result count to this title on page 0.
                        mTvName.setText("\"" + inputStr + getString(R.string.about));
                        mTvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFoxSearch();
                            }
                        });
                        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode())
                            mIvSearch.setImageResource(R.drawable.close_white);
                        else mIvSearch.setImageResource(R.drawable.close_black);
                        mIvSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initShop();
                            }
                        });
                        fetchShop();
                        return false;
                    }
                })

                .setCancelButton(R.string.cancel)
                .setHintText(R.string.please_input)
                .setCancelable(true)
                .show();
    }

    /**
     * Switches to the installed list. It hides the store row and the catalogue, turns the search
     * icon into a shortcut to initShop, and asks the GeckoView controller for every installed
     * extension. The success path converts extensions into LikeWebExtension rows, fills or
     * refreshes PlugAdapter, may open one extension's details, then calls initData. The failure
     * path offers to uninstall the last extension in the cached list.
     */
    final void initInstalled() {
        findViewById(R.id.ll_store_list).setVisibility(View.GONE);
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            mIvSearch.setImageResource(R.drawable.crx_bus);

        } else {
            mIvSearch.setImageResource(R.drawable.crx_bus_black);

        }
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShop();
            }
        });
        GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        if (geckoRuntime == null) {
            ToastUtil.showEventBus(getString(R.string.plug_load_error));
            return;
        }

        // Both callbacks run later; the rest of this method, including switchShop, runs first.
        geckoRuntime.getWebExtensionController().list().accept(extensions -> {

            ArrayList<LikeWebExtension> mDetails = new ArrayList<>();
            HashSet<String> foxPlugTempColse_list = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlugTempColse_list();
            // Each installed extension except five fixed ids is copied field by field into a
            // LikeWebExtension row for the adapter.
            for (WebExtension extension : extensions) {
                //内置扩展不在列表中显示
                if(TextUtils.equals(extension.id,"open@norvanex.com")
                        ||TextUtils.equals(extension.id,"openfresh@norvanex.com")
                        ||TextUtils.equals(extension.id,"openfreshpower@norvanex.com")
                        ||TextUtils.equals(extension.id,"openvideo@norvanex.com")
                        ||TextUtils.equals(extension.id,"ttfhelper@norvanex.com"))
                {
                    continue;
                }
                LikeWebExtension likeWebExtension = new LikeWebExtension();
                likeWebExtension.name = extension.metaData.name;
                likeWebExtension.version = extension.metaData.version;
                likeWebExtension.id = extension.id;
                likeWebExtension.icon = extension.metaData.icon;
                likeWebExtension.description = extension.metaData.description;
                likeWebExtension.allowedInPrivateBrowsing = extension.metaData.allowedInPrivateBrowsing;

                //专用于关闭的插件表
                boolean enable = extension.metaData.enabled;
                // An id in the temporary close list is shown as enabled even when GeckoView
                // reports the extension disabled.
                if (foxPlugTempColse_list != null && foxPlugTempColse_list.contains(likeWebExtension.id)) {
                    enable = true;
                }
                likeWebExtension.enabled = enable;
                mDetails.add(likeWebExtension);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The count covers only the rows kept after filtering, so the five fixed ids
                    // are never counted.
                    String format = String.format(getString(R.string.mytoolcount), mDetails.size());
                    mTvName.setText(format);
                    mLvPlug.setLayoutManager(new WrapContentLinearLayoutManager(PlugActivity.this));
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLvPlug.getLayoutManager();
                    linearLayoutManager.findFirstVisibleItemPosition();
                    // The first load creates the adapter on a copy of the rows. Later loads clear
                    // and refill the list returned by adapter.getList() in place, then notify the
                    // adapter, so fetchShop keeps reading the same list object the adapter shows.
                    if (adapter == null) {
                        adapter = new PlugAdapter(PlugActivity.this, new ArrayList<>(mDetails), mBitmapCache);
                        mLvPlug.setAdapter(adapter);
                    } else {
                        WaitDialog.show(PlugActivity.this, "loading...");
                        TipDialog.dismiss(400);
                        ArrayList<LikeWebExtension> list = adapter.getList();
                        list.clear();
                        list.addAll(mDetails);
                        adapter.notifyDataSetChanged();
                    }

                    // Opening a requested extension runs on a worker thread. After a 300 ms pause,
                    // it scans the adapter list for the id in plugudi, or takes the first row when
                    // plugudi is "any". It then scrolls there on the UI thread, and 300 ms later
                    // fetches the WebExtension and shows its detail sheet. Only the first match is
                    // used.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(plugudi)) {
                                try {
                                    Thread.sleep(300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (adapter != null) {
                                    ArrayList<LikeWebExtension> list = adapter.getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        final LikeWebExtension likeWebExtension = list.get(i);
                                        if (TextUtils.equals(likeWebExtension.id, plugudi) ||
                                                TextUtils.equals("any", plugudi)) {
                                            int finalI = i;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mLvPlug.smoothScrollToPosition(finalI);
                                                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            adapter.getWebExtensionById(likeWebExtension, new PlugAdapter.CallBack() {
                                                                @Override
                                                                public void done(WebExtension mWebExtension) {
                                                                    adapter.showDetailBottom(mWebExtension);
                                                                }
                                                            });
                                                        }
                                                    }, 300);
                                                }
                                            });
                                            break;
                                        }
                                    }
                                }
                                // Cleared whether or not a row matched, so the detail sheet opens
                                // at most once per launch intent.
                                plugudi = null;
                            }
                        }
                    });
                    // initData runs here, after the adapter exists. fetchShop reads
                    // adapter.getList() to mark catalogue items that are already installed. If the
                    // adapter were null there, no item would be marked installed. The one-shot
                    // flag in initData keeps later refreshes from
                    // rebuilding the category buttons.
                    initData();
                }
            });


        }, new GeckoResult.Consumer<Throwable>() {
            // On a listing failure the error is logged. If the cached plug list from AppAllUseUtil
            // is non-empty, the user is asked about its last entry; confirming uninstalls that
            // extension and reloads the list after one second. With an empty or missing cache,
            // nothing else happens.
            @Override
            public void accept(Throwable throwable) {
                Log.e("accept", throwable.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<WebExtension> plugListCache = (List<WebExtension>) AppAllUseUtil.getInstance().getPlugListCache();
                        if (plugListCache != null && plugListCache.size() > 0) {
                            final WebExtension current = plugListCache.get(plugListCache.size() - 1);
                            com.kongzue.dialog.v3.MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip), getString(R.string.plug_sestory) + current.metaData.name)
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            if (geckoRuntime == null) {
                                                ToastUtil.showEventBus(getString(R.string.plug_load_error));
                                                return false;
                                            }
                                            geckoRuntime.getWebExtensionController().uninstall(current);
                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initInstalled();
                                                }
                                            }, 1000);
                                            return false;
                                        }
                                    })
                                    .show();

                        }
                    }
                });

            }
        });


        // Shows the installed list container right away, before the asynchronous listing
        // completes.
        switchShop(false);

    }

    /**
     * Request code 4543 is the one ivMoreClick uses for its file-permission request, so the result
     * re-enters ivMoreClick. That method checks the permission again and either opens the menu or
     * shows the explanation dialog. Any exception from that call is caught here, so the superclass
     * handler still runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == 4543) {
                if (mIv_more != null) {
                    ivMoreClick();
                }
            }
        } catch (Exception e) {

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks up the header views, wires the settings, more and back icons, and applies white icons
     * and title text in night mode. It finishes by loading the installed list. The fields set here
     * are read by every other method, so this must run before anything touches mRgtype, mLvPlug,
     * mIvSearch or mTvName.
     */
    private void initView() {
        mRgtype = (RadioGroup) findViewById(R.id.rg_type);
        mPlPlug = (PulmListView) findViewById(R.id.pl_plug);
        mLvPlug = (RecyclerView) findViewById(R.id.lv_plug);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        final ImageView iv_settle = (ImageView) findViewById(R.id.iv_settle);
        iv_settle.setVisibility(View.VISIBLE);
        iv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goPlugSettle(mContext);
            }
        });
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIv_more = (ImageView) findViewById(R.id.iv_more);
        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMoreClick();
            }
        });
        final ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        boolean nightMode = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
        if (nightMode) {
            mTvName.setTextColor(Color.WHITE);
            iv_back.setImageResource(R.drawable.download_back_white);
            mIv_more.setImageResource(R.drawable.more_white);
            iv_settle.setImageResource(R.drawable.header_settle_white);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Starts the first installed-list load, whose success callback in turn runs initData.
        initInstalled();
    }

    /**
     * Opens the overflow menu only when file permission is granted. Without it, the PLUGPERMISSION
     * flag alternates. A click with the flag false saves true and requests permission with code
     * 4543; a click with the flag true shows an explanation dialog whose confirm saves false and
     * calls this method again, which requests once more. For example, after one denial the result
     * re-enters here with the flag true and shows the dialog.
     */
    private void ivMoreClick() {
        if (!FileUtil.checkFilePermission(mContext, 4543)) {
            boolean read = UserPreference.read("PLUGPERMISSION", false);
            if (!read) {
                UserPreference.save("PLUGPERMISSION", true);
                FileUtil.getFilePermissionV6WithCode(mContext, 4543);
            } else {
                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.fun_need_permission, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        UserPreference.save("PLUGPERMISSION", false);
                        ivMoreClick();
                        return false;
                    }
                });
            }
        } else {
            // Menu entries map to the switch cases by position, 0 to 6; reordering this array
            // changes which action each entry runs.
            String[] stringItems = {getString(R.string.pa_1), getString(R.string.pa_3), getString(R.string.pa_4), getString(R.string.plug_02), getString(R.string.plug_04), getString(R.string.back_title), getString(R.string.update_all_plug)};
            BottomMenu.show(this, stringItems, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    switch (index) {
                        case 0:
                            IntentUtil.goSysLight(PlugActivity.this, ServiceApi.clubApi() + "tzmz.html");
                            break;
                        case 1:
                            // Opens a club page in a new home tab only when
                            // PlugUtil.checkYhGlqHave reports true.
                            new PlugUtil().checkYhGlqHave(new PlugUtil.CallBack() {
                                @Override
                                public void res(boolean show) {
                                    if (show) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "yjtzk.html"));
                                        IntentUtil.goHome(PlugActivity.this, "");
                                    }
                                }
                            }, PlugActivity.this);
                            break;
                        case 2:
                            TousuUtil mTousuUtil = new TousuUtil(PlugActivity.this, getString(R.string.upload_tz));
                            mTousuUtil.show();
                            mTousuUtil.hide();
                            mTousuUtil.setMessage(getString(R.string.upload_plug_tip));
                            mTousuUtil.setEtTitle(getString(R.string.upload_crx_tip));
                            break;
                        case 3:
                            importPlug("xpi");
                            break;
                        case 4:
                            UserMsgBean userInfo = UserUtil.getUserInfo();
                            if (userInfo != null) {
                                String nickname = userInfo.getNickname();
                                String img = userInfo.getImg();
                                // The feedback page receives the URI-encoded nickname and avatar
                                // plus an MD5 of the user's key rather than the key itself.
                                // Without a signed-in user, the bare page opens.
                                String openid = Md5Util.MD5(userInfo.getKey());
                                IntentUtil.goSysLight(mContext, "https://support.qq.com/product/410905?nickname=" + Uri.encode(nickname) + "&avatar=" + Uri.encode(img) + "&openid=" + openid);
                            } else {
                                IntentUtil.goSysLight(mContext, "https://support.qq.com/product/410905");
                            }
                            break;
                        case 5:
                            IntentUtil.goBackUp((Activity) mContext, "");
                            break;
                        case 6:
                            // Stays -1 when no installed list has been built, since the call on a
                            // null adapter throws and is caught. Otherwise it equals the number of
                            // rows shown.
                            int size = -1;
                            try {
                                size = adapter.getList().size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PlugUtil.updateAll((Activity) mContext, size);
                            break;
                    }
                }
            });
        }

    }

    /**
     * Offers two import sources. The first takes typed text: a value ending in .xpi is installed
     * directly, and the installed list reloads only if it is the visible view. Any other non-empty
     * value is added through addPlug and opened in the home screen via a sticky event, and this
     * screen finishes. The second opens the system file chooser, whose result comes back in
     * onActivityResult.
     */
    private void importPlug(String xpi) {
        String[] stringItems = {getString(R.string.dowload_tip_0),
                getString(R.string.dowload_tip_1)};
        BottomMenu.show(this, stringItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    InputDialog.build((AppCompatActivity) mContext)
                            .setTitle(R.string.tip)
                            .setMessage(getString(R.string.plug_01))
                            .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        // The .xpi test is case-sensitive, so a value ending in
                                        // .XPI takes the open-in-home route instead of a direct
                                        // install.
                                        if (s.endsWith(".xpi")) {
                                            PlugUtil.install(mContext, s, new PlugUtil.CallBack() {
                                                @Override
                                                public void res(boolean show) {
                                                    if (mLvPlug.getVisibility() == View.VISIBLE) {
                                                        initInstalled();
                                                    }
                                                }
                                            });

                                        } else {
                                            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().addPlug(s);
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, s));
                                            finish();
                                        }
                                    } else {
                                        ToastUtil.show(R.string.cannotnull);
                                    }
                                    return false;
                                }
                            })
                            .setCancelButton(R.string.cancel)
                            .setCancelable(true)
                            .show();
                } else {
                    FileUtil.selectAllFile((Activity) mContext);
                }
            }
        });


    }


    /**
     * Back from the catalogue returns to the installed list instead of closing, matching goBack.
     * The catalogue counts as open when mPlPlug is visible, which switchShop controls.
     */
    @Override
    public void onBackPressed() {
        if (mPlPlug.getVisibility() == View.VISIBLE) {
            initInstalled();
        } else finish();
    }

    private void goBack() {
        if (mPlPlug.getVisibility() == View.VISIBLE) {
            initInstalled();
        } else {
            finish();
        }

    }

    /**
     * Shows either the catalogue with its category bar or the installed list; after each call,
     * exactly one of mLvPlug and mPlPlug is visible.
     */
    private void switchShop(boolean show) {
        if (show) {
            mLvPlug.setVisibility(View.GONE);
            mPlPlug.setVisibility(View.VISIBLE);
            mRgtype.setVisibility(View.VISIBLE);
        } else {
            mLvPlug.setVisibility(View.VISIBLE);

            mPlPlug.setVisibility(View.GONE);
            mRgtype.setVisibility(View.GONE);
        }
    }

    int recycleScrollY = 0;
    int currentPos = 0;


    /**
     * Posted sticky on every pause, so the home screen still picks up the refresh request if it
     * registers its subscriber later.
     */
    @Override
    protected void onPause() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
        super.onPause();
    }

    /**
     * Loads catalogue page shopPage for the current searchWord, searchType and mPlugid, showing a
     * wait dialog until the result arrives. Each returned item is flagged white when its uid is in
     * the app's foxPlug_list, and flagged installed when it matches an installed extension id.
     * Page 0 replaces the shown items and appends the total count to the title; later pages append
     * to a copy of the shown list. A pull-up listener advances shopPage and calls this method
     * again.
     */
    private void fetchShop() {
        switchShop(true);
        WaitDialog.show(this, "loading");
        currentPos = 1;
        // Only page 0 scrolls to the top; appended pages keep the position, so new rows appear
        // below.
        if (mPlPlug != null && shopPage == 0)
            mPlPlug.smoothScrollToPosition(0);
        NetRequestUtil.getInstance().getFoxByPage(shopPage, searchWord, searchType, mPlugid, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                try {
                    // A null response or null item list ends loading with the first argument true,
                    // the same call used later for an empty page.
                    if (obj == null || ((FoxPlugBean) obj).getLists() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                                mPlPlug.onFinishLoading2(true, false);
                            }
                        });
                        return;
                    }

                    final FoxPlugBean mFoxPlugBean = (FoxPlugBean) obj;
                    final int counts = mFoxPlugBean.getCounts();
                    // Nested loops compare each item with every list entry, so the cost grows with
                    // both sizes; duplicate uids only set the same flag again.
                    List<FoxPlugBean.ListsBean> foxPlug_list = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlug_list();
                    final List<FoxPlugBean.ListsBean> lists = mFoxPlugBean.getLists();
                    if (foxPlug_list != null) {
                        for (int i = 0; i < lists.size(); i++) {
                            FoxPlugBean.ListsBean item = lists.get(i);
                            for (FoxPlugBean.ListsBean subitem : foxPlug_list) {
                                if (TextUtils.equals(item.getUid(), subitem.getUid())) {
                                    lists.get(i).setWhite(true);
                                }
                            }
                        }
                    }
                    // Items are marked installed when their uid equals an installed extension id.
                    // This needs the adapter built by initInstalled. Without it no item is
                    // marked, and the page is still shown.
                    ArrayList<LikeWebExtension> locallist = adapter != null ? adapter.getList() : new ArrayList<>();
                    for (int i = 0; i < lists.size(); i++) {
                        FoxPlugBean.ListsBean item = lists.get(i);
                        for (LikeWebExtension subitem : locallist) {
                            if (TextUtils.equals(item.getUid(), subitem.id)) {
                                lists.get(i).setLocalHave(true);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TipDialog.dismiss();
                                // Only page 0 extends the title. With a title reading T and a
                                // total of 57, the title becomes T, then the coting string, then
                                // 57.
                                if (shopPage == 0) {
                                    mTvName.setText(mTvName.getText() + getString(R.string.coting) + counts);
                                }
                                // The very first page creates the adapter on the server list
                                // itself. This happens once per activity, because the field is
                                // never reset and later page 0 loads reuse the adapter.
                                if (mPlugShopAdapter == null) {
                                    mPlugShopAdapter = new PlugShopAdapter(PlugActivity.this, lists);
                                    mPlPlug.setAdapter(mPlugShopAdapter);
                                } else {
                                    ArrayList<FoxPlugBean.ListsBean> shown = mPlugShopAdapter.getList();
                                    ArrayList<FoxPlugBean.ListsBean> mTemp = null;
                                    // Page 0 starts from an empty list, replacing results after a
                                    // new search or category; other pages copy the shown list, so
                                    // setList always gets a fresh list. With 20 shown and 20 new
                                    // on page 1, 40 are shown.
                                    if (shopPage == 0) {
                                        mTemp = new ArrayList<>();
                                    } else {
                                        mTemp = new ArrayList<>(shown);
                                    }
                                    mTemp.addAll(lists);
                                    mPlugShopAdapter.setList(mTemp);
                                    mPlugShopAdapter.notifyDataSetChanged();

                                }
                                // An empty page passes true as the first argument and a non-empty
                                // page passes false; the failure path below also passes false.
                                if (lists.size() == 0) {
                                    //没有数据应该终止刷新
                                    mPlPlug.onFinishLoading2(true, false);
                                } else {
                                    mPlPlug.onFinishLoading2(false, false);
                                }
                                // The listener is replaced after every successful page, and each
                                // call advances shopPage by one from its current value.
                                mPlPlug.setOnPullUpLoadMoreListener(new PulmListView.OnPullUpLoadMoreListener() {
                                    @Override
                                    public void onPullUpLoadMore() {
                                        shopPage++;
                                        fetchShop();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onFaiRequestFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        mPlPlug.onFinishLoading2(false, false);
                    }
                });
            }
        });

    }

    /**
     * Handles the file chooser opened by importPlug. It copies the picked content into the cache
     * folder under a guessed file name and passes that copy to startInstall. Any failure while
     * opening, naming or copying is caught and printed, and nothing is installed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        ContentResolver contentResolver = mContext.getContentResolver();
                        try (InputStream inStream = contentResolver.openInputStream(uri)) {
                        // The name matters later, because startInstall dispatches on its suffix.
                        String filename = URLUtil.guessFileName(uri.toString(), null, null);
                        try {
                            // Names guessed as .bin are retried from a resolved file path. If that
                            // lookup fails or returns nothing, the .bin name stays, and
                            // startInstall only shows its unsupported-suffix toast.
                            if(filename.endsWith(".bin"))
                            {//进入尝试获取真实文件名
                                String path = FileUtil.getPathFromURI(mContext, uri);
                                if(!TextUtils.isEmpty(path))
                                {
                                    filename = URLUtil.guessFileName(path, null, null);
                                }
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // A file with the same name already in the cache folder is overwritten by
                        // the copy.
                        File file = new File(FileUtil.getClearCache() + "/" + filename);
                        FileUtil.copyToFile(inStream, new FileOutputStream(file));
                        startInstall(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    }


    /**
     * The suffix decides the route. .zip is unpacked and its first .crx or .xpi entry re-dispatched, .crx and
     * .xpi are installed, .back is restored, and anything else only shows a toast. These suffix
     * checks are case-sensitive.
     */
    private void startInstall(String originPath) {
        try {
            String fileUrl = "file://" + originPath;
            if (fileUrl.endsWith(".zip")) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A millisecond timestamp names a fresh directory for each unpack, so
                            // files from an earlier archive are not picked up.
                            final String temp = System.currentTimeMillis() + "";
                            final String parentPath = FileUtil.getClearCache() + "/" + temp + "/";
                            // The archive is unpacked into its own directory under the cache,
                            // which is then listed. The first entry that ends in .crx or .xpi in
                            // any case is tried. Otherwise nothing happens and no message is shown.
                            new File(parentPath).mkdirs();
                            ZipUtils.upZipFile(new File(originPath), parentPath);
                            File mfile = new File(parentPath);
                            // Only the top level of the unpacked directory is listed; packages
                            // inside subfolders are not searched.
                            File[] files = mfile.listFiles();
                            if (files.length > 0) {
                                for (File subfile : files) {
                                    String absolutePath = subfile.getAbsolutePath();
                                    if (absolutePath.toLowerCase(Locale.ROOT).endsWith(".crx")
                                            || absolutePath.toLowerCase(Locale.ROOT).endsWith(".xpi")) {
                                        // The recursive call re-enters startInstall with the
                                        // extracted path, which checks the suffix again and takes
                                        // the .crx or .xpi branch.
                                        startInstall(absolutePath);
                                        break;
                                    }
                                }
                            } else {
                                ToastUtil.showEventBus(getString(R.string.plug_10));
                            }
                        } catch (Exception e) {
                            ToastUtil.showEventBus(getString(R.string.plug_11));
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                if (fileUrl.endsWith(".xpi") || fileUrl.endsWith(".crx")) {//crx或xpi文件
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // A .crx file first needs an id from CrxIdReader, which is started
                                // on the UI thread and reports through a callback. A .xpi file
                                // skips that lookup and goes straight to installAfterGetCrxId on
                                // this worker thread.
                                if (fileUrl.endsWith(".crx")) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new CrxIdReader().get(mContext, new File(fileUrl.replace("file://", "")), new CookieGetUtil.CallBack() {
                                                @Override
                                                public void onResult(String crxSign) {
                                                    try {
                                                        installAfterGetCrxId(fileUrl, crxSign);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    installAfterGetCrxId(fileUrl, "");
                                }
                            } catch (Exception e) {
                                ToastUtil.showEventBus(getString(R.string.crx_error));
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (fileUrl.endsWith(".back")) {//尝试回复备份文件 backup
                    // Backups offer two restore options chosen by menu index, and index 0 runs at
                    // once. Both paths run PlugUtil.recoveryBack off the UI thread with that index
                    // and pass the returned message to restart.
                    BottomMenu.show(PlugActivity.this, new String[]{getString(R.string.just_reovery_plug), getString(R.string.all_reovery_plug)}, new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            try {
                                if (index == 1) {//index = 1 时候需要弹窗提示才能继续
                                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.reback_plug_tip, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View view) {
                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String s = PlugUtil.recoveryBack(fileUrl.replace("file://", ""), index);
                                                        restart(s);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            return false;
                                        }
                                    });
                                } else {
                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String s = PlugUtil.recoveryBack(fileUrl.replace("file://", ""), index);
                                                restart(s);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    ToastUtil.showEventBus(getString(R.string.houzhui_tip));
                }
            }
        } catch (Exception e) {
            ToastUtil.showEventBus(getString(R.string.read_fail));
        }

    }

    /**
     * Unpacks the package at the given address with CrxToVellanexUtil, reads its name and version,
     * then asks the server whether the shop already has it. Code 2, a null response or a failed
     * request installs the local file. Code 0 offers only the shop copy, and its cancel does
     * nothing. Any other code offers the shop copy but installs the local file on cancel. If the
     * unpacked file is missing or cannot be analysed, nothing happens and no message is shown.
     */
    final void installAfterGetCrxId(String finalPathFromURI, String crxSign) throws Exception {
        File file = CrxToVellanexUtil.upZip(finalPathFromURI);
        if (file.exists()) {
            VellaNexCrxBean analy = CrxToVellanexUtil.analy(file);
            if (analy != null) {
                NetRequestUtil.getInstance().getShopHave(analy.getName(), analy.getVersion(), new NetRequestUtil.RequestCallBack() {
                    @Override
                    public void onSucRequestFinish(Object obj) {
                        ShopHaveBean resultVersion = (ShopHaveBean) obj;
                        if (resultVersion == null || resultVersion.getCode() == 2) {
                            install(analy, file, crxSign);
                        } else if (resultVersion.getCode() == 0) {
                            com.kongzue.dialog.v3.MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip), getString(R.string.plug_138))
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            // The shop copy is installed from the download address
                                            // in the response detail. Its completion callback does
                                            // nothing, so the installed list is not reloaded on
                                            // this route.
                                            PlugUtil.install(PlugActivity.this, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                @Override
                                                public void res(boolean show) {

                                                }
                                            });
                                            return false;
                                        }
                                    })
                                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    }).setOkButton(getString(R.string.install_shop));
                        } else {
                            com.kongzue.dialog.v3.MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip), getString(R.string.plug_09))
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            PlugUtil.install(PlugActivity.this, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                @Override
                                                public void res(boolean show) {

                                                }
                                            });
                                            return false;
                                        }
                                    }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    install(analy, file, crxSign);
                                    return false;
                                }
                            }).setCancelButton(R.string.cancel);
                        }
                    }

                    @Override
                    public void onFaiRequestFinish() {
                        install(analy, file, crxSign);
                    }
                });
            }
        }
    }

    /**
     * Shows the restore message on the UI thread in a dialog marked not cancelable. Pressing OK
     * calls quit on the application.
     */
    private void restart(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip), s)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {

                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().quit();
                                return false;
                            }
                        }).setCancelable(false);
            }
        });
    }

    /**
     * Turns the analysed package into an .xpi with CrxToVellanexUtil.buildXpi and installs it
     * through the application handler. A null path means the build failed, and only a toast is
     * shown. After PlugUtil reports back, the installed list reloads if it is visible, and the
     * built .xpi and the unpacked source are deleted on a worker thread, whatever the install
     * outcome.
     */
    public void install(VellaNexCrxBean analy, File file, String crxSign) {


        final String xpiPath = CrxToVellanexUtil.buildXpi(analy, file, crxSign);
        if (xpiPath == null) {
            ToastUtil.showEventBus(getString(R.string.crx_error));
            return;
        }
        // The install is posted to the application handler rather than run on the calling thread,
        // since this method is reached from network callbacks and dialog handlers.
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                PlugUtil.install(PlugActivity.this, "file://" + xpiPath, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean show) {
                        if (mLvPlug.getVisibility() == View.VISIBLE) {
                            initInstalled();
                        }
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                MyUtils.deleteFile(xpiPath);
                                MyUtils.deleteFile(new File(analy.getPath()));
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * DetailSettingView callback that reloads the installed list after a change made in the detail
     * view.
     */
    @Override
    public void fresh() {
        initInstalled();
    }
}
