/*
 * Shows a bottom-sheet dialog in HomeActivity listing page scripts and enabled browser extensions.
 * A lazily created singleton holds the dialog; init() inflates the layout and wires the header
 * buttons, and it must run before show(), which uses those views. show() opens the sheet at once,
 * merges the caller's scripts with extensions on a worker thread, and hands the combined list to
 * HomeJsWindowAdapter on the UI thread. The adapter draws three row kinds: extension rows that
 * open the extension popup, script rows with a menu of functions to run in the current WebView,
 * and plain script rows whose switch is saved per script and host.
 */
package browser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import browser.ui.activities.HomeActivity;
import browser.utils.VellaNexCrxUtil;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.beans.MenuItem;
import com.norvanex.modulebase.beans.PlugMenuBean;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.views.Float3Menu;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.beans.CrxNet;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;

import java.util.ArrayList;

public class JsWindowUtil extends BaseBottomDialog {


    /**
     * Process-wide instance bound to the HomeActivity passed at first creation.
     */
    private static JsWindowUtil mInstance = null;
    private HomeJsWindowAdapter mHomeJsWindowAdapter;
    boolean init;

    /**
     * Filled by initView and given its adapter the first time show() delivers data.
     */
    ListView lv_all;

    /**
     * The synchronized getter makes concurrent first calls create a single dialog. Once the
     * instance exists, the context argument is ignored.
     */
    public static synchronized JsWindowUtil getInstance(HomeActivity context) {
        if (mInstance == null) {
            mInstance = new JsWindowUtil(context);
        }
        return mInstance;
    }

    @Override
    public void destory() {
        mInstance = null;
    }

    /**
     * Only stores the context; views are built later by init().
     */
    public JsWindowUtil(HomeActivity context) {
        mContext = context;
    }

    @Override
    public void init() {
        initView();
        parepMenu();
        init = true;
    }

