package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norvanex.moduleplayer.R;

/**
 * The bottom bar of a video taken from a web page (DKPlayer's on-demand bar), with two side
 * strips that keep the controls clear of the screen's rounded corners in landscape full screen.
 */
public class GeckoWebVodControlView extends xyz.doikki.videocontroller.component.VodControlView {

    /**
     * The page's video details (address, title, callback, the address that actually plays) are
     * kept by the controller and the title bar; the bar itself only plays and seeks.
     */
    public GeckoWebVodControlView(@NonNull Context context, String url, String title, VideoCallBack vcb,
                                  String realUrl) {
        super(context);
        hideLeftRightView(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_gecko_vod_control_view;
    }

    /**
     * The flag is inverted: true hides both side strips, false shows them.
     */
    public void hideLeftRightView(boolean b) {
        int visibility = b ? GONE : VISIBLE;
        findViewById(R.id.v_left_hide).setVisibility(visibility);
        findViewById(R.id.v_right_hide).setVisibility(visibility);
    }

    /**
     * What the web page wants to hear from its player.
     */
    public interface VideoCallBack {
    }
}
