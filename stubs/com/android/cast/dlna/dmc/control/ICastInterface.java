// Stand-in for the DLNA cast library (package com.android.cast.dlna), which no package registry
// serves. The callbacks of cast actions.
package com.android.cast.dlna.dmc.control;

public interface ICastInterface {

    /** The result of one action, on the main thread. */
    interface EventListener<T> {

        void onSuccess(T result);

        void onFailed(String errMsg);
    }

    /** Result of a cast: the cast URI on success. */
    interface CastEventListener<T> extends EventListener<T> {
    }

    /** Result of play. */
    interface PlayEventListener<T> extends EventListener<T> {
    }
}
