// Stand-in for the DLNA cast library (package com.android.cast.dlna), which no package registry
// serves. It finds no device on the network: a search finds only the devices registered with
// registerDevice, and a cast to one of them is recorded instead of being sent.
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cast.dlna.core.ICast;
import com.android.cast.dlna.dmc.control.ICastInterface;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches for devices while the cast service is bound, and casts media to a found device. All
 * listeners are called on the main thread.
 */
public class DLNACastManager {

    private static final DLNACastManager sInstance = new DLNACastManager();

    /** The devices "on the network": only those registered with registerDevice. */
    private static final List<Device<?, ?, ?>> sNetwork = new CopyOnWriteArrayList<>();
    /** What was cast to each device: its media URI. */
    private static final Map<Device<?, ?, ?>, String> sCastUris = new WeakHashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnDeviceRegistryListener> mDeviceListeners = new CopyOnWriteArrayList<>();
    private final List<ICastInterface.EventListener<?>> mActionListeners = new CopyOnWriteArrayList<>();
    /** Devices announced to the listeners since the service was bound. */
    private final Set<Device<?, ?, ?>> mFound = new LinkedHashSet<>();
    private boolean mBound;
    private DeviceType mSearchType;
    private long mSearchUntil;
    private Device<?, ?, ?> mCastDevice;

    public static DLNACastManager getInstance() {
        return sInstance;
    }

    /**
     * Puts a device on the stand-in's network. A search running while it is registered finds it
     * at once.
     */
    public static void registerDevice(Device<?, ?, ?> device) {
        sNetwork.add(device);
        synchronized (sInstance) {
            if (sInstance.mBound && System.currentTimeMillis() < sInstance.mSearchUntil
                    && sInstance.matches(device)) {
                sInstance.announce(device);
            }
        }
    }

    /** The media URI last cast to this device, or null. */
    public static String getCastUri(Device<?, ?, ?> device) {
        synchronized (sCastUris) {
            return sCastUris.get(device);
        }
    }

    public synchronized void bindCastService(Context context) {
        mBound = true;
    }

    /** Stops the service: every found device is reported removed and searching ends. */
    public synchronized void unbindCastService(Context context) {
        mBound = false;
        mSearchUntil = 0;
        mCastDevice = null;
        for (Device<?, ?, ?> device : mFound) {
            mMainHandler.post(() -> {
                for (OnDeviceRegistryListener listener : mDeviceListeners) {
                    listener.onDeviceRemoved(device);
                }
            });
        }
        mFound.clear();
    }

    public void registerDeviceListener(OnDeviceRegistryListener listener) {
        mDeviceListeners.add(listener);
    }

    public void unregisterDeviceListener(OnDeviceRegistryListener listener) {
        mDeviceListeners.remove(listener);
    }

    /** Adds a listener for cast results (CastEventListener) or play results (PlayEventListener). */
    public void registerActionCallbacks(ICastInterface.EventListener<?> listener) {
        mActionListeners.add(listener);
    }

    public void unregisterActionCallbacks(ICastInterface.EventListener<?> listener) {
        mActionListeners.remove(listener);
    }

    /**
     * Searches for maxSeconds for devices of this type (any type when null); does nothing while the
     * service is not bound. A device found for the first time since binding is reported added,
     * one found before updated.
     */
    public synchronized void search(DeviceType type, int maxSeconds) {
        if (!mBound) {
            return;
        }
        mSearchType = type;
        mSearchUntil = System.currentTimeMillis() + maxSeconds * 1000L;
        for (Device<?, ?, ?> device : sNetwork) {
            if (matches(device)) {
                announce(device);
            }
        }
    }

    /**
     * Casts the media to a found device: its URI is recorded for the device and the cast listeners
     * get it. A device that the search has not found fails.
     */
    public synchronized void cast(Device<?, ?, ?> device, ICast media) {
        if (!mBound || !mFound.contains(device)) {
            mCastDevice = null;
            dispatch(ICastInterface.CastEventListener.class, false, null, "device is not available");
            return;
        }
        mCastDevice = device;
        synchronized (sCastUris) {
            sCastUris.put(device, media.getUri());
        }
        dispatch(ICastInterface.CastEventListener.class, true, media.getUri(), null);
    }

    /** Plays what was cast last; fails when nothing was cast. */
    public synchronized void play() {
        if (mCastDevice == null) {
            dispatch(ICastInterface.PlayEventListener.class, false, null, "nothing was cast");
        } else {
            dispatch(ICastInterface.PlayEventListener.class, true, null, null);
        }
    }

    private boolean matches(Device<?, ?, ?> device) {
        return mSearchType == null || mSearchType.equals(device.getType());
    }

    /** Must hold the lock. */
    private void announce(Device<?, ?, ?> device) {
        boolean added = mFound.add(device);
        mMainHandler.post(() -> {
            for (OnDeviceRegistryListener listener : mDeviceListeners) {
                if (added) {
                    listener.onDeviceAdded(device);
                } else {
                    listener.onDeviceUpdated(device);
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(Class<?> kind, boolean success, Object result, String error) {
        List<ICastInterface.EventListener> targets = new ArrayList<>();
        for (ICastInterface.EventListener<?> listener : mActionListeners) {
            if (kind.isInstance(listener)) {
                targets.add(listener);
            }
        }
        mMainHandler.post(() -> {
            for (ICastInterface.EventListener listener : targets) {
                if (success) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }
}
