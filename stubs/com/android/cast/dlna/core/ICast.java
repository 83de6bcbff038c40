// Stand-in for the DLNA cast library (package com.android.cast.dlna), which no package registry
// serves. The media that is cast to a device.
package com.android.cast.dlna.core;

/**
 * A media item to cast: {@link #getUri()} is what the device plays.
 */
public interface ICast {

    String getId();

    String getUri();

    String getName();

    /** A video, with the details a renderer may show. */
    interface ICastVideo extends ICast {

        long getSize();

        long getDurationMillSeconds();

        long getBitrate();
    }
}
