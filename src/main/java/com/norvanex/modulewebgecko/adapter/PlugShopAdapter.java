/*
 * Binds a list of plug-in entries to list rows and runs their installation. Each row shows the
 * name with its version, the install state, up to three preview images, a header image and an HTML
 * description, and it wires click handlers for share, report, detail and install. Install asks for
 * confirmation first. Below API 24 it installs through the Gecko runtime's WebExtension controller
 * (installByCore). From API 24 up it downloads a temporary .crx file on a pool thread and hands it
 * to CrxToVellanexUtil, which can fall back to installByCore. A successful install marks the entry
 * at the row's position as locally present and redraws the list. mContext is cast to Activity and
 * AppCompatActivity throughout, so the adapter must be built with an activity context.
 */
package com.norvanex.modulewebgecko.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.BaseMmkv;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.DonwloadSimpleUtil;
import com.norvanex.modulefunc.views.photosort.PhotoSortrActivity;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulenetrequest.utils.TousuUtil;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.CrxToVellanexUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

public class PlugShopAdapter extends BaseAdapter {
    ArrayList<FoxPlugBean.ListsBean> mlist;
    Context mContext;
    String foxtemp = BaseMmkv.read("FOXTEMP", "");

    public PlugShopAdapter(Context mContext, List<FoxPlugBean.ListsBean> mlist) {
        // The constructor casts the incoming List to ArrayList, so any other List implementation
        // throws ClassCastException here. The list is held by reference, so setLocalHave and
        // setList change the caller's own list.
        this.mlist = (ArrayList<FoxPlugBean.ListsBean>) mlist;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids are not stable across changes to the
        // list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated view.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.item_plug_shop, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
            holder.tv_install = (TextView) view.findViewById(R.id.tv_install);
            holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            holder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
            holder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            holder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
            holder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
            holder.ll_img = view.findViewById(R.id.ll_img);
            holder.tv_yanshi = (TextView) view.findViewById(R.id.tv_yanshi);
            holder.ll_bg = view.findViewById(R.id.ll_bg);
            holder.tv_whites = view.findViewById(R.id.tv_whites);
            holder.tv_tousu = view.findViewById(R.id.tv_tousu);
            holder.tv_share = view.findViewById(R.id.tv_share);
            view.setTag(holder);
        }

        // Night mode only forces white text. In day mode the layout's own colours stay, which
        // holds because the mode is read from the application for every bind.
        Boolean isNight = BaseApplication.getAppContext().isNightMode();

        if (isNight) {
            holder.tv_name.setTextColor(Color.WHITE);
            holder.tv_detail.setTextColor(Color.WHITE);
        }

