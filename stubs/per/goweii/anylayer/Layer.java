// Stand-in for the AnyLayer library (per.goweii.anylayer), which no registry serves.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer shown over an activity. Showing and dismissing run the content's animators and tell
 * the listeners: onShowing / onDismissing at the start, onShown / onDismissed once the animator
 * has ended.
 */
public abstract class Layer {

    /** Told when the layer starts to show and once it has shown. */
    public interface OnShowListener {
        void onShowing(Layer layer);

        void onShown(Layer layer);
    }

    /** Told when the layer starts to go and once it has gone. */
    public interface OnDismissListener {
        void onDismissing(Layer layer);

        void onDismissed(Layer layer);
    }

    /** Makes the animators that bring the content in and take it out. */
    public interface AnimatorCreator {
        Animator createInAnimator(View target);

        Animator createOutAnimator(View target);
    }

    private final List<OnShowListener> showListeners = new ArrayList<>();
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    private boolean shown;
    private boolean dismissing;
    private Animator running;

    /** Puts the layer's views on screen. */
    protected abstract void onAttach();

    /** Takes the layer's views off the screen. */
    protected abstract void onDetach();

    /** The view that the animators move; null for none. */
    protected abstract View getAnimatedView();

    /** The animator that brings the content in; null for none. */
    protected abstract Animator createInAnimator(View target);

    /** The animator that takes the content out; null for none. */
    protected abstract Animator createOutAnimator(View target);

    protected void addOnShowListener(OnShowListener listener) {
        showListeners.add(listener);
    }

    protected void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void show() {
        show(true);
    }

    /** Shows the layer, with its in-animator when withAnim is true. */
    public void show(boolean withAnim) {
        if (shown) {
            return;
        }
        shown = true;
        dismissing = false;
        onAttach();
        for (OnShowListener listener : new ArrayList<>(showListeners)) {
            listener.onShowing(this);
        }
        final View target = getAnimatedView();
        if (!withAnim || target == null) {
            shownDone();
            return;
        }
        // Posted so that the content has been laid out and the animator knows its size.
        target.post(new Runnable() {
            @Override
            public void run() {
                if (!shown || dismissing) {
                    return;
                }
                Animator animator = createInAnimator(target);
                if (animator == null) {
                    shownDone();
                    return;
                }
                runAnimator(animator, new Runnable() {
                    @Override
                    public void run() {
                        shownDone();
                    }
                });
            }
        });
    }

    private void shownDone() {
        for (OnShowListener listener : new ArrayList<>(showListeners)) {
            listener.onShown(this);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    /** Dismisses the layer, with its out-animator when withAnim is true. */
    public void dismiss(boolean withAnim) {
        if (!shown || dismissing) {
            return;
        }
        dismissing = true;
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismissing(this);
        }
        View target = getAnimatedView();
        Animator animator = withAnim && target != null ? createOutAnimator(target) : null;
        if (animator == null) {
            dismissedDone();
            return;
        }
        runAnimator(animator, new Runnable() {
            @Override
            public void run() {
                dismissedDone();
            }
        });
    }

    private void dismissedDone() {
        if (running != null) {
            running.cancel();
            running = null;
        }
        onDetach();
        shown = false;
        dismissing = false;
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismissed(this);
        }
    }

    private void runAnimator(Animator animator, final Runnable onEnd) {
        if (running != null) {
            running.cancel();
        }
        running = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (running == animation) {
                    running = null;
                }
                if (!cancelled) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    /** Whether the layer is on screen (from show() until it has been dismissed). */
    public boolean isShown() {
        return shown;
    }

    /** The view with the given id in the layer's content, or null. */
    public abstract View getView(int id);
}
