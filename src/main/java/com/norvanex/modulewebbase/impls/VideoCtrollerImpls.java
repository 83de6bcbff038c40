package com.norvanex.modulewebbase.impls;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.events.VideoInputEvent;

import java.util.ArrayList;

/**
 * The main screen's keeper of the videos found in the current page.
 */
public interface VideoCtrollerImpls {
    void setBookVideo(String bookVideo);

    ArrayList<UpdateInputEvent> getMNotifyHasVideos();

    void onVideoInputEvent(VideoInputEvent event);

    void reset();
}