    /**
     * Reads JSFROZZ (default true) and shows either the tip text or the freeze icon, never both.
     * Tapping the tip stores true and hides it, but the icon reappears only on the next call. Each
     * call replaces the tip's listener.
     */
    private void chargeShowFroz() {
        boolean read = UserPreference.read("JSFROZZ", true);
        TextView tv_frotip = mMDrawercontentView.findViewById(R.id.tv_frotip);
        ImageView iv_frozzen = mMDrawercontentView.findViewById(R.id.iv_frozzen);
        if (read) {
            tv_frotip.setVisibility(View.GONE);
            iv_frozzen.setVisibility(View.VISIBLE);
        } else {
            tv_frotip.setVisibility(View.VISIBLE);
            iv_frozzen.setVisibility(View.GONE);
        }
        tv_frotip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference.save("JSFROZZ", true);
                tv_frotip.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With a null root, the layout_* attributes on the XML root are not applied at inflation.
        mMDrawercontentView = inflater.inflate(R.layout.jswindow_layout, null);
        lv_all = mMDrawercontentView.findViewById(R.id.lv_all);
        ImageView iv_hide = mMDrawercontentView.findViewById(R.id.iv_hide);
        iv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsWindowUtil.this.dismiss();
            }
        });
        ImageView iv_frozzen = mMDrawercontentView.findViewById(R.id.iv_frozzen);
        iv_frozzen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stores JSFROZZ false and re-runs chargeShowFroz, which swaps the icon
                // for the tip text.
                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.tuozhan_froz_tip, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        UserPreference.save("JSFROZZ", false);
                        chargeShowFroz();
                        return false;
                    }
                });
            }
        });
        TextView tv_qp_alert = mMDrawercontentView.findViewById(R.id.tv_qp_alert);
        tv_qp_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved even when the activity's float layer is null, but the
                // dialog is dismissed only when that layer exists.
                UserPreference.save("UserPreference_jswordmessagv2", false);
                if (((HomeActivity) mContext).mJsfloatLayer != null) {
                    ((HomeActivity) mContext).mJsfloatLayer.dismiss(true);
                    JsWindowUtil.this.dismiss();
                }
            }
        });
        TextView iv_web_ignore = mMDrawercontentView.findViewById(R.id.iv_web_ignore);
        iv_web_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the script support screen and leaves this dialog open.
                mContext.startActivity(new Intent(mContext, SupportJSActivity.class));
            }
        });
    }

    /**
     * Any active action mode is finished first. The sheet appears immediately with whatever the
     * adapter last held, or empty on the first call, and this call's rows replace that list once
     * the worker finishes.
     */
    synchronized public void show(ArrayList<JSFromNetBean> lists) {
        if (((HomeActivity) mContext).mMActionMode != null)
            ((HomeActivity) mContext).mMActionMode.finish();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each extension whose local status is not NOUSE becomes a row bean: its name
                // becomes the title, its ID the key, "path/icons" the image that Glide loads, and
                // its popup base URL the course. No MD5 is set here, and getView gives rows with
                // an empty MD5 the extension layout.
                ArrayList<VellaNexCrxBean> crxList = BaseApplication.getAppContext().getCrxList();
                ArrayList<JSFromNetBean> doneJs = new ArrayList<>();
                // A null list yields only extension rows.
                if (lists != null)
                    doneJs.addAll(lists);
                for (int i = 0; i < crxList.size(); i++) {
                    if (crxList.get(i).getLocalStatus() == CrxNet.StatusType.NOUSE.getState())
                        continue;
                    // An extension whose fields throw, such as one with no browser action, is left
                    // out without dropping the others.
                    try {
                        JSFromNetBean jsFromNetBean = new JSFromNetBean();
                        jsFromNetBean.setJssimpletitie(crxList.get(i).getName());
                        jsFromNetBean.setJskey(crxList.get(i).getID());
                        jsFromNetBean.setJsconttent(crxList.get(i).getPath() + "/" + crxList.get(i).getIcons());
                        jsFromNetBean.setJscourse(crxList.get(i).getBaseUrl(crxList.get(i).getBrowser_action().getDefault_popup()));
                        doneJs.add(jsFromNetBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ((HomeActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each show() builds its own list on its worker thread, so the adapter can
                        // keep it: no later call refills it. The adapter is created once; later
                        // calls swap its data.
                        if (mHomeJsWindowAdapter == null) {
                            mHomeJsWindowAdapter = new HomeJsWindowAdapter(doneJs);
                            lv_all.setAdapter(mHomeJsWindowAdapter);
                        } else {
                            mHomeJsWindowAdapter.setData(doneJs);
                            mHomeJsWindowAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // Runs on the caller's thread right after the worker is queued, so the sheet opens before
        // its rows exist.
        super.show();
        chargeShowFroz();
        TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        // The title colour set here is copied by each row when it is bound.
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            tv_title.setTextColor(Color.WHITE);
            mMDrawercontentView.setBackgroundResource(R.drawable.ignore_addpage_night_new);
        } else {
            tv_title.setTextColor(Color.BLACK);
            mMDrawercontentView.setBackgroundResource(R.drawable.ignore_addpage_new);
        }

    }

    /**
     * An inner class, so rows reach the dialog's mContext and content view directly.
     */
    public class HomeJsWindowAdapter extends BaseAdapter {

        ArrayList<JSFromNetBean> mlists;

        public HomeJsWindowAdapter(ArrayList<JSFromNetBean> jsFromNetBeans) {
            this.mlists = jsFromNetBeans;
        }

        @Override
        public int getCount() {
            return mlists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared by every row: they hold the last touch point on any row's more icon and decide
         * where its menu opens.
         */
        int rawX = 0, rawY = 0;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each row's listeners and visibility come
            // only from this call.
            View view = View.inflate(mContext, R.layout.jswindow_list_item, null);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_band = view.findViewById(R.id.tv_band);
            ImageView iv_more = view.findViewById(R.id.iv_more);
            ImageView tv_fresh = view.findViewById(R.id.tv_fresh);
            TextView tv_banquan = view.findViewById(R.id.tv_banquan);
            View iv_go = view.findViewById(R.id.iv_go);
            SwitchCompat tv_status = view.findViewById(R.id.tv_status);
            JSFromNetBean jsFromNetBean = mlists.get(position);
            tv_title.setText(jsFromNetBean.getJssimpletitie());
            tv_title.setTextColor(((TextView) mMDrawercontentView.findViewById(R.id.tv_title)).getCurrentTextColor());
            String jsistesting = jsFromNetBean.getJsistesting();
            // The MD5 decides the row kind. An empty one means an extension; otherwise, scripts
            // with at least one menu entry get the menu icon and the rest get only the switch.
            if (TextUtils.isEmpty(jsFromNetBean.getMd5())) {
                iv_icon.setVisibility(View.VISIBLE);
                Glide.with(iv_icon.getContext()).load(jsFromNetBean.getJsconttent()).into(iv_icon);
                tv_status.setVisibility(View.GONE);
                iv_go.setVisibility(View.VISIBLE);
                tv_status.setOnClickListener(null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the extension's popup by key and closes the sheet.
                        VellaNexCrxUtil.getInstance().showPop(mContext, jsFromNetBean.getJskey());
                        JsWindowUtil.this.dismiss();
                    }
                });
                // If no extension matches the key, the badge view keeps its layout default.
                VellaNexCrxBean vellaNexCrxBean = BaseApplication.getAppContext().getCrxList(jsFromNetBean.getJskey());
                if (vellaNexCrxBean != null) {
                    String badgeText = vellaNexCrxBean.getBadgeText();
                    tv_band.setText(badgeText);
                    if (TextUtils.isEmpty(badgeText)) {
                        tv_band.setVisibility(View.GONE);
                    } else
                        tv_band.setVisibility(View.VISIBLE);
                }

                tv_fresh.setVisibility(View.VISIBLE);
                tv_fresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Two full turns about the centre, 1000 ms each, and the view returns to
                        // its original orientation afterwards.
                        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setDuration(1000);
                        rotate.setRepeatCount(1);
                        rotate.setFillAfter(false);
                        v.startAnimation(rotate);
                        VellaNexCrxUtil.getInstance().fresh(mContext, jsFromNetBean.getJskey());
                    }
                });
                iv_more.setVisibility(View.GONE);
            } else if (jsFromNetBean.getPlugMenuBeans() != null && jsFromNetBean.getPlugMenuBeans().size() > 0) {
                iv_more.setVisibility(View.VISIBLE);
                tv_band.setVisibility(View.GONE);
                iv_icon.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                tv_fresh.setVisibility(View.GONE);
                iv_go.setVisibility(View.GONE);
                tv_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setChecked below also fires this listener, so the pressed check keeps
                        // programmatic state changes from being saved; only user toggles are
                        // stored.
                        if (!buttonView.isPressed())
                            return;
                        // The key is the MD5 of "pageset:" + script key + current host, so the
                        // choice is kept per script and per site.
                        UserPreference.save(Md5Util.MD5("pageset:" + jsFromNetBean.getJskey() + ((HomeActivity) mContext).mCurrenthost), isChecked);
                    }
                });
                // The initial state comes from jsistesting rather than the saved preference. "0"
                // is on; "2" is off and shows the banquan label; anything else, including null, is
                // off.
                if (TextUtils.equals(jsistesting, "0")) {
                    tv_status.setChecked(true);
                    tv_banquan.setVisibility(View.GONE);
                } else if (TextUtils.equals(jsistesting, "2")) {
                    tv_banquan.setVisibility(View.VISIBLE);
                    tv_status.setChecked(false);
                } else {
                    tv_banquan.setVisibility(View.GONE);
                    tv_status.setChecked(false);
                }
                iv_more.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the click still fire, with the point already stored
                        // for the menu.
                        rawX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        rawY = (int) event.getRawY();
                        return false;
                    }
                });
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Menu items are added in getPlugMenuBeans order, so the clicked position
                        // indexes the same bean. Its function runs in the current WebView, and any
                        // exception there, such as a missing WebView, does nothing.
                        Float3Menu mPingbiMenu = new Float3Menu((HomeActivity) mContext);
                        ArrayList<MenuItem> menuItems = new ArrayList<>();
                        for (PlugMenuBean plugMenuBean : jsFromNetBean.getPlugMenuBeans()) {
                            menuItems.add(new MenuItem(plugMenuBean.getName()));
                        }
                        mPingbiMenu.items(menuItems);
                        mPingbiMenu.show(new Point(rawX, rawY));
                        mPingbiMenu.setOnItemClickListener(new Float3Menu.OnItemClickListener() {
                            @Override
                            public void onClick(View v, int position) {
                                try {
                                    ((HomeActivity) mContext).mCurrentWebView.loadJs("javascript:" + jsFromNetBean.getPlugMenuBeans().get(position).getFun());
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                });
            } else {
                // Same switch handling as the menu branch, without the menu; the refresh icon's
                // visibility stays at its layout default.
                tv_band.setVisibility(View.GONE);
                iv_icon.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                iv_go.setVisibility(View.GONE);
                tv_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!buttonView.isPressed())
                            return;
                        UserPreference.save(Md5Util.MD5("pageset:" + jsFromNetBean.getJskey() + ((HomeActivity) mContext).mCurrenthost), isChecked);
                    }
                });
                if (TextUtils.equals(jsistesting, "0")) {
                    tv_status.setChecked(true);
                    tv_banquan.setVisibility(View.GONE);
                } else if (TextUtils.equals(jsistesting, "2")) {
                    tv_banquan.setVisibility(View.VISIBLE);
                    tv_status.setChecked(false);
                } else {
                    tv_banquan.setVisibility(View.GONE);
                    tv_status.setChecked(false);
                }
                iv_more.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Only swaps the reference; show() calls notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<JSFromNetBean> jsFromNetBeans) {
            this.mlists = jsFromNetBeans;
        }
    }

}
