// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * A value or an error that arrives later. Listeners run on the Looper of the thread that added
 * them (posted, never inline); a thread without a Looper runs them on the completing thread.
 */
public class GeckoResult<T> {

    public interface Consumer<T> {
        void accept(@Nullable T t);
    }

    public interface OnValueListener<T, U> {
        @Nullable
        GeckoResult<U> onValue(@Nullable T value) throws Throwable;
    }

    public interface OnExceptionListener<V> {
        @Nullable
        GeckoResult<V> onException(@NonNull Throwable exception) throws Throwable;
    }

    private boolean mComplete;
    private T mValue;
    private Throwable mError;
    private final List<Runnable> mListeners = new ArrayList<>();

    public GeckoResult() {
    }

    public static <U> GeckoResult<U> fromValue(@Nullable U value) {
        GeckoResult<U> result = new GeckoResult<>();
        result.complete(value);
        return result;
    }

    /**
     * Package-private in this stub, unlike GeckoView, where fromException is public; outside this
     * package a failed result comes from a new GeckoResult plus completeExceptionally.
     */
    static <U> GeckoResult<U> fromException(@NonNull Throwable error) {
        GeckoResult<U> result = new GeckoResult<>();
        result.completeExceptionally(error);
        return result;
    }

    public static GeckoResult<AllowOrDeny> allow() {
        return fromValue(AllowOrDeny.ALLOW);
    }

    public static GeckoResult<AllowOrDeny> deny() {
        return fromValue(AllowOrDeny.DENY);
    }

    public void complete(@Nullable T value) {
        finish(value, null);
    }

    public void completeExceptionally(@NonNull Throwable exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        finish(null, exception);
    }

    /**
     * Ends a result that is still waiting with a CancellationException. The returned result says
     * whether this call did it.
     */
    public GeckoResult<Boolean> cancel() {
        synchronized (this) {
            if (mComplete) {
                return fromValue(false);
            }
        }
        completeExceptionally(new CancellationException());
        return fromValue(true);
    }

    /**
     * True once the result holds a value (not an error); lets this package act on an answer that
     * is already there without waiting for a posted listener.
     */
    synchronized boolean hasValue() {
        return mComplete && mError == null;
    }

    synchronized T value() {
        return mValue;
    }

    private void finish(T value, Throwable error) {
        List<Runnable> listeners;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("result is already complete");
            }
            mComplete = true;
            mValue = value;
            mError = error;
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public <U> GeckoResult<U> then(@NonNull OnValueListener<T, U> valueListener) {
        return then(valueListener, null);
    }

    public <U> GeckoResult<U> then(@Nullable final OnValueListener<T, U> valueListener,
                                   @Nullable final OnExceptionListener<U> exceptionListener) {
        final GeckoResult<U> next = new GeckoResult<>();
        addListener(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                GeckoResult<U> answer;
                try {
                    if (mError == null) {
                        if (valueListener == null) {
                            next.complete((U) mValue);
                            return;
                        }
                        answer = valueListener.onValue(mValue);
                    } else {
                        if (exceptionListener == null) {
                            next.completeExceptionally(mError);
                            return;
                        }
                        answer = exceptionListener.onException(mError);
                    }
                } catch (Throwable thrown) {
                    next.completeExceptionally(thrown);
                    return;
                }
                if (answer == null) {
                    next.complete(null);
                } else {
                    answer.then(new OnValueListener<U, Void>() {
                        @Override
                        public GeckoResult<Void> onValue(U value) {
                            next.complete(value);
                            return null;
                        }
                    }, new OnExceptionListener<Void>() {
                        @Override
                        public GeckoResult<Void> onException(@NonNull Throwable exception) {
                            next.completeExceptionally(exception);
                            return null;
                        }
                    });
                }
            }
        });
        return next;
    }

    public GeckoResult<Void> accept(@Nullable Consumer<T> valueConsumer) {
        return accept(valueConsumer, null);
    }

    public GeckoResult<Void> accept(@Nullable final Consumer<T> valueConsumer,
                                    @Nullable final Consumer<Throwable> exceptionConsumer) {
        return then(new OnValueListener<T, Void>() {
            @Override
            public GeckoResult<Void> onValue(T value) {
                if (valueConsumer != null) {
                    valueConsumer.accept(value);
                }
                return null;
            }
        }, exceptionConsumer == null ? null : new OnExceptionListener<Void>() {
            @Override
            public GeckoResult<Void> onException(@NonNull Throwable exception) {
                exceptionConsumer.accept(exception);
                return null;
            }
        });
    }

    private void addListener(final Runnable listener) {
        final Looper looper = Looper.myLooper();
        final Runnable dispatch = looper == null ? listener : new Runnable() {
            @Override
            public void run() {
                new Handler(looper).post(listener);
            }
        };
        synchronized (this) {
            if (!mComplete) {
                mListeners.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }
}
