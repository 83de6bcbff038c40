package com.norvanex.modulebase.impls;

/**
 * A home page that follows the pull-down gesture of its root view. The progress runs from -1
 * (pulled up) through 0 (at rest) to 1 (pulled down).
 */
public interface HomePageImpl {

    /** Current progress of the pull animation. */
    float getDownAnim();

    /** Moves the page to the given progress. */
    void setDownAnim(float f);

    /** True when the page should settle pulled down (1), false to settle pulled up (-1). */
    boolean isDownAnim();
}
