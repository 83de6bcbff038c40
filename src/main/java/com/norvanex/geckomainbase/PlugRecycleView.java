/*
 * A RecyclerView that lays out plugin menu entries as a grid of icon and name tiles, with its
 * column count read from MMKV. initData converts the given PlugMenu list on a background pool
 * through PlugWindowUtil and trims it to columns times rows. It then posts to the UI thread to
 * create the adapter or refill its list. Each bound tile loads its icon asynchronously from the
 * entry's action, falls back to a cached PNG, and uses the holder's boundItem to drop stale
 * results. A tap shows a warning, opens the plugin's own page, or fires the action, and most paths
 * close the ResideUtil panel. The context is cast to HomeActivity and Activity, so it must be a
 * HomeActivity.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.MenuSettleActivity;
import browser.utils.ResideUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import java.io.File;
import java.util.ArrayList;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.Image;

public class PlugRecycleView extends RecyclerView {

    private MutiCtrolAdapter mAdapter;
    private Context mContext;

    /**
     * When true, tiles always take the restriction checks and the direct action path, whatever the
     * private-mode state.
     */
    boolean mIsHomePage = false;
    public PlugRecycleView(Context context) {
        super(context);
        initView(context);

    }

    public PlugRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * defStyleAttr is ignored. This delegates to the two-argument constructor, which runs
     * initView.
     */
    public PlugRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void initView(Context context) {
        // The column count comes from key PAGEHANG_PLUG (default 4) and is read only once here.
        // initDataSycn reads the same key again to size the list.
        int PAGEHANG_PLUG = BaseMmkv.read("PAGEHANG_PLUG", 4);
        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(context, PAGEHANG_PLUG);
        setLayoutManager(gridLayoutManager);
        mContext = context;

        // Zero add and change durations make refilled tiles appear without animation.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        setItemAnimator(itemAnimator);
    }

    /**
     * Conversion runs on a GeekThreadPools thread. The adapter is only touched later on the UI
     * thread.
     */
    public void initData(ArrayList<WebExtensionManager.PlugMenu> lists) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                initDataSycn(lists);
            }
        });
    }

    public void setPosCallBack(CallBackPos mCb) {
    }

    /**
     * synchronized, so overlapping initData calls convert and trim one at a time. Each then posts
     * its own UI update.
     */
    private synchronized void initDataSycn(ArrayList<WebExtensionManager.PlugMenu> lists) {

        ArrayList<PlugStatusList> plugStatusLists = PlugWindowUtil.getInstance((HomeActivity) mContext).
                transList(lists);
        final int PAGEHANG_PLUG = BaseMmkv.read("PAGEHANG_PLUG", 4);
        final int PAGEMAXLINE_PLUG = BaseMmkv.read("PAGEMAXLINE_PLUG", 2);
        // Example: the defaults of 4 columns and 2 rows give 8. With 11 converted entries only the
        // first 8 are shown.
        final int DISPLAY_ITEM_NUM = PAGEHANG_PLUG * PAGEMAXLINE_PLUG;//2 * 4 = 8 最大可显示数据
        ArrayList<PlugStatusList> list;
        if (plugStatusLists.size() > DISPLAY_ITEM_NUM) {
            // subList is only a view, so it is copied into a new ArrayList before the adapter
            // stores or copies from it.
            list = new ArrayList<>(plugStatusLists.subList(0, DISPLAY_ITEM_NUM));
        } else {
            list = plugStatusLists;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call makes the adapter keep list itself as its backing list. Later
                // calls clear that same list and refill it in place.
                if (mAdapter == null) {
                    mAdapter = new MutiCtrolAdapter(list, mContext);
                    setAdapter(mAdapter);
                } else {
                    mAdapter.mItems.clear();
                    mAdapter.mItems.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    public class MutiCtrolAdapter extends RecyclerView.Adapter<MutiCtrolAdapter.ViewHoler> {
        /**
         * The reference never changes. initDataSycn replaces the contents and then calls
         * notifyDataSetChanged.
         */
        private final ArrayList<PlugStatusList> mItems;
        private final Context mContext;

        public MutiCtrolAdapter(ArrayList<PlugStatusList> data_list, Context mct) {
            mItems = data_list;
            mContext = mct;
        }


        @NonNull
        @Override
        public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(com.norvanex.modulefunc.R.layout.item_plug_icon_txt, parent, false);
            return new ViewHoler(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHoler vh, int position) {
            final PlugStatusList plugStatusList = mItems.get(position);
            boolean zc = false;
            boolean cust = false;
            // Restriction flags are set only on the home page, for entries where isPriviceCan is
            // true, or when isOpenIncognitog() is 0 or less. getCloseOrigin 1 sets zc, 2 sets
            // cust, and any other value sets neither.
            if (mIsHomePage || plugStatusList.isPriviceCan() || BaseApplication.getAppContext().isOpenIncognitog() <= 0) {
                if (plugStatusList.getCloseOrigin() == 1) {
                    zc = true;
                } else if (plugStatusList.getCloseOrigin() == 2) {
                    cust = true;
                }
            }
            final boolean finalZc = zc;
            final boolean finalCust = cust;
            vh.tv_txt.setText(plugStatusList.getName());
            vh.tv_txt.setTextColor((BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK));
            // The tile's PlugMenu is looked up by the entry's id in PlugWindowUtil's imgCaches.
            // The click handler also uses it to fire the action.
            WebExtensionManager.PlugMenu plugMenu = PlugWindowUtil.getInstance((HomeActivity) mContext).imgCaches.get(plugStatusList.getId());
            Image image = plugMenu.getAction().icon;
            // The default icon goes in first, so a recycled holder does not show the previous
            // tile's icon while the bitmap loads.
            setErrorView(vh, plugStatusList);
            // Records which entry this holder now shows. Both async callbacks below compare
            // against it before touching the views.
            vh.boundItem = plugStatusList;
            if (image != null) {
                // The bitmap arrives later. If the holder has been rebound to another entry by
                // then, the identity check drops the result.
                image.getBitmap(100).then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                                              @Nullable
                                              @Override
                                              public GeckoResult<Object> onValue(@Nullable Bitmap value) throws Throwable {
                                                  if (vh.boundItem != plugStatusList) {
                                                      return null;
                                                  }
                                                  GlideLoadUtils.getInstance().glideLoad(mContext, value, vh.iv_icon, 0);
                                                  vh.iv_icon.setVisibility(VISIBLE);
                                                  vh.tv_icon_txt.setText("");
                                                  return null;
                                              }
                                          }
                        , new GeckoResult.OnExceptionListener<Object>() {
                            @Nullable
                            @Override
                            public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                                if (vh.boundItem != plugStatusList) {
                                    return null;
                                }
                                // Fallback path: <crx temp>/img/<id>.png. When the file is
                                // missing, the default icon set earlier stays.
                                String privateImage = FileUtil.getCrxTemp() + File.separator + "img" + File.separator + plugStatusList.id + ".png";
                                File file = new File(privateImage);
                                if (file.exists()) {
                                    GlideLoadUtils.getInstance().glideLoad(mContext, privateImage, vh.iv_icon, 0);
                                    vh.tv_icon_txt.setText("");
                                }
                                return null;
                            }
                        });
            }

            String badgeText = plugStatusList.getTags();
            // The badge is hidden for null or empty tags and shown otherwise.
            if (TextUtils.isEmpty(badgeText)) {
                vh.tv_band.setVisibility(GONE);
            } else {
                vh.tv_band.setVisibility(VISIBLE);
            }
            vh.tv_band.setText(badgeText);
            // A long press on any tile opens MenuSettleActivity.
            vh.ll_root.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mContext.startActivity(new Intent(mContext, MenuSettleActivity.class));
                    return true;
                }
            });

            vh.ll_root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // zc closes the panel, shows the tip dialog and stops here.
                    if (finalZc) {
                        dismiss();
                        ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulewebgecko.R.string.tip, com.norvanex.modulewebgecko.R.string.whitetell, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                        return;
                    }
                    // cust shows its dialog but does not return, so the checks below still run.
                    if (finalCust) {
                        ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulewebgecko.R.string.tip, com.norvanex.modulemain.R.string.please_edit_plug, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                    }
                    //跳转到独立窗口
                    if (mIsHomePage || plugStatusList.isPriviceCan() || BaseApplication.getAppContext().isOpenIncognitog() <= 0) {

                    } else {
                        // Reached when the condition at the top of this block fails, which is the
                        // same condition used at bind time. The panel closes and the plugin's page
                        // is opened by id instead of firing its action.
                        dismiss();
                        IntentUtil.goPlug(mContext, plugStatusList.id);
                        return;
                    }
                    // For enabled entries the action is clicked and the plug-clicked flag stays
                    // true for 500 ms before the panel closes. Disabled entries only show a toast.
                    if (plugStatusList.isEnable()) {
                        plugMenu.getAction().click();
                        AppAllUseUtil.getInstance().setPlugClicked(true);
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppAllUseUtil.getInstance().setPlugClicked(false);
                            }
                        }, 500);
                        dismiss();
                    } else {
                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.norespond));
                    }
                }

            });

        }

        /**
         * Ignores plugStatusList and always sets the default menu icon.
         */
        private void setErrorView(ViewHoler vh, PlugStatusList plugStatusList) {
            vh.iv_icon.setImageResource(com.norvanex.modulefunc.R.drawable.defaut_icon_menu);
        }


        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHoler extends RecyclerView.ViewHolder {
            View ll_root;
            ImageView iv_icon;
            TextView tv_txt;
            TextView tv_icon_txt;
            TextView tv_band;
            /**
             * The entry last bound to this holder, read by the icon callbacks to detect reuse.
             */
            PlugStatusList boundItem;

            public ViewHoler(@NonNull View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(com.norvanex.modulefunc.R.id.ll_root);
                iv_icon = itemView.findViewById(com.norvanex.modulefunc.R.id.iv_icon);
                tv_txt = itemView.findViewById(com.norvanex.modulefunc.R.id.tv_txt);
                tv_icon_txt = itemView.findViewById(com.norvanex.modulefunc.R.id.tv_icon_txt);
                tv_band = itemView.findViewById(com.norvanex.modulefunc.R.id.tv_band);
            }
        }

    }

    public void setHomePage(boolean homePage) {
        mIsHomePage = homePage;
    }

    /**
     * Closes the ResideUtil panel that belongs to the HomeActivity context.
     */
    private void dismiss() {
        ResideUtil.getInstance((HomeActivity) mContext).dismiss();
    }

    public interface CallBackPos {

    }
}
