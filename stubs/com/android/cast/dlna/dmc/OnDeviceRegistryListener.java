// Stand-in for the DLNA cast library (package com.android.cast.dlna), which no package registry
// serves. Hears about devices that a search finds.
package com.android.cast.dlna.dmc;

import org.fourthline.cling.model.meta.Device;

/**
 * Called on the main thread when a search finds a device, finds it again, or the device goes
 * away (when the cast service is unbound).
 */
public interface OnDeviceRegistryListener {

    void onDeviceAdded(Device<?, ?, ?> device);

    void onDeviceUpdated(Device<?, ?, ?> device);

    void onDeviceRemoved(Device<?, ?, ?> device);
}
