package com.norvanex.modulecomom;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.android.cast.dlna.core.ICast;
import com.android.cast.dlna.dmc.DLNACastManager;

import org.fourthline.cling.model.meta.Device;

/**
 * Casts a video to a DLNA renderer (a TV or box on the same network) through the DLNA cast
 * manager.
 */
public class DlnaUtil {

    /** How long one device search runs, in seconds. */
    public static final int SEARCH_SECONDS = 60;

    /**
     * Lets the user pick a device on the network and casts the video to it. Needs an activity
     * to show the device list on; from any other context nothing happens.
     */
    public void play(String url, String name, Context context) {
        if (context instanceof AppCompatActivity) {
            new DlnaViewUtil().show((AppCompatActivity) context, url, name, "");
        }
    }

    /**
     * Starts the cast service and searches the network for renderers; found devices are reported
     * to the listeners registered with the manager.
     */
    public void search(Context context) {
        DLNACastManager.getInstance().bindCastService(context);
        DLNACastManager.getInstance().search(null, SEARCH_SECONDS);
    }

    /**
     * Sends the video to the device and starts it there. The results reach the manager's action
     * listeners.
     */
    public void cast(Device<?, ?, ?> device, final String url, final String name) {
        DLNACastManager.getInstance().cast(device, new ICast.ICastVideo() {
            @Override
            public String getId() {
                return url;
            }

            @Override
            public String getUri() {
                return url;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public long getSize() {
                return 0;
            }

            @Override
            public long getDurationMillSeconds() {
                return 0;
            }

            @Override
            public long getBitrate() {
                return 0;
            }
        });
        DLNACastManager.getInstance().play();
    }

    /**
     * Stops the cast service and the search.
     */
    public void stop(Context context) {
        DLNACastManager.getInstance().unbindCastService(context);
    }
}
