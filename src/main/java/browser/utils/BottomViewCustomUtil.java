/*
 * Bottom-sheet editor for a custom bottom toolbar layout. initView builds the sheet, and
 * initBottomMenu fills the mLlPreview row with buttons. The buttons come from the JSON ID array
 * saved under "BOTTOMVIEWv4", or from a built-in default. Each button gets a popup to delete it or
 * to bind an action through BottomKeyUtil. The add button opens BottomActionUtil with the IDs
 * already present, and each item picked there becomes a new draggable button. Confirming collects
 * the tag IDs left to right, stores them as JSON, switches the bottom theme to CUSTOM and posts a
 * sticky reload event.
 */
package browser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.google.gson.Gson;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.PowerViewButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.Layer;

public class BottomViewCustomUtil extends BaseBottomDialog {
    public interface CallBack {

    }

    boolean init;
    CallBack mCb;
    /**
     * Preview row holding one assemblyImpl button per slot; every handler here casts its children
     * to assemblyImpl, and it must be assigned before initBottomMenu first fills it.
     */
    private ParentLinerlayout mLlPreview;
    /**
     * Set in initBottomMenu to the last CenterBaseButton found in the row; its weight is added to
     * the child count whenever the row's weight sum is recomputed.
     */
    private CenterBaseButton mReturnHomeTabBtn;


    @Override
    public void show() {
        super.show();
    }

    public BottomViewCustomUtil(Activity context) {
        this.mContext = context;
    }

    /**
     * Inflates and wires the content view, then calls parepMenu and marks init; once dismissal has
     * finished, the listener sets mInstance to null.
     */
    public void init() {
        initView();
        parepMenu();
        init = true;
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
            }

