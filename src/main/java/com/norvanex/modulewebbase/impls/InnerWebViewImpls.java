package com.norvanex.modulewebbase.impls;

/**
 * What a system page offers beyond YjInerWebview: a hook on its over-scrolling.
 */
public interface InnerWebViewImpls {

    interface overScrollByCallBack {
        void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                          int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    void setOverScrollByCallBack(overScrollByCallBack callBack);
}
