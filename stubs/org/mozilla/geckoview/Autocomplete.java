// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * Saved logins that the engine can fill into pages.
 */
public class Autocomplete {

    /**
     * One saved login.
     */
    public static class LoginEntry {
        public String guid;
        public String origin;
        public String formActionOrigin;
        public String httpRealm;
        public String username;
        public String password;

        @Override
        public String toString() {
            return "LoginEntry {guid: " + guid + ", origin: " + origin + ", formActionOrigin: "
                    + formActionOrigin + ", httpRealm: " + httpRealm + ", username: " + username
                    + ", password: " + password + "}";
        }
    }

    /**
     * Where the engine reads and saves logins. No page form is ever filled here, so it is only
     * held by the runtime.
     */
    public interface StorageDelegate {
    }
}
