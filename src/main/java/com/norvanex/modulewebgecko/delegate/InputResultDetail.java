package com.norvanex.modulewebgecko.delegate;

/**
 * How Gecko took a touch (PanZoomController.InputResultDetail) as an immutable value: whether it
 * was handled, in which directions the content can still scroll and on which axes it may
 * overscroll. Until Gecko answers, the default detail lets every direction overscroll.
 */
public class InputResultDetail {
    /** Gecko's handled-result values. */
    public static final int INPUT_HANDLED_UNKNOWN = -1;
    public static final int INPUT_HANDLED_NONE = 0;
    public static final int INPUT_HANDLED_BROWSER = 1;
    public static final int INPUT_HANDLED_CONTENT = 2;

    /** Gecko's scrollable-direction flags. */
    public static final int SCROLL_DIRECTIONS_NONE = 0;
    public static final int SCROLL_DIRECTIONS_TOP = 1;
    public static final int SCROLL_DIRECTIONS_RIGHT = 2;
    public static final int SCROLL_DIRECTIONS_BOTTOM = 4;
    public static final int SCROLL_DIRECTIONS_LEFT = 8;

    /** Gecko's overscroll-axis flags. */
    public static final int OVERSCROLL_DIRECTIONS_NONE = 0;
    public static final int OVERSCROLL_DIRECTIONS_HORIZONTAL = 1;
    public static final int OVERSCROLL_DIRECTIONS_VERTICAL = 2;

    public static final Companion Companion = new Companion();

    private final int inputResult;
    private final int scrollDirections;
    private final int overscrollDirections;

    private InputResultDetail(int inputResult, int scrollDirections, int overscrollDirections) {
        this.inputResult = inputResult;
        this.scrollDirections = scrollDirections;
        this.overscrollDirections = overscrollDirections;
    }

    /**
     * Makes new details.
     */
    public static class Companion {
        /**
         * Unknown handling, nothing scrollable; with overscrollIfUnknown both axes may
         * overscroll, else none.
         */
        public InputResultDetail newInstance(boolean overscrollIfUnknown) {
            return new InputResultDetail(INPUT_HANDLED_UNKNOWN, SCROLL_DIRECTIONS_NONE,
                    overscrollIfUnknown ? OVERSCROLL_DIRECTIONS_HORIZONTAL | OVERSCROLL_DIRECTIONS_VERTICAL
                            : OVERSCROLL_DIRECTIONS_NONE);
        }
    }

    /**
     * A copy with the given values; a null keeps this detail's value.
     */
    public InputResultDetail copy(Integer inputResult, Integer scrollDirections, Integer overscrollDirections) {
        return new InputResultDetail(inputResult != null ? inputResult : this.inputResult,
                scrollDirections != null ? scrollDirections : this.scrollDirections,
                overscrollDirections != null ? overscrollDirections : this.overscrollDirections);
    }

    /**
     * The page can be pulled down past its top: vertical overscroll is allowed and the content
     * cannot scroll further up.
     */
    public boolean canOverscrollTop() {
        return (overscrollDirections & OVERSCROLL_DIRECTIONS_VERTICAL) != 0
                && (scrollDirections & SCROLL_DIRECTIONS_TOP) == 0;
    }

    public boolean canOverscrollLeft() {
        return (overscrollDirections & OVERSCROLL_DIRECTIONS_HORIZONTAL) != 0
                && (scrollDirections & SCROLL_DIRECTIONS_LEFT) == 0;
    }

    public boolean canOverscrollRight() {
        return (overscrollDirections & OVERSCROLL_DIRECTIONS_HORIZONTAL) != 0
                && (scrollDirections & SCROLL_DIRECTIONS_RIGHT) == 0;
    }
}
