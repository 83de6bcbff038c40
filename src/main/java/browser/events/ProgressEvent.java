/*
 * Event object exposing an integer progress value through a getter.
 */
package browser.events;

public class ProgressEvent {

    int progress;

    public int getProgress() {
        return progress;
    }

}
