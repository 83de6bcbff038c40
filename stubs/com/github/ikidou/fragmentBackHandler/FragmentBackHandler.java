// Stand-in for the FragmentBackHandler library (com.github.ikidou.fragmentBackHandler), which no
// package registry serves. Implemented by a fragment that wants the back press.
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {

    /** Returns true when the fragment used the back press (e.g. went up a level). */
    boolean onBackPressed();
}