            @Override
            public void onDismissed(Layer layer) {
                if (mInstance != null)
                    mInstance = null;
            }
        });
    }


    /**
     * Removes a button and recomputes the weight sum from the remaining children, so the row
     * reflows with no gap; e.g. 4 remaining children and a return-home weight w give 4 + w.
     */
    private void deleteView(View v) {
        mLlPreview.removeView(v);
        mLlPreview.setWeightSum(mLlPreview.getChildCount()
                + mReturnHomeTabBtn.getWeight());
    }

    /**
     * Opens the BottomKeyUtil picker for the tapped button, passing its tag ID converted by
     * FunCutomUtil.getNewTag and its display name.
     */
    private void bindView(View v) {
        assemblyImpl button = (assemblyImpl) v;
        int id = button.getTagId();
        String name = button.getTagName();
        BottomKeyUtil.getInstance((Activity) mContext).show(FunCutomUtil.getNewTag(id), name);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.dialog_bottoms_custom, null);
        if ((BaseApplication.getAppContext()).isNightMode()) {
            TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
            tv_title.setTextColor(Color.WHITE);
        }
        TextView tvTitle2 = mMDrawercontentView.findViewById(R.id.tv_title2);
        TextView tv_status = mMDrawercontentView.findViewById(R.id.tv_status);
        // Used both as the index into the three theme labels below and as the style for every
        // button created in the preview.
        int botttomTheme = getBottomTheme();
        String[] themeString = {
                mContext.getString(R.string.uiset_5),
                mContext.getString(R.string.uiset_6),
                mContext.getString(R.string.uiset_7)
        };
        tv_status.setText(themeString[botttomTheme]);
        mMDrawercontentView.findViewById(R.id.ll_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a style stores its index under BOTTOMVIEWSTYLE, rebuilds the preview
                // from the stored layout in that style and updates the label, so unsaved edits in
                // the preview are replaced.
                new FloatMenu(tv_status, themeString, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int position) {
                        BaseMmkv.save("BOTTOMVIEWSTYLE", position);
                        initBottomMenu(position);
                        tv_status.setText(themeString[position]);
                    }
                }, 2);
            }
        });
        View tv_inow = mMDrawercontentView.findViewById(R.id.tv_inow);


        tv_inow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects tag IDs in on-screen order after any drags; e.g. a row showing 15, 26,
                // -2 becomes the JSON array [15,26,-2], the same int array form initBottomMenu
                // parses.
                int[] ints = new int[mLlPreview.getChildCount()];
                for (int i = 0; i < mLlPreview.getChildCount(); i++) {
                    assemblyImpl childAt = (assemblyImpl) mLlPreview.getChildAt(i);
                    ints[i] = childAt.getTagId();
                }
                System.out.print(ints);
                Gson gson = AppAllUseUtil.getInstance().getGson();
                String s = gson.toJson(ints);
                UserPreferenceDefault.save("BOTTOMVIEWv4", s);
                // Switches to the CUSTOM theme and posts the reload event as sticky, so a
                // subscriber that registers after this point still receives it.
                BaseApplication.getAppContext().setBottomTheme(BottomTheme.CUSTOM.getState(), true);
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                dismiss();
            }
        });
        View tv_cancle = mMDrawercontentView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mMDrawercontentView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomActionUtil bottomActionUtil = BottomActionUtil.getInstance((Activity) mContext);
                // Builds the set of IDs already in the row, skipping 0, plus 48 and 49, and passes
                // it to BottomActionUtil through setHaveList.
                HashSet<Integer> sets = new HashSet<>();
                for (int i = 0; i < mLlPreview.getChildCount(); i++) {
                    View childAt = mLlPreview.getChildAt(i);
                    assemblyImpl button = (assemblyImpl) childAt;
                    if (button.getTagId() != 0) {
                        sets.add(button.getTagId());
                    }
                }
                sets.add(48);
                sets.add(49);
                bottomActionUtil.setHaveList(sets);
                bottomActionUtil.setBottomCallBack(new BottomActionUtil.BottomCallBack() {
                    @Override
                    public void setData(SettleActivityBean item) {
                        // Rejects the addition once the row already holds eight or more buttons.
                        if (mLlPreview.getChildCount() > 7) {
                            ToastUtil.showEventBus(mContext.getString(R.string.no_more_place));
                            return;
                        }
                        // The duplicate check runs only for nonzero IDs, so items whose position
                        // is 0 can be added repeatedly.
                        if (item.getPos() != 0) {
                            for (int i = 0; i < mLlPreview.getChildCount(); i++) {
                                View view = mLlPreview.getChildAt(i);
                                assemblyImpl button = (assemblyImpl) view;
                                if (item.getPos() == button.getTagId()) {
                                    ToastUtil.showEventBus(mContext.getString(R.string.no_same_button));
                                    return;
                                }
                            }
                        }
                        int botttomTheme = getBottomTheme();
                        // New buttons use the current style and always get both the delete and the
                        // bind actions, unlike the -2 and 26 buttons set up in initBottomMenu.
                        View view = PowerViewButton.create(item.getPos(), mContext, botttomTheme);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new FloatMenu(v, new String[]{mContext.getString(R.string.delete)
                                        , mContext.getString(R.string.bind_motation)}, new FloatMenu.CallBack() {
                                    @Override
                                    public void clickOne(int position) {
                                        switch (position) {
                                            case 0:
                                                deleteView(v);
                                                break;
                                            case 1:
                                                bindView(v);
                                                break;
                                        }
                                    }
                                }, 2);
                            }
                        });
                        // addDragView makes the new button reorderable; the weight sum is then
                        // raised to count it.
                        mLlPreview.addDragView(view, view);
                        mLlPreview.setWeightSum(mLlPreview.getChildCount()
                                + mReturnHomeTabBtn.getWeight());// 重新设置底部权重
                    }
                });
                bottomActionUtil.show();
            }
        });
        // Assigned after the listeners above, which read it only when clicked; initBottomMenu,
        // called at the end, needs it already set.
        mLlPreview = (ParentLinerlayout) mMDrawercontentView.findViewById(R.id.ll_preview);
        int lineWidth = ViewUtil.dp2px(2f);
        int radius = ViewUtil.dp2px(20f);
        // Outline is 2dp wide with 20dp corners, white in night mode and black otherwise.
        ShapeDrawable createRadiu = ViewUtil.createRadiuLineView(lineWidth, radius, BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        mLlPreview.setBackground(createRadiu);
        initBottomMenu(botttomTheme);
    }

    /**
     * Rebuilds the preview in the given style from the stored ID array, or from the default {15,
     * 26, -2, 4, 9} when nothing is stored; existing children are cleared first so repeated calls
     * don't stack buttons.
     */
    private void initBottomMenu(int botttomTheme) {
        int[] bvid = null;
        String str = BaseMmkv.read("BOTTOMVIEWv4", "");
        if (TextUtils.isEmpty(str)) {
            bvid = new int[]{15, 26, -2, 4, 9};
        } else {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            bvid = gson.fromJson(str, int[].class);
        }
        if (mLlPreview.getChildCount() > 0) {
            mLlPreview.removeAllViews();
        }
        PowerViewButton.createAll(bvid, mLlPreview, mContext, botttomTheme);
        for (int k = 0; k < mLlPreview.getChildCount(); k++) {
            View view = mLlPreview.getChildAt(k);
            assemblyImpl button = (assemblyImpl) view;
            int tagId = button.getTagId();
            // If the row holds several CenterBaseButton children, the last one found is kept.
            if (view instanceof CenterBaseButton) {
                mReturnHomeTabBtn = (CenterBaseButton) view;
            }
            // these two buttons can only be rebound, not deleted
            if (tagId == -2 || tagId == 26) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FloatMenu(v, new String[]{
                                mContext.getString(R.string.bind_motation)}, new FloatMenu.CallBack() {
                            @Override
                            public void clickOne(int position) {
                                switch (position) {
                                    case 0:
                                        bindView(v);
                                        break;
                                }
                            }
                        }, 2);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FloatMenu(v, new String[]{mContext.getString(R.string.delete)
                                , mContext.getString(R.string.bind_motation)}, new FloatMenu.CallBack() {
                            @Override
                            public void clickOne(int position) {
                                switch (position) {
                                    case 0:
                                        deleteView(v);
                                        break;
                                    case 1:
                                        bindView(v);
                                        break;
                                }
                            }
                        }, 2);
                    }
                });
            }
        }
        // Uses the array length rather than the child count; e.g. the five default IDs with
        // return-home weight w give a weight sum of 5 + w.
        mLlPreview.setWeightSum(bvid.length + mReturnHomeTabBtn.getWeight());// 重新设置底部权重
    }


    /**
     * Starts from the home theme, clamped to the OLD state when it is above the QUARK state; any
     * style saved under BOTTOMVIEWSTYLE overrides that value.
     */
    private int getBottomTheme() {
        int theme = BaseApplication.getAppContext().getHomeTheme();
        if (theme > HomeTheme.QUARK.getState()) {
            theme = HomeTheme.OLD.getState();
        }
        return BaseMmkv.read("BOTTOMVIEWSTYLE", theme);
    }

}
