// Stand-in for the Cling UPnP library (org.fourthline.cling), which no package registry serves.
// What a device tells about itself.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String mFriendlyName;

    public DeviceDetails(String friendlyName) {
        mFriendlyName = friendlyName;
    }

    /** The name shown to the user, e.g. "Living room TV". */
    public String getFriendlyName() {
        return mFriendlyName;
    }
}
