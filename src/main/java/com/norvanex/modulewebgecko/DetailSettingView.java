/*
 * Builds a panel for one installed Gecko extension from the view_plug_detail layout and, in the
 * constructor, fills its texts from the extension's metadata and wires its controls. The enable
 * switch delegates to the callback. The private-browsing switch and uninstall go straight to the
 * runtime's WebExtensionController. Opening the options page or completing an uninstall runs the
 * host's close action.
 */
package com.norvanex.modulewebgecko;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

/**
 * The details of one installed extension: name, version, id, description and permissions, with
 * its switches (on/off through the screen's setEnableExten, private tabs), its options page and
 * uninstalling. After an uninstall the screen is asked to refresh (fresh).
 */
public class DetailSettingView extends LinearLayout {

    /**
     * The extension screen's side.
     */
    public interface DetailSettingCallBack {
        /**
         * The returned GeckoResult is not awaited here.
         */
        GeckoResult<WebExtension> setEnableExten(boolean b, WebExtension webExtension);

        void fresh();
    }

    private final WebExtension mExtension;
    private final DetailSettingCallBack mCallBack;
    /**
     * Stays null until setOnClose is called, and close then does nothing.
     */
    private Runnable mOnClose;

    public DetailSettingView(Context context, WebExtension extension, DetailSettingCallBack callBack) {
        super(context);
        mExtension = extension;
        mCallBack = callBack;
        setOrientation(VERTICAL);
        // The layout is attached to this view, so bind's findViewById calls only work after this
        // call.
        LayoutInflater.from(context).inflate(R.layout.view_plug_detail, this, true);
        bind();
    }

    /**
     * Run when the view is done (the extension was uninstalled or its options page opened).
     */
    public void setOnClose(Runnable onClose) {
        mOnClose = onClose;
    }

    private void close() {
        if (mOnClose != null) {
            mOnClose.run();
        }
    }

    private void bind() {
        final Context context = getContext();
        WebExtension.MetaData meta = mExtension.metaData;
        ((TextView) findViewById(R.id.tv_name)).setText(meta.name);
        ((TextView) findViewById(R.id.tv_version)).setText(String.format(context.getString(R.string.gecko8_version), meta.version));
        ((TextView) findViewById(R.id.tv_id)).setText(mExtension.id);
        ((TextView) findViewById(R.id.tv_detail)).setText(meta.description == null ? "" : meta.description);
        TextView tvPermission = findViewById(R.id.tv_permission);
        // The permissions line is hidden when the metadata lists none.
        if (meta.permissions != null && meta.permissions.length > 0) {
            tvPermission.setText(context.getString(R.string.plug_detail_4) + ": "
                    + MyUtils.PermissionStringFormat(meta.permissions, context));
        } else {
            tvPermission.setVisibility(GONE);
        }

        SwitchCompat scEnable = findViewById(R.id.sc_enable);
        // The state is set before the listener is added, so showing the view does not call
        // setEnableExten.
        scEnable.setChecked(meta.enabled);
        scEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCallBack.setEnableExten(isChecked, mExtension);
            }
        });

        SwitchCompat scPrivate = findViewById(R.id.sc_private);
        // As above, the initial state is set before the listener so it causes no change in the
        // runtime.
        scPrivate.setChecked(meta.allowedInPrivateBrowsing);
        scPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
                // With no runtime, only a toast is shown; the switch keeps its new position.
                if (runtime == null) {
                    ToastUtil.showEventBus(context.getString(R.string.plug_load_error));
                    return;
                }
                runtime.getWebExtensionController().setAllowedInPrivateBrowsing(mExtension, isChecked);
            }
        });

        View tvOptions = findViewById(R.id.tv_options);
        // The options entry is hidden when the extension declares no options page.
        if (TextUtils.isEmpty(meta.optionsPageUrl)) {
            tvOptions.setVisibility(GONE);
        } else {
            tvOptions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A sticky post is also delivered to a subscriber that registers later; the
                    // home screen opens the options URL in a new tab.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, meta.optionsPageUrl));
                    close();
                }
            });
        }

        findViewById(R.id.tv_uninstall).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall();
            }
        });
    }

    /**
     * Removes the extension from the runtime, then the screen refreshes its list.
     */
    void uninstall() {
        final Context context = getContext();
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        if (runtime == null) {
            ToastUtil.showEventBus(context.getString(R.string.plug_load_error));
            return;
        }
        // Both consumers run after the runtime finishes the uninstall; on failure the view stays
        // open.
        runtime.getWebExtensionController().uninstall(mExtension).accept(new GeckoResult.Consumer<Void>() {
            @Override
            public void accept(Void unused) {
                ToastUtil.showEventBus(context.getString(R.string.gecko8_uninstalled));
                // The sticky FRESHFOX event is posted first, then the view closes, then the
                // extension screen's list is refreshed.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                close();
                mCallBack.fresh();
            }
        }, new GeckoResult.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // String.valueOf shows "null" for a throwable that has no message.
                ToastUtil.showEventBus(String.valueOf(throwable.getMessage()));
            }
        });
    }
}
