package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;

/**
 * Prompt delegate of the home page's own session: the same answers as a tab's pages.
 */
public class BasicGeckoViewHomePrompt extends BasicGeckoViewPrompt {

    public BasicGeckoViewHomePrompt(Activity activity) {
        super(activity);
    }
}
