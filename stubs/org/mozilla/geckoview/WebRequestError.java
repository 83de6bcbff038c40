// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * Why a page load failed. The codes are the engine's error numbers.
 */
public class WebRequestError extends Exception {
    public static final int ERROR_UNKNOWN = 17;
    public static final int ERROR_SECURITY_SSL = 34;
    public static final int ERROR_UNKNOWN_HOST = 37;
    public static final int ERROR_NET_TIMEOUT = 51;
    public static final int ERROR_MALFORMED_URI = 53;
    public static final int ERROR_CONNECTION_REFUSED = 67;
    public static final int ERROR_UNKNOWN_PROTOCOL = 69;
    public static final int ERROR_FILE_NOT_FOUND = 85;

    public final int code;

    WebRequestError(int code, Throwable cause) {
        super("load failed with code " + code, cause);
        this.code = code;
    }
}
