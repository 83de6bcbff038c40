// Stand-in for the AnyLayer library (per.goweii.anylayer), which no registry serves.
package per.goweii.anylayer.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * A layer with the caller's content view over the whole activity, in a full-screen platform
 * {@link Dialog} with a transparent window: the layer's background colour fills the screen and
 * the content sits at the chosen gravity, or, for a popup, under its anchor view. A touch outside
 * the content and the back key dismiss it when allowed; it can be swiped away when swipeDismiss
 * names directions.
 */
public class DialogLayer extends Layer {

    /** Swipe directions for {@link #swipeDismiss(int)}, as bits. */
    private static final int SWIPE_LEFT = 1;
    private static final int SWIPE_TOP = 1 << 1;
    private static final int SWIPE_RIGHT = 1 << 2;
    private static final int SWIPE_BOTTOM = 1 << 3;

    private final Activity activity;
    private final View anchor;
    private final FrameLayout root;
    private final SwipeFrame container;
    private View content;
    private int gravity = Gravity.CENTER;
    private boolean avoidStatusBar;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private AnimatorCreator contentAnimator;
    private Dialog dialog;

    /** A layer in the middle of the given activity (or of the activity in front). */
    public DialogLayer(Context context) {
        this(context, null);
    }

    /** A layer under the anchor view when anchor is not null. */
    public DialogLayer(Context context, View anchor) {
        this.activity = findActivity(context);
        this.anchor = anchor;
        root = new FrameLayout(activity);
        container = new SwipeFrame(activity);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && cancelableOnTouchOutside) {
                Rect bounds = new Rect();
                container.getHitRect(bounds);
                if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                    dismiss();
                }
            }
            return true;
        });
        if (anchor != null) {
            gravity = Gravity.TOP | Gravity.START;
            root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeUnderAnchor());
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return per.goweii.anylayer.ActivityHolder.getCurrentActivity();
    }

    /** Inflates the layout as the content. */
    public DialogLayer contentView(int layoutId) {
        return contentView(LayoutInflater.from(activity).inflate(layoutId, container, false));
    }

    public DialogLayer contentView(View view) {
        container.removeAllViews();
        content = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.width = width;
        containerParams.height = height;
        container.setLayoutParams(containerParams);
        container.addView(view, new FrameLayout.LayoutParams(width, height));
        return this;
    }

    /** Where the content sits; a popup ignores it. */
    public DialogLayer gravity(int gravity) {
        if (anchor == null) {
            this.gravity = gravity;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.gravity = gravity;
            container.setLayoutParams(params);
        }
        return this;
    }

    /** Keeps the content out of the status bar. */
    public DialogLayer avoidStatusBar(boolean avoid) {
        avoidStatusBar = avoid;
        return this;
    }

    /** The colour over the activity around the content, as an ARGB int. */
    public DialogLayer backgroundColorInt(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return this;
    }

    /** The same as {@link #cancelableOnClickKeyBack(boolean)}. */
    public DialogLayer cancelableOnClickKeyBack_2(boolean cancelable) {
        return cancelableOnClickKeyBack(cancelable);
    }

    public DialogLayer contentAnimator(AnimatorCreator creator) {
        contentAnimator = creator;
        return this;
    }

    /**
     * Lets the content be swiped off screen to dismiss the layer, in the directions given as bits:
     * 1 left, 2 up, 4 right, 8 down.
     */
    public DialogLayer swipeDismiss(int directions) {
        container.directions = directions;
        return this;
    }

    public DialogLayer onShowListener(OnShowListener listener) {
        addOnShowListener(listener);
        return this;
    }

    public DialogLayer onDismissListener(OnDismissListener listener) {
        addOnDismissListener(listener);
        return this;
    }

    @Override
    public View getView(int id) {
        return content == null ? null : content.findViewById(id);
    }

    @Override
    protected void onAttach() {
        if (avoidStatusBar) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            root.setPadding(0, resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0, 0, 0);
        }
        container.setTranslationX(0);
        container.setTranslationY(0);
        if (content != null) {
            content.setAlpha(1f);
            content.setTranslationX(0);
            content.setTranslationY(0);
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // The layer is shown in its own platform Dialog window here, unlike AnyLayer, whose
        // DialogLayer adds its views into the activity's decor view.
        dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                if (cancelableOnClickKeyBack) {
                    DialogLayer.this.dismiss();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    @Override
    protected void onDetach() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected View getAnimatedView() {
        return content;
    }

    @Override
    protected Animator createInAnimator(View target) {
        return contentAnimator != null ? contentAnimator.createInAnimator(target) : AnimatorHelper.createAlphaInAnim(target);
    }

    @Override
    protected Animator createOutAnimator(View target) {
        return contentAnimator != null ? contentAnimator.createOutAnimator(target) : AnimatorHelper.createAlphaOutAnim(target);
    }

    /** Puts a popup's content under its anchor, kept inside the screen. */
    private void placeUnderAnchor() {
        int[] anchorAt = new int[2];
        int[] rootAt = new int[2];
        anchor.getLocationOnScreen(anchorAt);
        root.getLocationOnScreen(rootAt);
        int top = Math.max(0, anchorAt[1] + anchor.getHeight() - rootAt[1] - root.getPaddingTop());
        int left = anchorAt[0] - rootAt[0];
        left = Math.max(0, Math.min(left, root.getWidth() - container.getWidth()));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (params.topMargin != top || params.leftMargin != left || params.gravity != gravity) {
            params.topMargin = top;
            params.leftMargin = left;
            params.gravity = gravity;
            container.post(() -> container.setLayoutParams(params));
        }
    }

    /** Holds the content; drags it in the allowed directions and dismisses past a third of its size. */
    private class SwipeFrame extends FrameLayout {
        int directions;
        private float downX;
        private float downY;
        private boolean dragging;
        private final int touchSlop;

        SwipeFrame(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (directions == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragging = allowed(event.getRawX() - downX, event.getRawY() - downY);
                    break;
                default:
                    break;
            }
            return dragging;
        }

        private boolean allowed(float dx, float dy) {
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                return dy > 0 ? (directions & SWIPE_BOTTOM) != 0 : (directions & SWIPE_TOP) != 0;
            }
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                return dx > 0 ? (directions & SWIPE_RIGHT) != 0 : (directions & SWIPE_LEFT) != 0;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (directions == 0) {
                return super.onTouchEvent(event);
            }
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            boolean vertical = (directions & (SWIPE_TOP | SWIPE_BOTTOM)) != 0
                    && ((directions & (SWIPE_LEFT | SWIPE_RIGHT)) == 0 || Math.abs(dy) >= Math.abs(dx));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (vertical) {
                        setTranslationY(clamp(dy, SWIPE_TOP, SWIPE_BOTTOM));
                    } else {
                        setTranslationX(clamp(dx, SWIPE_LEFT, SWIPE_RIGHT));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    boolean past = vertical ? Math.abs(getTranslationY()) > getHeight() / 3f
                            : Math.abs(getTranslationX()) > getWidth() / 3f;
                    if (past) {
                        DialogLayer.this.dismiss(false);
                    } else {
                        animate().translationX(0).translationY(0).start();
                    }
                    return true;
                default:
                    return true;
            }
        }

        /** The drag distance, or 0 when it goes the way that is not allowed. */
        private float clamp(float d, int negative, int positive) {
            if (d < 0) {
                return (directions & negative) != 0 ? d : 0;
            }
            return (directions & positive) != 0 ? d : 0;
        }
    }
}
