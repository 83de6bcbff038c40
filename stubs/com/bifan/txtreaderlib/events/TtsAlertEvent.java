// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which reads text aloud; posted on EventBus
// every second while the sleep timer runs, with the time left as "mm:ss".
package com.bifan.txtreaderlib.events;

public class TtsAlertEvent {
    private final String mV;

    public TtsAlertEvent(String v) {
        mV = v;
    }

    public String getV() {
        return mV;
    }
}
