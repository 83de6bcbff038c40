// Stand-in for the AnyLayer library (per.goweii.anylayer), which no registry serves.
package per.goweii.anylayer.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ready-made animators for showing and hiding a view.
 */
public class AnimatorHelper {

    private AnimatorHelper() {
    }

    /** Fades the view in from transparent. */
    public static Animator createAlphaInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
    }

    /** Fades the view out to transparent. */
    public static Animator createAlphaOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, target.getAlpha(), 0f);
    }

    /** Fades the view in while it slides down from above its place by its own height. */
    public static Animator createTopAlphaInAnim(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -target.getHeight(), 0f));
        return set;
    }

    /** Fades the view out while it slides up by its own height. */
    public static Animator createTopAlphaOutAnim(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, target.getAlpha(), 0f),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getTranslationY(), -target.getHeight()));
        return set;
    }
}
