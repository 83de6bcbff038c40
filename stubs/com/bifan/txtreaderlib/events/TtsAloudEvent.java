// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which reads text aloud; posted on EventBus
// while reading: "READ_ALOUD_START" (getV(): where the spoken part starts in the read text),
// "ERROR_TIP" (no speech engine could start).
package com.bifan.txtreaderlib.events;

public class TtsAloudEvent {
    /** The state of reading aloud. */
    public enum Status {
        STOP, PLAY, PAUSE, NEXT
    }

    private final String mStatus;
    private final int mV;

    public TtsAloudEvent(String status, int v) {
        mStatus = status;
        mV = v;
    }

    public String getStatus() {
        return mStatus;
    }

    public int getV() {
        return mV;
    }
}
