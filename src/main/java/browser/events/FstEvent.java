/*
 * Event object carrying a text message set through its setter.
 */
package browser.events;

public class FstEvent {

    String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
