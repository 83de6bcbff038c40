/*
 * Turns an image view inside a RelativeLayout into a floating control ball with two gestures.
 * Holding it for 600 ms without swiping starts drag mode, with a toast and a short vibration; the
 * ball then follows the finger and, on release, snaps to one of five anchor slots that are saved
 * in preferences. A quick swipe instead locks onto one axis, previews the matching action icon,
 * and on release posts a HomeActivityEvent carrying a numeric code. firstShow() turns the saved
 * slot into layout rules. onTouchEvent handles everything else, and its down, move and up events
 * share lastX/lastY, actionType and isMoving within one gesture.
 */
package browser.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

public class HomeCtrolBall extends ImageView {
    /**
     * -1 means the slot has not been read yet. firstShow loads it from preferences on the first
     * call, and a drop in drag mode overwrites it later. Slots are 0 bottom centre, 1 bottom left,
     * 2 bottom right, 3 left middle and 4 right middle.
     */
    private int mPosition = -1;
    /**
     * Set only by the delayed long-press runnable and cleared on cancel or release; while it is
     * true, every touch event is consumed here.
     */
    private boolean isMoving  = false;
    /**
     * Raw screen coordinates taken at ACTION_DOWN; every later translation is the finger's offset
     * from this point, so the ball moves by exactly as much as the finger.
     */
    private int lastX, lastY;

    private Context mContext;

    /**
     * The no-argument Handler binds to the constructing thread's Looper. Its only pending work is
     * the long-press runnable, so removeCallbacksAndMessages(null) cancels exactly that.
     */
    Handler downTimeHandler = new Handler();

    private long mDownTime;

    private Vibrator mVibrator;
    /**
     * Starts after a delay of 0 ms and vibrates for 100 ms.
     */
    private long[] mPattern = {0, 100};

    public HomeCtrolBall(Context context) {
        super(context);
        init(context);
    }