        // The whole bind is wrapped in one try. Any exception here is printed, and the row is
        // returned with whatever was bound before the failure.
        try {
            FoxPlugBean.ListsBean plug = mlist.get(position);

            // For example, name "Foo" with version "1.2" is shown as "Foo-V1.2".
            holder.tv_name.setText(plug.getName() + "-V" + plug.getVersion());

            String bigimg = plug.getPreviewsimage();
            // ishave is captured at bind time and read later by the install click handler. Each
            // notifyDataSetChanged rebinds the row and refreshes this snapshot.
            boolean ishave = plug.isLocahave();
            if (ishave) {
                holder.tv_install.setText(R.string.installed);
            } else {
                holder.tv_install.setText(R.string.install);
            }

            // The tv_yanshi row action only shows an informational yes/no dialog. The handler does
            // nothing beyond returning false.
            holder.tv_yanshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.yanshitell, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
                }
            });

            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share code is "plug:" plus the Base64 of the id as text. Base64.DEFAULT
                    // appends a line break, so id 42 becomes "plug:NDI=\n".
                    String tip = "plug:" + Base64.encodeToString((plug.getId() + "").getBytes(), Base64.DEFAULT);
                    InputDialog.build((AppCompatActivity) mContext)
                            .setTitle(R.string.tip)
                            .setMessage(mContext.getString(R.string.getshort))
                            .setInputText(tip)
                            .setOkButton(R.string.copy, new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                    // This copies the precomputed tip, not inputStr, so edits the
                                    // user makes in the input field are not copied.
                                    ApplicationUtils.copyTextToClipboard(mContext, tip, mContext.getString(R.string.copyok));
                                    return false;
                                }
                            })
                            .setCancelButton(R.string.cancel)
                            .setCancelable(true).show();
                }
            });

            holder.tv_whites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.whitetell, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
                }
            });

            // Preview images arrive as one comma-separated string, and at most the first three
            // URLs are shown.
            if (!TextUtils.isEmpty(bigimg)) {
                holder.ll_img.setVisibility(View.VISIBLE);
                // With "a.png,b.png" the split has length 2. iv_3 is cleared, iv_2 loads b.png and
                // iv_1 loads a.png.
                String[] split = bigimg.split(",");
                if (split.length > 2) {
                    GlideLoadUtils.getInstance().glideLoad(holder.iv_3.getContext(), split[2], holder.iv_3, 10);
                    holder.iv_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // goPhoto receives the full URL list plus the tapped URL, so the
                            // viewer can open at that image.
                            List<String> listA = Arrays.asList(split);
                            goPhoto(listA, split[2]);
                        }
                    });
                } else {
                    // The image and the listener are both cleared because a recycled row may still
                    // show a previous plug's third preview.
                    holder.iv_3.setImageResource(0);
                    holder.iv_3.setOnClickListener(null);
                }

                if (split.length > 1) {
                    GlideLoadUtils.getInstance().glideLoad(holder.iv_2.getContext(), split[1], holder.iv_2, 10);
                    holder.iv_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> listA = Arrays.asList(split);
                            goPhoto(listA, split[1]);
                        }
                    });
                } else {
                    holder.iv_2.setImageResource(0);
                    holder.iv_2.setOnClickListener(null);
                }


                if (split.length > 0) {
                    GlideLoadUtils.getInstance().glideLoad(holder.iv_1.getContext(), split[0], holder.iv_1, 10);
                    holder.iv_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> listA = Arrays.asList(split);
                            goPhoto(listA, split[0]);
                        }
                    });
                } else {
                    holder.iv_1.setImageResource(0);
                }

            } else {
                holder.ll_img.setVisibility(View.GONE);
            }


            // A checked value of 0 shows the have_cheeck label; any other value leaves the text
            // empty.
            if (plug.getChecked() == 0) {
                holder.tv_yanshi.setText(R.string.have_cheeck);
            } else {
                holder.tv_yanshi.setText("");
            }


            // The white_sh label appears only for whitelisted plugs; otherwise the text is cleared
            // for recycled rows.
            if (plug.isWhite()) {
                holder.tv_whites.setText(R.string.white_sh);
            } else {
                holder.tv_whites.setText("");
            }

            holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row background opens the plug's addurl through
                    // IntentUtil.goSysLight.
                    IntentUtil.goSysLight(mContext, plug.getAddurl());
                }
            });

            holder.tv_tousu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report helper needs an Activity and the plug name. It is hidden, given
                    // the report message and then shown, in that order.
                    TousuUtil tousuUtil = new TousuUtil((Activity) mContext, plug.getName());
                    tousuUtil.hide();
                    tousuUtil.setMessage(mContext.getString(R.string.foxtousu_tip));
                    tousuUtil.show();
                }
            });

            holder.tv_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // An already installed plug only gets a toast, and no dialog or download
                    // starts.
                    if (ishave) {
                        ToastUtil.showEventBus(mContext.getString(R.string.you_installed));
                        return;
                    }

                    // The confirmation text is foxinstall_tip for checked == 0 and foxinstall_tip2
                    // for any other value.
                    int id = R.string.foxinstall_tip;
                    if (plug.getChecked() != 0) {
                        id = R.string.foxinstall_tip2;
                    }


                    MessageDialog.show(
                            (AppCompatActivity) mContext,
                            R.string.fox_use_tip,
                            id,
                            R.string.agree_install,
                            R.string.cancel
                    ).setTextAlain().setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {

                            // Below API 24 the wait dialog is shown here before installByCore.
                            // intsallByZip shows its own wait dialog.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.loding_wait));
                                installByCore(plug, position);
                            } else {
                                intsallByZip(plug, position);
                            }
                            return false;
                        }
                    });
                }
            });

            String url = plug.getHeadimage();
            // The header image is loaded with radius argument 0, while previews use 10.
            GlideLoadUtils.getInstance().glideLoad(holder.iv_head.getContext(), url, holder.iv_head, 0);

            holder.tv_intro.setText(Html.fromHtml(plug.getMdesc()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Builds the extras for the photo viewer. A null or one-element list passes a single "imgurl"
     * string; otherwise it passes the whole array and a start position.
     */
    private void goPhoto(List<String> listA, String Imgurl) {
        Intent intent = new Intent(mContext, PhotoSortrActivity.class);
        if (listA != null) {
            if (listA.size() == 1) {
                intent.putExtra("imgurl", Imgurl);
            } else {
                int pos = 0;
                String[] strings = new String[listA.size()];
                // The loop does not break, so the last matching URL wins. For ["a","b","a"],
                // tapping "a" gives position 2.
                for (int j = 0; j < listA.size(); j++) {
                    if (TextUtils.equals(Imgurl, listA.get(j))) {
                        pos = j;
                    }
                    strings[j] = listA.get(j);
                }
                intent.putExtra("imgurl", strings);
                intent.putExtra("position", pos);
            }
        } else {
            intent.putExtra("imgurl", Imgurl);
        }
        // NEW_DOCUMENT together with MULTIPLE_TASK opens each viewer launch as its own task entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Installs a plug through GeckoView, or redirects to the home screen when the plug must be
     * rebuilt. It is also the fallback path from intsallByZip.
     */
    final void installByCore(FoxPlugBean.ListsBean plug, int position) {

        if (plug.getRebuild() == 1) {
            // rebuild == 1 skips installation. The download URL is posted as a sticky TOURL event,
            // so the home activity receives it even if it subscribes after the post.
            TipDialog.dismiss();
            IntentUtil.goHome(mContext, "");
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, plug.getDownloadurl()));
        } else {
            GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
            // install returns a GeckoResult, and the success and failure listeners below are
            // attached to it with then.
            GeckoResult<WebExtension> installResult = geckoRuntime.getWebExtensionController().install(plug.getDownloadurl());
            installResult.then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                @Override
                public GeckoResult<Object> onValue(final WebExtension value) throws Throwable {

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // position was captured when the row was bound. If the list has
                                // since shrunk, get throws, the exception is swallowed, and the
                                // redraw below still runs.
                                getList().get(position).setLocalHave(true);
                            } catch (Exception e) {

                            }
                            notifyDataSetChanged();

                            TipDialog.dismiss();
                            try {
                                // If the extension declares neither an options page nor a
                                // homepage, only a success toast is shown. Otherwise a dialog
                                // offers a private-browsing switch and a go button.
                                if (TextUtils.isEmpty(value.metaData.optionsPageUrl) && (TextUtils.isEmpty(value.metaData.homepageUrl))) {
                                    ToastUtil.showEventBus(mContext.getString(R.string.plug_success));
                                } else {
                                    MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.plug_ok).setCustomView(R.layout.switch_notress, new MessageDialog.OnBindView() {
                                        @Override
                                        public void onBind(MessageDialog dialog, View v) {
                                            //自定义View绑定
                                            SwitchCompat sc_notress = (SwitchCompat) v.findViewById(R.id.sc_notress);

                                            if (BaseApplication.getAppContext().isNightMode()) {
                                                sc_notress.setTextColor(Color.WHITE);
                                            }
                                            sc_notress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
                                                    // Each toggle of the switch immediately applies the
                                                    // private-browsing permission to the installed
                                                    // extension. The returned result is consumed by an
                                                    // empty consumer.
                                                    GeckoResult<WebExtension> webExtensionGeckoResult = geckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(value, isChecked);
                                                    webExtensionGeckoResult.accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension webExtension) {

                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            try {
                                                IntentUtil.goHome(mContext, null);
                                                // The options page URL takes precedence over the
                                                // homepage URL. SHOWPLUG is posted in either case
                                                // after going home.
                                                if (!TextUtils.isEmpty(value.metaData.optionsPageUrl)) {
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value.metaData.optionsPageUrl));
                                                } else if (!TextUtils.isEmpty(value.metaData.homepageUrl)) {
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value.metaData.homepageUrl));
                                                }

                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWPLUG));
                                            } catch (Exception e) {}
                                            return false;
                                        }
                                    }).setCancelButton(R.string.cancel).setOkButton(R.string.go);
                                }
                            } catch (Exception e) {
                                ToastUtil.showEventBus(mContext.getString(R.string.plug_success));
                            }
                            // The homepage-replacement check runs after every successful install,
                            // whichever dialog branch was taken.
                            PlugUtil.doCheckHomePageReplace(value);
                        }
                    });
                    // Returning null completes the chained result with no value; nothing consumes
                    // it.
                    return null;
                }
            }, new GeckoResult.OnExceptionListener<Object>() {
                @Override
                public GeckoResult<Object> onException(Throwable exception) throws Throwable {

                    // MyUtils.getStringPlugError maps the exception's string form to the message
                    // shown in the failure dialog.
                    String tip = MyUtils.getStringPlugError(exception.toString(), mContext);
                    TipDialog.dismiss();

                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), tip).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });

                    return null;
                }
            });
        }

    }

    /**
     * Downloads the package and installs it through CrxToVellanexUtil, falling back to
     * installByCore when the callback reports needZip as false.
     */
    private void intsallByZip(final FoxPlugBean.ListsBean plug, int position) {
        WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.loding_wait));
        // A fresh UUID in the name keeps concurrent installs from writing to the same file, for
        // example "<cache>/temp<uuid>.crx".
        String dirPath = FileUtil.getClearCache() + "/temp" + UUIDUtil.genUUID() + ".crx";

        // Network and file work run on the pool thread, so every UI change below goes through
        // runOnUiThread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    DonwloadSimpleUtil donwloadSimpleUtil = new DonwloadSimpleUtil();
                    // The file is checked right after this call returns, so a missing file counts
                    // as a failed download.
                    donwloadSimpleUtil.donwloadImg(mContext, dirPath, plug.getDownloadurl(), null);

                    File file = new File(dirPath);
                    if (!file.exists()) {
                        ToastUtil.showEventBus(mContext.getString(R.string.plug_down_error));
                        TipDialog.dismiss();
                        return;
                    }
                    CrxToVellanexUtil.start(dirPath, true, mContext, new CrxToVellanexUtil.CallBack() {
                        @Override
                        public void installed(boolean needZip) {
                            // needZip true means the helper completed the install, so the row is
                            // only marked installed and redrawn.
                            if (needZip) {
                                ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            getList().get(position).setLocalHave(true);
                                        } catch (Exception e) {

                                        }
                                        notifyDataSetChanged();
                                        TipDialog.dismiss();
                                    }
                                });
                            } else {
                                // fall back to installing through the Gecko runtime
                                ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // installByCore runs on the UI thread because it builds
                                        // dialogs and may call notifyDataSetChanged.
                                        installByCore(plug, position);
                                    }
                                });
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the download or the conversion ends with an error toast
                    // and a dialog dismissal on the UI thread.
                    ToastUtil.showEventBus(mContext.getString(R.string.plug_down_error));
                    ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns the live backing list, not a copy; the install callbacks mark entries through it.
     */
    public ArrayList<FoxPlugBean.ListsBean> getList() {
        return mlist;
    }

    /**
     * This does not call notifyDataSetChanged, so callers must do so after replacing the contents.
     * An existing list is refilled in place, which also changes the list first given to the
     * constructor.
     */
    public void setList(ArrayList<FoxPlugBean.ListsBean> list) {
        if (mlist != null) {
            mlist.clear();
            mlist.addAll(list);
        } else {
            mlist = list;
        }
    }

    /**
     * Caches the views of one inflated row so that getView can rebind recycled rows without
     * further lookups.
     */
    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_id;
        TextView tv_detail;
        TextView tv_install;
        TextView tv_intro;
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        View ll_img;
        TextView tv_yanshi;
        View ll_bg;
        TextView tv_whites;
        TextView tv_tousu;
        TextView tv_share;
    }
}
