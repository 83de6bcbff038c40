/*
 * Each row shows a LikeWebExtension, but acting on it needs the runtime's WebExtension. A switch
 * flip or row tap therefore first looks the extension up by id in the app's Gecko runtime, then
 * hands it on the UI thread to the activity's setEnableExten or to the detail sheet. Icons come
 * from the LruCache by id. On a miss the row shows the default icon, fetches a 96-pixel bitmap,
 * caches it, and sets it only if the ImageView's tag still holds that id. The activity must be
 * both an AppCompatActivity and a DetailSettingCallBack, or the casts below throw.
 */
package com.norvanex.modulewebgecko.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.v3.BottomDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed extensions: icon, name, version and an on/off switch per row; a tap opens the
 * extension's details in a bottom sheet. The activity is the DetailSettingCallBack that switches
 * extensions. Icons are kept in the shared bitmap cache by extension id.
 */
public class PlugAdapter extends RecyclerView.Adapter<PlugAdapter.ViewHolder> {

    /**
     * Receives the WebExtension that matches a row; a lookup calls it at most once, on the main
     * thread.
     */
    public interface CallBack {
        void done(WebExtension mWebExtension);
    }

    private final Activity mActivity;
    private final ArrayList<LikeWebExtension> mList;
    /**
     * On a miss, onBindViewHolder fetches the icon again, so a missing or evicted entry only costs
     * a refetch.
     */
    private final LruCache<String, Bitmap> mBitmapCache;

    public PlugAdapter(Activity activity, ArrayList<LikeWebExtension> list, LruCache<String, Bitmap> bitmapCache) {
        mActivity = activity;
        mList = list;
        mBitmapCache = bitmapCache;
    }

    /**
     * Returns the backing list itself, so the caller's changes show here once the adapter is
     * notified.
     */
    public ArrayList<LikeWebExtension> getList() {
        return mList;
    }

    /**
     * Looks the row's extension up in the runtime; the callback runs on the main thread and is
     * not called when the extension is no longer installed.
     */
    public void getWebExtensionById(LikeWebExtension item, CallBack callBack) {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        // With no runtime there is nothing to search, so the user sees a message and the callback
        // never runs.
        if (runtime == null) {
            ToastUtil.showEventBus(mActivity.getString(R.string.plug_load_error));
            return;
        }
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                for (final WebExtension extension : extensions) {
                    // Matches by id alone; TextUtils.equals also counts two null ids as equal.
                    if (TextUtils.equals(extension.id, item.id)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.done(extension);
                            }
                        });
                        // Stops at the first match, so even duplicate ids give a single callback.
                        return;
                    }
                }
            }
        });
    }

    /**
     * Shows the extension's details in a bottom sheet.
     */
    public void showDetailBottom(WebExtension extension) {
        if (extension == null) {
            return;
        }
        BottomDialog.show((AppCompatActivity) mActivity, R.layout.layout_full_webview_x5, new BottomDialog.OnBindView() {
            @Override
            public void onBind(BottomDialog dialog, View v) {
                // The detail view reports its changes through the activity, and setOnClose lets it
                // dismiss the sheet.
                DetailSettingView detail = new DetailSettingView(mActivity, extension,
                        (DetailSettingView.DetailSettingCallBack) mActivity);
                detail.setOnClose(new Runnable() {
                    @Override
                    public void run() {
                        dialog.doDismiss();
                    }
                });
                ((ViewGroup) v).addView(detail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plug_installed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final LikeWebExtension item = mList.get(position);
        holder.tv_name.setText(item.name);
        holder.tv_version.setText(item.version);
        // The old listener is cleared first. Otherwise setChecked on a recycled holder would fire
        // the previous row's listener and switch that row's extension.
        holder.sc_enable.setOnCheckedChangeListener(null);
        holder.sc_enable.setChecked(item.enabled);
        holder.sc_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The bean changes at once, even if the lookup later finds no installed extension
                // and setEnableExten is never called.
                item.enabled = isChecked;
                getWebExtensionById(item, new CallBack() {
                    @Override
                    public void done(WebExtension mWebExtension) {
                        ((DetailSettingView.DetailSettingCallBack) mActivity).setEnableExten(isChecked, mWebExtension);
                    }
                });
            }
        });
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebExtensionById(item, new CallBack() {
                    @Override
                    public void done(WebExtension mWebExtension) {
                        showDetailBottom(mWebExtension);
                    }
                });
            }
        });
        // The tag marks which extension this holder shows now; the icon callback checks it before
        // setting the bitmap.
        holder.iv_icon.setTag(item.id);
        Bitmap cached = mBitmapCache.get(item.id);
        if (cached != null) {
            holder.iv_icon.setImageBitmap(cached);
        } else {
            // Setting the default icon first keeps a recycled row from showing the previous row's
            // icon while the fetch runs.
            holder.iv_icon.setImageResource(R.drawable.defaut_icon_menu);
            if (item.icon != null) {
                // The bitmap comes back in a callback, so the view is only touched inside the
                // runOnUiThread below.
                item.icon.getBitmap(96).accept(new GeckoResult.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        // The bitmap is cached even if the row has moved on, so the next bind of
                        // this id hits the cache.
                        mBitmapCache.put(item.id, bitmap);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row may show another extension by now.
                                if (TextUtils.equals((String) holder.iv_icon.getTag(), item.id)) {
                                    holder.iv_icon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks each row's views up once at creation, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View ll_root;
        final ImageView iv_icon;
        final TextView tv_name;
        final TextView tv_version;
        final SwitchCompat sc_enable;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_version = itemView.findViewById(R.id.tv_version);
            sc_enable = itemView.findViewById(R.id.sc_enable);
        }
    }
}
