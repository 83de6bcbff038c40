// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import java.io.InputStream;
import java.util.Map;

/**
 * The answer to a request: the final URI, the status, the headers (looked up without regard to
 * case) and the body stream.
 */
public class WebResponse {
    public final String uri;
    public final Map<String, String> headers;
    public final int statusCode;
    public final boolean redirected;
    public final InputStream body;

    WebResponse(String uri, Map<String, String> headers, int statusCode, boolean redirected,
                InputStream body) {
        this.uri = uri;
        this.headers = headers;
        this.statusCode = statusCode;
        this.redirected = redirected;
        this.body = body;
    }
}
