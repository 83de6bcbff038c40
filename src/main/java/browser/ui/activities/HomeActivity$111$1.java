package browser.ui.activities;

import android.text.TextUtils;

/**
 * Parses the userscript header from res on a pool thread.
 */
class HomeActivity$111$1 implements java.lang.Runnable {
    final HomeActivity$111 val$this;
    final java.lang.String val$res;

    HomeActivity$111$1(HomeActivity$111 this$, java.lang.String res) {
        this.val$this = this$;
        this.val$res = res;
    }

    @Override
    public void run() {
        java.lang.String name = "";
        java.lang.String description = "";
        java.lang.StringBuilder match = new java.lang.StringBuilder();
        java.lang.String[] strings = this.val$res.split("\n");
        for (int i = 0; i < strings.length; i++) {
            // The trailing space keeps @namespace lines from being read as the name.
            if (strings[i].contains("@name ")) {
                // Spaces and slashes are stripped, so "// @name My Script" gives "MyScript".
                name = strings[i].replace("@name", "").replaceAll(" ", "").replaceAll("/", "");
            } else if (strings[i].contains("@description")) {
                description = strings[i].replace("@description", "").replaceAll(" ", "").replaceAll("/", "");
            } else if (strings[i].contains("@version")) {
                // The version is appended with no separator, e.g. "MyScript1.0". A @version line
                // seen before @name is lost when @name replaces the name.
                name = name + strings[i].replace("@version", "").replaceAll(" ", "").replaceAll("/", "");
            } else if (strings[i].contains("@include")) {
                // @include and @match values are comma-joined in order of appearance, using the
                // text after the last keyword.
                java.lang.String[] parts = strings[i].split("@include");
                if (parts.length > 1) {
                    if (match.length() != 0) {
                        match.append(",");
                    }
                    match.append(parts[parts.length - 1].trim());
                }
            } else if (strings[i].contains("@match")) {
                java.lang.String[] parts = strings[i].split("@match");
                if (parts.length > 1) {
                    if (match.length() != 0) {
                        match.append(",");
                    }
                    match.append(parts[parts.length - 1].trim());
                }
            } else if (!TextUtils.isEmpty(strings[i]) && !strings[i].contains("//")) {
                break;
            }
        }
        java.lang.String finalName = name;
        java.lang.String finalDes = description;
        // Hands off to hp_myHandler after a 1000 ms delay.
        this.val$this.activity.hp_myHandler.postDelayed(new HomeActivity$111$1$1(this, finalName, finalDes, match), 1000);
    }
}
