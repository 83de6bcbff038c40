package com.norvanex.modulebase.impls;

/**
 * A home page that follows the pull gesture of its root view. The progress is 1 (or -1) at rest
 * and runs toward 0 as the page is pulled down (or up).
 */
public interface HomePageImpl {

    /** Current progress of the pull animation. */
    float getDownAnim();

    /** Moves the page to the given progress. */
    void setDownAnim(float f);

    /** True when the page settles back at 1 (it was pulled down), false at -1. */
    boolean isDownAnim();
}
