/*
 * Bottom-sheet picker for the bottom toolbar theme, held as one shared instance. initView wires
 * rows ll_0 to ll_6 to selectBottom, which saves the chosen theme, posts a sticky reload event and
 * closes the sheet. The ll_999 and ll_custom rows lead instead to the custom layout editor or the
 * custom settings screen. show marks the current theme's row with a highlight drawable. The shared
 * instance is dropped on dismissal or through destory, so the next getInstance call constructs a
 * new one.
 */
package browser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.Layer;

public class BottomViewUtil extends BaseBottomDialog {
    public interface CallBack {

    }

    boolean init;
    CallBack mCb;
    /**
     * Shared instance returned by getInstance; cleared by destory and by the dismiss listener
     * registered in init.
     */
    private static BottomViewUtil mInstance = null;

    /**
     * The arguments are used only when the instance is created; while one exists, a different
     * showBotton value has no effect.
     */
    public static synchronized BottomViewUtil getInstance(Activity context, boolean showBotton) {
        if (mInstance == null) {
            mInstance = new BottomViewUtil(context, showBotton);
        }
        return mInstance;
    }

    @Override
    public void show() {
        super.show();
        // Indexed by theme value: themes 0 to 6 map straight to their rows, e.g. theme 2
        // highlights ll_2.
        int[] viewIds = new int[]{R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6
                , R.id.ll_999};
        int theme = BaseApplication.getAppContext().getBottomTheme();
        // the custom theme maps to the last entry
        if (theme == 999) {
            theme = 7;
        }
        // Highlighting looks up rows in the content view, so initView must already have inflated
        // it when show runs.
        mMDrawercontentView.findViewById(viewIds[theme]).setBackgroundResource(R.drawable.ignore_blue_line);
    }

    public void destory() {
        mInstance = null;
    }

    /**
     * Controls whether the tv_inow button is visible; it is fixed at construction.
     */
    private final boolean mShowBotton;

    public BottomViewUtil(Activity context, boolean showBotton) {
        this.mContext = context;
        this.mShowBotton = showBotton;
    }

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
     * Saves the theme as the bottom theme, posts a sticky RELOAOTTOM HomeActivityEvent and
     * dismisses; an exception at any step ends the call silently and leaves the sheet open.
     */
    public void selectBottom(String home, int theme) {
        try {
            BaseApplication.getAppContext().setBottomTheme(theme, true);
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
            dismiss();
        } catch (Exception e) {

        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout and title IDs come from the main module's R, while row IDs such as ll_0 and
        // ll_custom come from the imported R.
        mMDrawercontentView = inflater.inflate(com.norvanex.modulemain.R.layout.dialog_bottoms, null);
        if ((BaseApplication.getAppContext()).isNightMode()) {
            TextView tv_title = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_title);
            tv_title.setTextColor(Color.WHITE);
            TextView tvTitle2 = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_title2);
            tvTitle2.setTextColor(Color.WHITE);
        }
        View rootView = mMDrawercontentView;
        View tv_inow = rootView.findViewById(com.norvanex.modulemain.R.id.tv_inow);
        tv_inow.setVisibility(mShowBotton ? View.VISIBLE : View.GONE);
        tv_inow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        View ll_custom = rootView.findViewById(R.id.ll_custom);
        ll_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first. If the custom theme is already active, it confirms through a
                // MessageDialog before opening the layout editor; otherwise it opens the custom
                // settings activity directly.
                dismiss();
                int theme = BaseApplication.getAppContext().getBottomTheme();
                if (theme == BottomTheme.CUSTOM.getState()) {
                    MessageDialog.show((AppCompatActivity) mContext, com.norvanex.modulemain.R.string.tip,
                                    com.norvanex.modulemain.R.string.use_cutom_alert)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    new BottomViewCustomUtil((Activity) mContext).show();
                                    return false;
                                }
                            }).setCancelButton(com.norvanex.modulemain.R.string.cancel)
                            .setOkButton(com.norvanex.modulemain.R.string.go)

                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                } else {
                    IntentUtil.goBottomCustomSettleActivity(mContext);
                }
            }
        });
        View ll_999 = rootView.findViewById(R.id.ll_999);
        // An empty saved layout means none exists yet, so the row offers to create one and keeps
        // the new badge; otherwise the badge is hidden and the row offers to use the saved layout.
        String str = BaseMmkv.read("BOTTOMVIEWv4", "");
        TextView tv_custom = rootView.findViewById(com.norvanex.modulemain.R.id.tv_custom);
        if (TextUtils.isEmpty(str)) {
            tv_custom.setText(com.norvanex.modulemain.R.string.create_custom);
        } else {
            View iv_new = rootView.findViewById(com.norvanex.modulemain.R.id.iv_new);
            iv_new.setVisibility(View.GONE);
            tv_custom.setText(com.norvanex.modulemain.R.string.use_custom);
        }
        ll_999.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Opens the layout editor directly, without the confirmation that ll_custom shows.
                new BottomViewCustomUtil((Activity) mContext).show();
            }
        });
        View ll_0 = rootView.findViewById(R.id.ll_0);
        ll_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 0);
            }
        });
        View ll_1 = rootView.findViewById(R.id.ll_1);
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 1);
            }
        });
        View ll_2 = rootView.findViewById(R.id.ll_2);
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 2);
            }
        });
        View ll_3 = rootView.findViewById(R.id.ll_3);
        // Row 3 is hidden, so theme 3 can't be picked here even though its listener is set.
        ll_3.setVisibility(View.GONE);
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 3);
            }
        });
        View ll_4 = rootView.findViewById(R.id.ll_4);
        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 4);
            }
        });
        View ll_5 = rootView.findViewById(R.id.ll_5);
        ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 5);
            }
        });
        View ll_6 = rootView.findViewById(R.id.ll_6);
        ll_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBottom("", 6);
            }
        });

    }

}
