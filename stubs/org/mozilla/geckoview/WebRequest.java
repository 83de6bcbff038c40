// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

/**
 * A request that GeckoWebExecutor sends.
 */
public class WebRequest {
    public final String uri;
    public final String method;
    public final Map<String, String> headers;

    public WebRequest(@NonNull String uri) {
        this(uri, "GET", new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
    }

    WebRequest(String uri, String method, Map<String, String> headers) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
    }

    public static class Builder {
        private final String mUri;

        public Builder(@NonNull String uri) {
            mUri = uri;
        }

        public WebRequest build() {
            return new WebRequest(mUri);
        }
    }
}
