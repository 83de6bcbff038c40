/*
 * Builds the whole dialog in code: a hint line over a list whose rows follow mDevices. show
 * registers device and cast listeners with the shared DLNACastManager, sets mShowing, opens the
 * dialog and only then starts the search. The listeners stay registered with the manager. The
 * mShowing flag, cleared on dismiss together with stopping the cast service, makes them return at
 * once after this dialog is gone.
 */
package com.norvanex.modulecomom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.OnDeviceRegistryListener;
import com.android.cast.dlna.dmc.control.ICastInterface;
import com.norvanex.modulemain.R;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;

/**
 * The cast dialog: lists the DLNA devices that a search finds and casts the video to the one the
 * user taps.
 */
public class DlnaViewUtil {

    /**
     * Parallel to the adapter rows: a device's index here is its row's position, which the click
     * handler relies on.
     */
    private final ArrayList<Device<?, ?, ?>> mDevices = new ArrayList<>();
    private boolean mShowing;

    /**
     * Shows the device list for this video and searches the network. The fourth value is the
     * address of the page the video came from (unused by the renderer; may be empty).
     */
    public void show(final AppCompatActivity activity, final String url, final String title, String frompage) {
        // With no address, nothing is registered or searched.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, R.string.dlna_no_url, Toast.LENGTH_SHORT).show();
            return;
        }
        final DlnaUtil dlnaUtil = new DlnaUtil();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final TextView tv_empty = new TextView(activity);
        tv_empty.setText(R.string.dlna_searching);
        tv_empty.setPadding(40, 30, 40, 30);
        ListView lv_devices = new ListView(activity);
        lv_devices.setId(R.id.lv_dlna_devices);
        lv_devices.setAdapter(adapter);
        content.addView(tv_empty);
        content.addView(lv_devices);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dlna_select)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .create();
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mDevices because each device and its row are
                // added together. The dialog stays open until the cast reports success.
                dlnaUtil.cast(mDevices.get(position), url, title);
            }
        });
        // The manager keeps its listeners, so each one acts only while its dialog shows.
        DLNACastManager.getInstance().registerDeviceListener(new OnDeviceRegistryListener() {
            @Override
            public void onDeviceAdded(Device<?, ?, ?> device) {
                // Drops devices that arrive after dismissal and repeats of a device already
                // listed; contains goes by Device equality.
                if (!mShowing || mDevices.contains(device)) return;
                mDevices.add(device);
                // A device without details still gets a row, with an empty label, so rows and
                // mDevices keep the same count.
                adapter.add(device.getDetails() == null ? "" : device.getDetails().getFriendlyName());
                // The searching hint hides on the first device and does not come back if every
                // device is removed.
                tv_empty.setVisibility(View.GONE);
            }

            @Override
            public void onDeviceUpdated(Device<?, ?, ?> device) {
            }

            @Override
            public void onDeviceRemoved(Device<?, ?, ?> device) {
                if (!mShowing) return;
                // A device that was never listed is ignored.
                int index = mDevices.indexOf(device);
                if (index >= 0) {
                    mDevices.remove(index);
                    adapter.remove(adapter.getItem(index));
                }
            }
        });
        DLNACastManager.getInstance().registerActionCallbacks(new ICastInterface.CastEventListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Success shows a toast and closes the dialog, which, through the dismiss
                // listener, also unbinds the cast service.
                if (!mShowing) return;
                Toast.makeText(activity, R.string.dlansuccess, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onFailed(String errMsg) {
                if (!mShowing) return;
                // Failure keeps the dialog open so another device can be tried; the renderer's
                // message is appended to the text.
                Toast.makeText(activity, activity.getString(R.string.dlna_fail) + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clearing the flag makes later callbacks from the still-registered listeners
                // return at once.
                mShowing = false;
                dlnaUtil.stop(activity);
            }
        });
        // Set before the search starts, so devices found right away are accepted.
        mShowing = true;
        dialog.show();
        dlnaUtil.search(activity);
    }
}
