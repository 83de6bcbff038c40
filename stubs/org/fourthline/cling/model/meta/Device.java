// Stand-in for the Cling UPnP library (org.fourthline.cling), which no package registry serves.
// A UPnP device; the type parameters stand for its identity, device and service classes.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * A device on the network, as a DLNA search finds it.
 */
public class Device<DI, D, S> {

    private final DeviceType mType;
    private final DeviceDetails mDetails;

    public Device(DeviceType type, DeviceDetails details) {
        mType = type;
        mDetails = details;
    }

    public DeviceType getType() {
        return mType;
    }

    public DeviceDetails getDetails() {
        return mDetails;
    }
}