    public HomeCtrolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public HomeCtrolBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * mContext is later cast to Activity when a drag ends, so the view must be created with an
     * Activity context.
     */
    private void init(Context context){
        mContext = context;
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The cast requires the parent to be a RelativeLayout. All five rules are removed first so
     * switching slots leaves none behind; for example, going from slot 1 to slot 4 would otherwise
     * keep ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT. A stored value outside 0–4 leaves no rules,
     * which places the ball at the parent's top left.
     */
    public void firstShow(){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if(mPosition==-1){
            mPosition= UserPreference.read("HOMEBOTTOMBALLPLACE",0);
        }
        lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.removeRule(RelativeLayout.CENTER_VERTICAL);
        switch (mPosition){
            case 0:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 1:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 3:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 4:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        this.setLayoutParams(lp);
    }

    /**
     * Threshold for the icon preview and for telling a real swipe from a short one. Each
     * ACTION_DOWN resets it to 50 dp; the initial 60 is raw pixels.
     */
    int startSecondPoint = 60;


    /**
     * -1 means no direction has been chosen yet; 4 is set on release for a move too small to
     * count.
     */
    int actionType = -1 ; //0是上 1是下 2是左 3是右
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                lastY = (int) event.getRawY();
                startSecondPoint = ViewUtil.dp2px(50);
                mDownTime = System.currentTimeMillis();
                // If no directional swipe cancels this within 600 ms, drag mode starts. Jitter of
                // 30 px or less does not cancel it.
                downTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMoving = true;
                        ToastUtil.showEventBus(getContext().getString(R.string.start_drag));
                        mVibrator.vibrate(mPattern, -1); //只执行一次
                    }
                }, 600);
                actionType = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // In drag mode both translations follow the finger; the layout anchor changes only
                // on release.
                if (this.isMoving){
                    float curRawX= event.getRawX();
                    float curRawY= event.getRawY();
                    float moveX= curRawX - lastX;
                    float moveY  = curRawY - lastY;
                    this.setTranslationX(moveX);
                    this.setTranslationY(moveY);
                }else {
                    // The axis is judged per event by the larger component, but the direction is
                    // latched only once, when it passes 30 px, and latching cancels the long
                    // press. For example, an offset of (10, -45) gives |dy| > |dx| and 45 > 30, so
                    // actionType becomes 0 and the ball shifts up 45 px.
                    float curRawX= event.getRawX();
                    float curRawY= event.getRawY();
                    float moveX= curRawX - lastX;
                    float moveY  = curRawY - lastY;
                    int startPoint = 30;
                    if(Math.abs(moveY)>Math.abs(moveX)){
                        if(Math.abs(moveY)>startPoint&&actionType==-1){
                            downTimeHandler.removeCallbacksAndMessages(null);
                            if(moveY>0){
                                //下拉
                                actionType = 1;
                            }else {
                                //上拉
                                actionType = 0;
                            }
                        }
                        // Translation is applied only along the latched axis. An event whose
                        // larger component lies on the other axis moves nothing.
                        if(actionType==0||actionType==1)
                            this.setTranslationY(moveY);
                    }else {
                        if(Math.abs(moveX)>startPoint&actionType==-1){
                            downTimeHandler.removeCallbacksAndMessages(null);
                            if(moveX>0){
                                //右滑
                                actionType = 3;
                            }else {
                                //左滑
                                actionType = 2;
                            }
                        }
                        if(actionType==2||actionType==3)
                            this.setTranslationX(moveX);
                    }

                    // Past 50 dp on either axis, the icon switches to a preview of the chosen
                    // action. It stays until an up or cancel event restores the default drawable.
                    if(Math.abs(moveY)>startSecondPoint||Math.abs(moveX)>startSecondPoint){
                        int aimIcon = -1;
                        switch (actionType){
                            case 0:
                                //回家
                                aimIcon = R.mipmap.ic_home_24px_night;
                                break;
                            case 1:
                                aimIcon = R.mipmap.bar_search_white;
                                break;
                            case 2:
                                //向左刷,后退
                                aimIcon = R.mipmap.bottom_back_white;
                                break;
                            case 3:
                                //向右刷,前进
                                aimIcon = R.mipmap.bottom_forward_white;
                                break;
                        }
                        if(aimIcon!=-1)
                            this.setImageResource(aimIcon);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the long press and every per-gesture field so the next gesture starts
                // fresh.
                downTimeHandler.removeCallbacksAndMessages(null);
                isMoving = false;
                actionType = -1;
                this.setTranslationX(0);
                this.setTranslationY(0);
                this.setImageResource(R.drawable.bottom_showmore);
                break;
            case MotionEvent.ACTION_UP:
                // Removing the pending runnable first stops drag mode from starting after the
                // finger has already lifted.
                downTimeHandler.removeCallbacksAndMessages(null);
                float curRawX= event.getRawX();
                float curRawY= event.getRawY();
                if(isMoving){
                    int mScreenWidth = ViewUtil.getScreenWidth(mContext);
                    int mScreenHeight = ViewUtil.getSceenHeight((Activity) mContext);
                    int aimPos = mPosition;
                    // Columns are screen thirds and rows are the bottom third versus the upper two
                    // thirds, divided before multiplying. For example, with 1080×1920 the cuts are
                    // 360, 720 and 1920/3*2 = 1280, so a drop at (200, 1500) gives slot 1. A drop
                    // in the upper middle, or exactly on a cut, matches no branch and keeps the
                    // current slot.
                    if(curRawX<mScreenWidth/3&&curRawY>mScreenHeight/3*2){
                        aimPos = 1;
                    }else if(curRawX<mScreenWidth/3&&curRawY<mScreenHeight/3*2){
                        aimPos = 3;
                    }else if(curRawX<mScreenWidth/3*2&&curRawX>mScreenWidth/3&&curRawY>mScreenHeight/3*2) {
                        aimPos = 0;
                    }else if(curRawX>mScreenWidth/3*2&&curRawY>mScreenHeight/3*2){
                        aimPos = 2;
                    }else if(curRawX>mScreenWidth/3*2&&curRawY<mScreenHeight/3*2){
                        aimPos = 4;
                    }
                    // Saving and re-running firstShow moves the anchor; the translation reset
                    // below then makes the ball land at that anchor.
                    mPosition = aimPos;
                    UserPreference.save("HOMEBOTTOMBALLPLACE",aimPos);
                    firstShow();
                }else {
                    int buttonTye = -1;
                    // A release under 50 dp on both axes but over 20 px on one becomes 4 and posts
                    // nothing. At density 2, an 80 px swipe up is dropped, while a 100 px swipe
                    // keeps actionType 0 and posts code 9. A still tap keeps -1.
                    if( Math.abs(curRawX - lastX)<startSecondPoint&&
                            Math.abs(curRawY - lastY)<startSecondPoint&&
                            (Math.abs(curRawX - lastX)>20||
                                    Math.abs(curRawY - lastY)>20) ){
                        //位移不足,不触发功能
                        actionType = 4;
                    }
                    switch (actionType){
                        case 0:
                            //满足向上滑
                            buttonTye = 9;
                            break;
                        case 1:
                            //满足向下滑
                            buttonTye = 20;
                            break;
                        case 2:
                            //满足从右向左滑
                            buttonTye = 14;
                            break;
                        case 3:
                            //满足从左往右滑
                            buttonTye = 15;
                            break;
                    }
                    if(buttonTye!=-1){
                        // The code is sent as a string with type DIFINEDFUC.
                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC,""+buttonTye));
                    }
                }
                this.setTranslationX(0);
                this.setTranslationY(0);
                this.setImageResource(R.drawable.bottom_showmore);
                // Drags and any classified swipe, including 4, are consumed; a plain tap falls
                // through to the ImageView's own handling.
                if(isMoving||actionType!=-1){
                    isMoving = false;
                    return true;
                }
                break;
        }
        // isMoving is already false after a release, so only move events during a drag reach this
        // branch as consumed.
        if(isMoving)
            return true;
        else
            return super.onTouchEvent(event);
    }

}
