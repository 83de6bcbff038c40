// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which reads text aloud; posted on EventBus
// when reading aloud changes state (NEXT: all the given text has been read).
package com.bifan.txtreaderlib.events;

public class TtsEvent {
    private final TtsAloudEvent.Status mStatus;

    public TtsEvent(TtsAloudEvent.Status status) {
        mStatus = status;
    }

    public TtsAloudEvent.Status getStatus() {
        return mStatus;
    }
}
