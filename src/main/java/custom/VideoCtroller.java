/*
 * Holds per-page video state for a HomeActivityImpl: a list of UpdateInputEvent entries for videos
 * in the current page, the mBookVideo string, and the last video coordinates. onVideoInputEvent
 * and the VideoCallBack are empty, so incoming video input events change nothing here. reset
 * clears the list and sets both coordinates to -1.
 */
package custom;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.moduleplayer.videocontroller.component.GeckoWebVodControlView;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.VideoCtrollerImpls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCtroller implements VideoCtrollerImpls {

    private int lastVideoX;
    private int lastVideoY;
    public HomeActivityImpl mContext;

    public VideoCtroller(HomeActivityImpl c) {
        mContext = c;
    }

    //当前WEB里的视频
    private ArrayList<UpdateInputEvent> mMNotifyHasVideos = new ArrayList<>();

    private Map<String, String> video_web_url = new HashMap<>();

    public String mBookVideo = "";

    @Override
    public void setBookVideo(String bookVideo) {
        this.mBookVideo = bookVideo;
    }

    /**
     * This returns the live list, not a copy, so callers' edits and reset's clear act on the same
     * object.
     */
    @Override
    public ArrayList<UpdateInputEvent> getMNotifyHasVideos() {
        return mMNotifyHasVideos;
    }

    GeckoWebVodControlView.VideoCallBack mVcb = new GeckoWebVodControlView.VideoCallBack() {
    };


    @Override
    public synchronized void onVideoInputEvent(VideoInputEvent updateInputEvent) {
    }

    @Override
    public void reset() {
        lastVideoX = -1;
        lastVideoY = -1;
        if (mMNotifyHasVideos != null) {
            mMNotifyHasVideos.clear();
        }
    }
}
