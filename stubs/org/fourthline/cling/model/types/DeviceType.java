// Stand-in for the Cling UPnP library (org.fourthline.cling), which no package registry serves.
// The UPnP type of a device, which a DLNA search may be limited to.
package org.fourthline.cling.model.types;

/**
 * A UPnP device type such as {@code urn:schemas-upnp-org:device:MediaRenderer:1}.
 */
public class DeviceType {

    private final String mType;

    public DeviceType(String type) {
        mType = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && mType.equals(((DeviceType) o).mType);
    }

    @Override
    public int hashCode() {
        return mType.hashCode();
    }

    @Override
    public String toString() {
        return mType;
    }
}
