// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// gets a parser's result on the main thread.
package com.baoyz.bigbang.segment;

public interface HandlerCallback<T> {
    void onFinish(T result);

    void onError(Exception e);
}
