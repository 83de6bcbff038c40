/*
 * Bottom-bar button whose icons and actions come from the SettleActivityBean given to setBody.
 * Inside a HomeActivityImpl context, setBody feeds the bean's pos into the inherited gesture
 * handling: a tag derived from pos becomes the gesture action, and a single tap posts a DIFINEDFUC
 * event carrying pos. The pos values 7 and 5 act as toggles whose active icon follows the night
 * flag or UaCustomProviderWrapper.isPc(). setBody must run before getTagId, getTagName,
 * changeToNight, changeToDay or setActive, since all of them read the bean.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import org.greenrobot.eventbus.EventBus;

public class CustomButton extends MutiFunImageView implements assemblyImpl {
    private SettleActivityBean mSettleActivityBean;

    /**
     * Set through setParent and read only on tap, to pass the bar's current type as the origin
     * type.
     */
    private CustomBottom mParentBottom;

    public CustomButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    protected void initView(Context context) {
        boolean nightModel = BaseApplication.getAppContext().isNightMode();
        mContext = context;
        // Resource 0 clears the ImageButton background so only the icon shows, with 16dp of
        // padding above and below it.
        setBackgroundResource(0);
        int padding = ViewUtil.dp2px(16);
        setPadding(0, padding, 0, padding);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    public void afterAddParent() {
        // The cast assumes the parent is a LinearLayout. Weight 1 with width 0 gives each button
        // an equal share, e.g. four buttons in a 400px bar get 100px each.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.width=0;
        layoutParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    public int getTagId() {
        return mSettleActivityBean.getPos();
    }

    @Override
    public String getTagName() {
        return mSettleActivityBean.getName();
    }

    @Override
    public void changeToNight() {

        // While active, the active icon is kept, so theme switches do not overwrite it.
        if (active) return;
        setImageResource(mSettleActivityBean.getIcon_night());
    }

    @Override
    public void changeToDay() {

        if (active) return;
        setImageResource(mSettleActivityBean.getIcon());

    }

    /**
     * Written only by setActive; it guards the theme-switch methods.
     */
    boolean active ;
    @Override
    public void setActive(boolean b,int origintype) {
        active = b;
        // Activating with an icon_active of -1 leaves the current image in place. Deactivating
        // shows the night icon when origintype is 0 and the day icon for any other value,
        // including -1.
        if (b) {
            //设置ACTIVITY图标
            if (mSettleActivityBean.getIcon_active() != -1) {
                setImageResource(mSettleActivityBean.getIcon_active());
            }
        }else {
            setImageResource(origintype == 0 ? mSettleActivityBean.getIcon_night() : mSettleActivityBean.getIcon());
        }
    }

    @Override
    public void setParent(CustomBottom parentBottom) {
        this.mParentBottom = parentBottom;
    }

    public void setBody(SettleActivityBean settleActivityBean) {
        mSettleActivityBean = settleActivityBean;


        if (mContext instanceof HomeActivityImpl) {
            int pos = settleActivityBean.getPos();
            seAction(FunCutomUtil.getNewTag(pos));
            onSingleTapUp(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, pos + ""));
                    // Stays -1 when no parent was set, and setActive then treats it like day.
                    int originTye = -1;
                    if (mParentBottom != null) {
                        originTye = mParentBottom.getType();
                    }
                    // The toggle state is read after the event has been posted.
                    if (pos == 7) {
                        setActive(BaseApplication.getAppContext().isNightMode(), originTye);
                    } else if (pos == 5) {
                        setActive(UaCustomProviderWrapper.isPc(), originTye);
                    }
                }
            });
        }

        int pos = mSettleActivityBean.getPos();

        // The origin type passed below is 1 for day and 0 for night.
        boolean dayMode = !BaseApplication.getAppContext().isNightMode();
        // Sets the initial icon: toggles 7 and 5 go through setActive, and every other pos takes
        // the night or day icon from the global night flag.
        if (pos == 7) {
            setActive(BaseApplication.getAppContext().isNightMode(), dayMode ? 1 : 0);
        } else if (pos == 5) {
            setActive(UaCustomProviderWrapper.isPc(), dayMode ? 1 : 0);
        } else if (com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().nightMode) {
            setImageResource(settleActivityBean.getIcon_night());
        } else {
            setImageResource(settleActivityBean.getIcon());
        }
    }
}
