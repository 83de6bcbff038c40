/*
 * Runs the home screen's in-place edit mode. It shrinks the home gesture layout to half size over
 * a black backdrop and overlays an inflated panel of tabs and a settings list. From there the user
 * changes the logo, background image, icon radius, fonts color and the search box colors. Each tab
 * click calls a show…List method that refills the shared mDetails rows and rebuilds the list
 * adapter, whose click handler dispatches on each row's pos id to toggles, image choosers, color
 * pickers or reset actions. Every color picker reports to one listener that routes by dialog id,
 * saves the preference and posts EventBus events so the home view redraws. Picked images come back
 * through back_bg and back_logo, which save the bitmap to the app's external files folder and rely
 * on the root view captured by editUIViewInit.
 */
package browser.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import browser.fragment.home.base.BaseHome;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.HomeSettleActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.geek.thread.GeekThreadPools;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import static com.norvanex.modulebase.adapters.SettleAdapter.Type.BUTTOM;
import static com.norvanex.modulebase.adapters.SettleAdapter.Type.SBLIT;
import static com.norvanex.modulebase.adapters.SettleAdapter.Type.SELECT;
import static com.norvanex.modulebase.adapters.SettleAdapter.Type.SWITCH;

public class HomeEditUtil {
    /**
     * Single shared instance handed out by getInstance; destory clears it so the next getInstance
     * call builds a new one around the context passed at that time.
     */
    private static HomeEditUtil mInstance = null;
    /**
     * This context is cast to Activity, AppCompatActivity and HomeActivity throughout, so it must
     * be a HomeActivity that is also an AppCompatActivity; any other context fails with
     * ClassCastException at the first dialog, chooser or refresh.
     */
    private final Context mContext;

    private ListView mListView;
    private ConstraintLayout mRl_editUI;
    private ViewGroup activityRootView;
    /**
     * True from editUIViewInit until quitEdit or goHomeSettle; while it is set, another
     * editUIViewInit call only shows a toast, so the panel is never added twice.
     */
    boolean inedit = false;
    /**
     * When true, the logo and search box tabs are hidden, the radius row is left out and fonts
     * color changes also rebuild the CSS through HtmlCssUtil.
     */
    boolean isHtmlCss = false;
    /**
     * Index of the bottom tab that selectMenu highlighted last: 0 logo, 1 background, 2 icons, 3
     * search box.
     */
    int mSelectPos = -1;
    /**
     * Host callbacks: changetoBlack runs when a session starts and quit when it ends by either
     * exit route.
     */
    private CallBack mCb;
    /**
     * The home content view that is scaled to half size while editing and back to full size on
     * exit.
     */
    private ViewGroup mGestureLayout;

    /**
     * Creates the instance lazily under the class lock; once it exists the context argument is
     * ignored, so a later call from a different activity still gets the first context.
     */
    public static synchronized HomeEditUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HomeEditUtil(context);
        }
        return mInstance;
    }


    /**
     * Assigned anew by each editUIViewInit before the first list is built; the reset rows (pos 20,
     * 21, 22) call it directly as well as the three picker dialogs.
     */
    private ColorPickerDialogListener mPickerDialogListener;

    public HomeEditUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Starts an edit session: stores the callback, root and gesture layout for the later methods,
     * adds the edit panel over the root, animates the content down to half size and opens the
     * first tab. The root must contain the vp_homepage pager and the losefocus_bt logo view that
     * setHomeBg, back_bg and back_logo look up.
     */
    public void editUIViewInit(CallBack cb, ViewGroup av, ViewGroup gestureLayout) {
        if (inedit) {
            ToastUtil.showLongToast(mContext, mContext.getString(R.string.is_in_edit));
            return;
        }
        inedit = true;
        // isHtmlCss is set here at the start of each session from the current homepage URL.
        isHtmlCss = AppAllUseUtil.getInstance().getDaohangUrl().startsWith("https://m/");
        mGestureLayout = gestureLayout;
        mCb = cb;
        // The host is told to darken before the panel goes in, matching the black root background
        // set below.
        cb.changetoBlack();
        activityRootView = av;
        final LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll_bottom;
        // Inflated with a null parent, so the XML root's layout params are dropped; the
        // MATCH_PARENT params set below make the panel cover the whole root.
        mRl_editUI = (ConstraintLayout) mInflater.inflate(R.layout.edit_ui, null);
        ll_bottom = mRl_editUI.findViewById(R.id.ll_bg);
        // The bottom panel's background is chosen from the night mode in effect when the session
        // starts.
        ll_bottom.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore_night : R.drawable.ignore);
        WindowManager.LayoutParams lp;
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        mRl_editUI.setLayoutParams(lp);
        // Added as the root's last child, so the panel draws above the existing content.
        activityRootView.addView(mRl_editUI);

        //设置背景
        activityRootView.setBackgroundColor(Color.BLACK);
        //全局动画
        AnimatorSet animatorSet = new AnimatorSet();
        // X轴缩小
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(gestureLayout, "scaleX", 1.0f, 0.5f);
        // Y轴缩小
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(gestureLayout, "scaleY", 1.0f, 0.5f);
        // 设置中心点
        final float px = gestureLayout.getWidth() / 2.0f;
        // The pivot sits at the horizontal middle and a quarter of the height down, so the content
        // shrinks toward its upper part: for a 1080 x 1920 layout the pivot is (540, 480), the top
        // edge moves to y 240 and the bottom edge to y 1200. If the layout has not been measured
        // yet both values are 0 and scaling pulls toward the top left corner.
        final float py = gestureLayout.getHeight() / 4.0f;
        gestureLayout.setPivotX(px);
        gestureLayout.setPivotY(py);
        // The bottom panel runs the push_bottom_in view animation while the gesture layout shrinks
        // with property animators; both use 500 ms and a decelerate curve, so they finish
        // together.
        Animation animation3 = AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in);
        animation3.setInterpolator(new DecelerateInterpolator());
        animation3.setDuration(500);
        ll_bottom.startAnimation(animation3);
        animatorSet.playTogether(oa1, oa2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.start();


        mRl_editUI.setVisibility(View.VISIBLE);
        final SettingHeader sh_top = mRl_editUI.findViewById(R.id.sh_top);
        sh_top.setTitle(R.string.edit_s);
        sh_top.changeToNight();
        // iv_more belongs to the SettingHeader layout, so its id comes from the base module's
        // resources; this button ends the session by opening home settings, while the back arrow
        // ends it with the animated quitEdit.
        View iv_more = sh_top.findViewById(com.norvanex.modulebase.R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomeSettle();
            }
        });
        sh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEdit();
            }
        });

        // Routes every color result by dialog id: 129293 stores the user input color, 129294 the
        // fonts color and 129295 the Kuan color. Each branch saves the preference, posts an event
        // so the home view updates, and rebuilds its tab's list so the reset row appears or
        // disappears.
        mPickerDialogListener = new ColorPickerDialogListener() {
            @Override
            public void onColorSelected(int dialogId, int color) {
                if (dialogId == 129293) {
                    UserPreferenceDefault.setUserInputColor(color);
                    //更新输入框
                    EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.USERINPUTCOLOR, "" + color));
                    showSearchList();
                } else if (dialogId == 129294) {
                    UserPreferenceDefault.setFontsColor(color);
                    // Posted sticky, so a grid that registers with EventBus after this post still
                    // receives the update.
                    EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
                    showIconList();
                    // In HTML/CSS mode the stylesheet is saved first and HomeActivity.fresh is
                    // then posted to the UI thread, whatever thread the saveCss callback runs on.
                    if (isHtmlCss) {
                        HtmlCssUtil.saveCss(new HtmlCssUtil.CallBack() {
                            @Override
                            public void res() {

                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((HomeActivity) mContext).fresh();
                                    }
                                });

                            }
                        });
                    }
                    // Outside HTML/CSS mode the user is asked whether to also apply the new color
                    // to every icon returned by getNotNomalIcon; the work starts only from the
                    // dialog's button listener.
                    if (!isHtmlCss) {
                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.single_fonts_color, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // The rewrite reads the color back from preferences and saves each
                                // icon through LauncherProviderWrapper on a pool thread, off the
                                // UI thread; an empty icon list only reposts the grid event.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        int fontsColor = UserPreferenceDefault.getFontsColor();
                                        ArrayList<LauncherIconBean> stockLuncher = LauncherProviderWrapper.getNotNomalIcon();
                                        for (LauncherIconBean item : stockLuncher) {
                                            item.getTitle().setColortitle(fontsColor);
                                            LauncherProviderWrapper.saveEdit(item);
                                        }
                                        EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
                                        if (isHtmlCss) {
                                            HtmlCssUtil.saveCss(new HtmlCssUtil.CallBack() {
                                                @Override
                                                public void res() {

                                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((HomeActivity) mContext).fresh();
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    }
                                });

                                return false;
                            }
                        });
                    }

                } else if (dialogId == 129295) {
                    // The Via theme stores its box color in a separate preference from every other
                    // theme, so each keeps its own value; the theme is read from BaseApplication
                    // here.
                    if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.VIA.getState())
                        UserPreferenceDefault.setViaKuanColor(color);
                    else
                        UserPreferenceDefault.setKuanColor(color);
                    //更新输入框
                    EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.KUANCOLOR, "" + color));
                    showSearchList();
                }
                // Picking exactly the value parsed from this hex string, which is what the pos 20
                // and 21 reset rows send, shows a toast for any of the three dialogs; the
                // comparison uses the full ARGB int, so the same color with a different alpha does
                // not match.
                if (Color.parseColor("#848B97") == color) {
                    EventBus.getDefault().post(new ShowToastMessageEvent(mContext.getString(R.string.recoverysettle)));
                }
            }

            @Override
            public void onDialogDismissed(int dialogId) {

            }
        };

        // The theme tab ends the session and opens home settings, the same as the header's more
        // button.
        mRl_editUI.findViewById(R.id.tv_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomeSettle();
            }
        });


        mListView = (ListView) mRl_editUI.findViewById(R.id.lv_menu);

        // The theme decides which tabs exist: the Chrome theme and HTML/CSS pages hide the logo
        // tab and start on the background tab, and every other theme starts on the logo tab.
        int homeTheme = UserPreferenceDefault.getHomeTheme();

        View logoView = mRl_editUI.findViewById(R.id.tv_logo);
        if (homeTheme == HomeTheme.CHROME.getState()||isHtmlCss) {
            logoView.setVisibility(View.GONE);
            showBgList();
        } else {
            logoView.setVisibility(View.VISIBLE);
            showLogoList();
        }

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLogoList();
            }
        });
        View setbg = mRl_editUI.findViewById(R.id.tv_bg);

        // The background tab is hidden for NewMimicry; without a background image set, setHomeBg
        // also answers that theme with a dialog pointing to theme settings instead of a chooser.
        if (homeTheme == HomeTheme.NEWMIMICRY.getState()) {
            setbg.setVisibility(View.GONE);

        } else {
            setbg.setVisibility(View.VISIBLE);
        }

        setbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBgList();
            }
        });

        View setIcon = mRl_editUI.findViewById(R.id.tv_icon);

        setIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconList();
            }
        });
        // The search box tab shows only for Quark, NewMimicry and Via and never in HTML/CSS mode;
        // those are the only themes showSearchList builds rows for.
        View tv_kuang = mRl_editUI.findViewById(R.id.tv_kuang);
        tv_kuang.setVisibility(View.GONE);
        if (isHtmlCss) {
            tv_kuang.setVisibility(View.GONE);
        } else if (homeTheme == HomeTheme.QUARK.getState() || homeTheme == HomeTheme.NEWMIMICRY.getState()
                || homeTheme == HomeTheme.VIA.getState()) {
            tv_kuang.setVisibility(View.VISIBLE);
        } else {
            tv_kuang.setVisibility(View.GONE);
        }
        tv_kuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchList();
            }
        });
    }

    /**
     * Ends the session at once: scale is reset without animation, the panel removed, the host told
     * to quit and inedit lowered before HomeSettleActivity starts, so returning from settings
     * finds no session open.
     */
    private void goHomeSettle() {
        activityRootView.setBackgroundColor(Color.TRANSPARENT);
        mGestureLayout.setScaleX(1.0f);
        mGestureLayout.setScaleY(1.0f);
        activityRootView.removeView(mRl_editUI);
        mCb.quit();
        inedit = false;
        mContext.startActivity(new Intent(mContext, HomeSettleActivity.class));
    }


    /**
     * Ends the session by animating the gesture layout from half back to full size; the panel is
     * removed and inedit cleared immediately while the 500 ms animation still runs, so a new
     * session can start before it finishes.
     */
    private void quitEdit() {
        activityRootView.setBackgroundColor(Color.TRANSPARENT);
        //全局动画
        AnimatorSet animatorSet = new AnimatorSet();
        // X轴放大
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mGestureLayout, "scaleX", 0.5f, 1.0f);
        // Y轴放大
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mGestureLayout, "scaleY", 0.5f, 1.0f);
        animatorSet.playTogether(oa1, oa2);
        animatorSet.setDuration(500);
        animatorSet.start();

        activityRootView.removeView(mRl_editUI);
        mCb.quit();
        inedit = false;
    }

    /**
     * Rows for whichever tab is showing; each show…List clears and refills this one list, and the
     * click handler reads it at click time to map a position to a row's pos id. A pos of -1 marks
     * a section header with no click action.
     */
    protected ArrayList<SettleActivityBean> mDetails;

    /**
     * Builds the search box tab: NewMimicry gets the input color row (pos 15), Quark and Via the
     * box color row (pos 16), each with a reset row only when the stored color differs from that
     * theme's reset value. Any other theme leaves the list empty.
     */
    private void showSearchList() {
        if (mDetails == null) mDetails = new ArrayList<>();
        mDetails.clear();
        int homeTheme = UserPreferenceDefault.getHomeTheme();
        if (homeTheme == HomeTheme.NEWMIMICRY.getState()) {
            mDetails.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.input_fonts_color), SBLIT, ""));
            int inputColor = UserPreferenceDefault.getUserInputColor();
            // The alpha byte is masked off so the row shows six hex digits: Color.BLACK
            // (0xFF000000) shows as #000000 and 0x80FF0000 as #FF0000.
            String inputHexColor = String.format("#%06X", (0xFFFFFF & inputColor));
            mDetails.add(new SettleActivityBean(15, mContext.getString(R.string.go_select), SELECT, inputHexColor));
            // Compared with the same parsed value that pos 21 writes, so the reset row disappears
            // right after a reset.
            if (inputColor != Color.parseColor("#848B97"))
                mDetails.add(new SettleActivityBean(21, mContext.getString(R.string.reset), BUTTOM, ""));
        }
        if (homeTheme == HomeTheme.QUARK.getState() || homeTheme == HomeTheme.VIA.getState()) {
            mDetails.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.input_ks), SBLIT, ""));
            int boxColor = homeTheme == HomeTheme.VIA.getState() ? UserPreferenceDefault.getViaKuanColor() : UserPreferenceDefault.getKuanColor();
            String hexColor = String.format("#%06X", (0xFFFFFF & boxColor));
            mDetails.add(new SettleActivityBean(16, mContext.getString(R.string.go_select), SELECT, hexColor));
            // The reset row appears only when the stored box color differs from the theme's reset value.
            if (boxColor != (homeTheme == HomeTheme.VIA.getState() ? -5723992 : Color.BLACK))
                mDetails.add(new SettleActivityBean(22, mContext.getString(R.string.reset), BUTTOM, ""));
        }
        setAdapterList();
        selectMenu(3);
    }


    /**
     * Builds the icon tab: an optional radius row (pos 14), the fonts color row (pos 12) and a
     * reset row (pos 20) when the color differs from getDefaultFontsColor.
     */
    private void showIconList() {
        if (mDetails == null) mDetails = new ArrayList<>();
        mDetails.clear();
        int homeTheme = UserPreferenceDefault.getHomeTheme();
        if (homeTheme != HomeTheme.NEWMIMICRY.getState() && !isHtmlCss) {
            // The radius lives in MMKV under HOMERADIUS, defaults to 100 when never saved and is
            // shown with a percent sign, for example 60%.
            int read = BaseMmkv.read("HOMERADIUS", 100);
            mDetails.add(new SettleActivityBean(14, mContext.getResources().getString(R.string.radius), SELECT, read + "%"));
        }
        mDetails.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.app_color), SBLIT, ""));
        int fontsColor = UserPreferenceDefault.getFontsColor();
        String hexColor = String.format("#%06X", (0xFFFFFF & fontsColor));
        mDetails.add(new SettleActivityBean(12, mContext.getResources().getString(R.string.go_select), SELECT, hexColor));
        int currentFontsColor = UserPreferenceDefault.getFontsColor();
        if (currentFontsColor != UserPreferenceDefault.getDefaultFontsColor())
            mDetails.add(new SettleActivityBean(20, mContext.getString(R.string.reset), BUTTOM, ""));
        setAdapterList();

        selectMenu(2);


    }

    /**
     * Builds the background tab: with no image there is one set row; with one, pos 8 becomes the
     * reset row and the transparency row (pos 11) is added, showing the stored step, which case 11
     * keeps at 0, 1 or 2.
     */
    private void showBgList() {
        if (mDetails == null) mDetails = new ArrayList<>();
        mDetails.clear();
        String bg = UserPreferenceDefault.getBg();

        if (TextUtils.isEmpty(bg)) {
            mDetails.add(new SettleActivityBean(8, mContext.getResources().getString(R.string.setBg), BUTTOM, ""));
        } else {
            mDetails.add(new SettleActivityBean(8, mContext.getResources().getString(R.string.resetBg), BUTTOM, ""));
            int readtrantag = BaseMmkv.read("hometran", 0);
            mDetails.add(new SettleActivityBean(11, mContext.getResources().getString(R.string.home_trans), SELECT, readtrantag + ""));
        }

        setAdapterList();
        selectMenu(1);

    }

    /**
     * Builds the logo tab: a show-logo switch (pos 0) and a row (pos 3) that chooses an image when
     * no logo path is stored and resets the logo otherwise.
     */
    private void showLogoList() {
        if (mDetails == null) mDetails = new ArrayList<>();
        mDetails.clear();

        boolean read = UserPreferenceDefault.getLogoShow();
        // The switch value is the inverse of the preference: "0" when the logo is shown and "1"
        // when it is hidden.
        mDetails.add(new SettleActivityBean(0, mContext.getResources().getString(R.string.showLogo), SWITCH, read ? "0" : "1"));


        String logo = UserPreferenceDefault.getLogo();
        if (TextUtils.isEmpty(logo)) {
            mDetails.add(new SettleActivityBean(3, mContext.getString(R.string.select_img), BUTTOM, ""));
        } else {
            mDetails.add(new SettleActivityBean(3, mContext.getString(R.string.resetLogo), BUTTOM, ""));
        }
        setAdapterList();
        selectMenu(0);

    }

    /**
     * Highlights tab i and paints every other tab white in night mode or black by day; every child
     * of ll_bottom2 is cast to TextView, and the children's order must match the indices the
     * show…List methods pass.
     */
    private void selectMenu(int i) {
        mSelectPos = i;
        LinearLayout ll_bottom2 = mRl_editUI.findViewById(R.id.ll_bottom2);
        int childCount = ll_bottom2.getChildCount();
        for (int j = 0; j < childCount; j++) {
            TextView childAt = (TextView) ll_bottom2.getChildAt(j);
            if (i == j)
                childAt.setTextColor(mContext.getResources().getColor(R.color.dialogButtonIOSNormal));
            else
                childAt.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        }
    }

    /**
     * Creates a fresh adapter over mDetails each time the rows change and reinstalls the click
     * listener. The listener switches on the row's pos id, not its position, so rows can shift,
     * for example when a reset row is added, without changing what each row does.
     */
    private void setAdapterList() {
        SettleAdapter mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
            @Override
            public boolean isNight() {
                return BaseApplication.getAppContext().isNightMode();
            }
        });
        mListView.setAdapter(mMAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks whose position is outside the current rows.
                if (mDetails == null || mDetails.size() <= position) return;
                switch (mDetails.get(position).getPos()) {
                    // Toggles the logo preference and posts the new state: "no" when the logo was
                    // shown before the click and "show" when it was hidden.
                    case 0:
                        boolean read = UserPreferenceDefault.getLogoShow();

                        UserPreferenceDefault.setLogoShow(!read);
                        EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.LOGOSHOW, read ? "no" : "show"));
                        showLogoList();
                        break;
                    // With no logo stored, opens the image chooser with request code 58; otherwise
                    // clears the stored path and puts the default home_top image back on the logo
                    // view in the root.
                    case 3:
                        String path = UserPreferenceDefault.getLogo();

                        if (TextUtils.isEmpty(path))
                            com.norvanex.modulebase.utils.FileUtil.chooseImg(mContext, 58);
                        else {
                            UserPreferenceDefault.setLogo("");
                            ImageView losefocus_bt = ((ImageView) activityRootView.findViewById(R.id.losefocus_bt));
                            losefocus_bt.setImageResource(R.mipmap.home_top);
                        }
                        showLogoList();
                        break;
                    // setHomeBg either opens the chooser or deletes the current background; the
                    // list is then rebuilt so the row text matches the stored state, and back_bg
                    // rebuilds it again once a picked image is saved.
                    case 8:
                        setHomeBg();
                        showBgList();
                        break;
                    // Cycles the transparency step through 0, 1, 2 and back to 0: a stored 2
                    // becomes (2 + 1) % 3 = 0. The home view is told through BGTRANS, and in night
                    // mode a toast is also shown.
                    case 11:
                        int readtrantag = BaseMmkv.read("hometran", 0);
                        BaseMmkv.save("hometran", (readtrantag + 1) % 3);
                        EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.BGTRANS, null));

                        if (BaseApplication.getAppContext().isNightMode()) {
                            ToastUtil.showEventBus(mContext.getString(R.string.night_toast));
                        }
                        showBgList();
                        break;

                    // Opens a custom picker with an alpha slider and no presets, seeded with the
                    // current fonts color; id 129294 sends the result to the fonts color branch of
                    // the shared listener.
                    case 12:
                        final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                                .setColor(UserPreferenceDefault.getFontsColor())
                                .setDialogTitle(R.string.editcolor)
                                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                                .setShowAlphaSlider(true)
                                .setDialogId(129294)
                                .setAllowPresets(false)
                                .create();

                        //设置 监听
                        colorPickerDialog.setColorPickerDialogListener(mPickerDialogListener);

                        colorPickerDialog.show((((Activity) mContext).getFragmentManager()), "color-picker-dialog");
                        break;
                    case 14:
                        showRadiusView();
                        break;
                    case 15:
                        showKuanFontColor();
                        break;
                    case 16:
                        showKuanColor();
                        break;
                    // Resets by passing the fixed value straight into the listener, so the same
                    // save, event and list rebuild run as for a picked color, including the reset
                    // toast.
                    case 20:
                        mPickerDialogListener.onColorSelected(129294, Color.parseColor("#848B97"));
                        break;
                    case 21:
                        mPickerDialogListener.onColorSelected(129293, Color.parseColor("#848B97"));
                        showSearchList();
                        break;
                    case 22:
                        resetKuanColor();
                        break;


                }
            }
        });
    }

    /**
     * The reset value depends on whether the Via theme is active, and showSearchList compares
     * against the same value to decide whether the reset row shows.
     */
    private void resetKuanColor() {
        int homeTheme = BaseApplication.getAppContext().getHomeTheme();
        if (homeTheme == HomeTheme.VIA.getState())
            mPickerDialogListener.onColorSelected(129295, -5723992);
        else
            mPickerDialogListener.onColorSelected(129295, Color.BLACK);
        showSearchList();
    }

    /**
     * Seeds the picker with the current theme's box color, since Via keeps its own preference, and
     * reports under id 129295.
     */
    private void showKuanColor() {

        int boxColor = 0;
        int homeTheme = BaseApplication.getAppContext().getHomeTheme();
        if (homeTheme == HomeTheme.VIA.getState())
            boxColor = UserPreferenceDefault.getViaKuanColor();
        else
            boxColor = UserPreferenceDefault.getKuanColor();
        final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setColor(boxColor)
                .setDialogTitle(R.string.editcolor)
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setShowAlphaSlider(true)
                .setDialogId(129295)
                .setAllowPresets(false)
                .create();

        //设置 监听
        colorPickerDialog.setColorPickerDialogListener(mPickerDialogListener);

        colorPickerDialog.show((((Activity) mContext).getFragmentManager()), "color-picker-dialog");
    }

    /**
     * Seeds the picker with the stored user input color; the result comes back under id 129293.
     */
    private void showKuanFontColor() {

        int inputColor = UserPreferenceDefault.getUserInputColor();
        final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setColor(inputColor)
                .setDialogTitle(R.string.editcolor)
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setShowAlphaSlider(true)
                .setDialogId(129293)
                .setAllowPresets(false)
                .create();

        //设置 监听
        colorPickerDialog.setColorPickerDialogListener(mPickerDialogListener);

        colorPickerDialog.show((((Activity) mContext).getFragmentManager()), "color-picker-dialog");
    }

    /**
     * Shows a dialog with a preview icon and a seek bar; dragging reloads the preview through
     * glideLoadNoan with the bar's value. Only the OK button stores the value under HOMERADIUS,
     * rebuilds the icon tab and posts a sticky RELOADHOME event; cancel saves nothing.
     */
    private void showRadiusView() {
        MessageDialog build = MessageDialog.build((AppCompatActivity) (mContext));
        build.setMessage(null);
        build.setTitle(R.string.radius);

        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The padding is in raw pixels while the icon size goes through dp2px, so the padding's
        // visual size varies with screen density.
        linearLayout.setPadding(50, 50, 50, 50);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        final ImageView imageView = new ImageView(mContext);
        int progress = BaseMmkv.read("HOMERADIUS", 100);
        GlideLoadUtils.getInstance().glideLoadNoan(mContext, R.drawable.icon_jxv2, imageView, progress);
        linearLayout.addView(imageView, ViewUtil.dp2px(48), ViewUtil.dp2px(48));

        final AppCompatSeekBar radiusBar = new AppCompatSeekBar(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        linearLayout.addView(radiusBar, layoutParams);
        // The seek bar keeps ProgressBar's default maximum of 100, so a stored radius above 100 is
        // shown as 100, and pressing OK then saves 100.
        radiusBar.setProgress(progress <= 100 ? progress : 100);
        build.setOkButton(R.string.sure, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                BaseMmkv.save("HOMERADIUS", radiusBar.getProgress());
                showIconList();
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                return false;
            }
        }).setCancelButton(R.string.cancel, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {

                return false;
            }
        });
        // The listener is attached after the initial setProgress, so opening the dialog does not
        // load the preview a second time; only later changes do.
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GlideLoadUtils.getInstance().glideLoadNoan(mContext, R.drawable.icon_jxv2, imageView, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        build.setCustomView(linearLayout).show();
    }

    /**
     * With no background stored, opens the image chooser (request code 34), except for NewMimicry
     * outside HTML/CSS mode, where a dialog offers to open home settings instead. With one stored,
     * deletes the image and the crop temp file, clears the path and the sampled brightness values,
     * and makes the home view redraw without them.
     */
    private void setHomeBg() {
        if (TextUtils.isEmpty(UserPreferenceDefault.getBg())) {
            if (isHtmlCss) {
                com.norvanex.modulebase.utils.FileUtil.chooseImg(mContext, 34);
            } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.NEWMIMICRY.getState()) {
                MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip),
                        mContext.getString(R.string.need_change_theme)).
                        setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                mContext.startActivity(new Intent(mContext, HomeSettleActivity.class));
                                return false;
                            }
                        }).setCancelButton(R.string.cancel);
                return;
            } else {
                com.norvanex.modulebase.utils.FileUtil.chooseImg(mContext, 34);
            }

        } else {
            try {
                // The stored path is URI-decoded before it is used as a file path; deletion errors
                // are printed and ignored so the preferences below are still cleared.
                com.norvanex.modulebase.utils.MyUtils.deleteFile(new File(Uri.decode(UserPreferenceDefault.getBg())));
                com.norvanex.modulebase.utils.MyUtils.deleteFile(new File(Uri.decode(com.norvanex.modulebase.utils.FileUtil.getOutImgTemp() + "/crop_photo.png")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserPreferenceDefault.setBg("");
            UserPreference.save("HOMEBGTOPV", "");
            UserPreference.save("HOMEBGV", "");
            // These replace the values back_bg sampled from the image: both brightness strings
            // become empty and the bottom color becomes white.
            UserPreference.save("HOMEBGVCOLOR", Color.WHITE);
            ((HomeActivity) mContext).mBgColorTag = 0;
            BaseHome mHomeFragment = ((HomeActivity) mContext).mHomeFragment;
            if (mHomeFragment != null)
                ((HomeActivity) mContext).mHomeFragment.changeToNight(BaseApplication.getAppContext().isNightMode());
            // A message with what 55 and arg1 0 goes to the HomeActivity handler after 200 ms, the
            // same message back_bg sends after applying a new image.
            Message msg = new Message();
            msg.arg1 = 0;
            msg.what = 55;
            ((HomeActivity) mContext).handler.sendMessageDelayed(msg, 200);
            // The pager gets the plain night or day grey back, since no image is set any more.
            ViewPager homePager = ((ViewPager) (activityRootView.findViewById(R.id.vp_homepage)));
            homePager.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.nightgray : R.color.daygray));
            return;
        }
    }

    /**
     * Applies a picked background image: Glide decodes the uri for the pager's current size with
     * every cache off, so picking the same uri again reads it afresh. The bitmap is written to
     * bg.jpg, two pixels are sampled for brightness, the preferences saved and the activity
     * redrawn; TipDialog.dismiss is called on every exit path.
     */
    public void back_bg(Uri uri) {
        WaitDialog.show((AppCompatActivity) (mContext), "wait...").setCancelable(true);

        // activityRootView is assigned only by editUIViewInit and never cleared, so this returns
        // only when no edit session has been opened on this instance.
        if (activityRootView == null) {
            TipDialog.dismiss();
            return;
        }

        ViewPager homePager = ((ViewPager) (activityRootView.findViewById(R.id.vp_homepage)));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(mContext).asBitmap()
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    TipDialog.dismiss();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    try {
                                        File outputImage;
                                        String path;
                                        // The folder is a subfolder, named after
                                        // Environment.getDataDirectory's path, inside the app's
                                        // external files directory; getExternalFilesDir returns
                                        // null when that storage is unavailable, which throws on
                                        // the next line and lands in the catch below.
                                        File file = mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
                                        path = file.getAbsolutePath();
                                        // Always bg.jpg, so each new background overwrites the
                                        // previous file, which FileOutputStream truncates on open.
                                        outputImage = new File(path, "bg.jpg");
                                        if (!outputImage.exists()) {
                                            outputImage.createNewFile();
                                        }
                                        FileOutputStream out = new FileOutputStream(outputImage);
                                        try {
                                            // JPEG at quality 100; any transparency in the picked
                                            // image is lost.
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                        // Brightness comes from single pixels near the bottom left
                                        // (x 3, five rows above the bottom) and the top left (x 3,
                                        // y 2); a bitmap narrower than 4 or shorter than 5 pixels
                                        // makes getPixel throw, which the catch below handles.
                                        int color = resource.getPixel(3, resource.getHeight() - 5);
                                        int topcolor = resource.getPixel(3, 2);
                                        int r = Color.red(color);
                                        int g = Color.green(color);
                                        int b = Color.blue(color);
                                        int topr = Color.red(topcolor);
                                        int topg = Color.green(topcolor);
                                        int topb = Color.blue(topcolor);
                                        Log.e("color", r + ":" + g + ":" + b);
                                        // Weighted brightness of the bottom sample: white (255,
                                        // 255, 255) gives 255, and mid grey (128,
                                        // 128, 128) gives 128. It is stored as a string,
                                        // so readers have to parse it back to a number.
                                        double v = r * 0.299 + g * 0.587 + b * 0.114;
                                        double topv = topr * 0.299 + topg * 0.587 + topb * 0.114;
                                        UserPreference.save("HOMEBGTOPV", "" + topv);
                                        UserPreference.save("HOMEBGV", "" + v);
                                        UserPreference.save("HOMEBGVCOLOR", color);
                                        // The new path and sampled values are saved before initBg
                                        // runs, and mBgColorTag is reset to 0, as setHomeBg also
                                        // does when removing an image.
                                        UserPreferenceDefault.setBg(outputImage.getAbsolutePath());
                                        ((HomeActivity) mContext).mBgColorTag = 0;
                                        ((HomeActivity) mContext).initBg();
                                        if (mRl_editUI != null) {
                                            (((HomeActivity) mContext)).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TipDialog.dismiss();
                                                    showBgList();
                                                }
                                            });
                                        }
                                        Message msg = new Message();
                                        msg.arg1 = 0;
                                        msg.what = 55;
                                        (((HomeActivity) mContext)).handler.sendMessageDelayed(msg, 200);

                                    } catch (Exception e) {
                                        // On any failure the wait dialog is still dismissed and
                                        // the background tab rebuilt from whatever was saved.
                                        e.printStackTrace();
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TipDialog.dismiss();
                                                if (mRl_editUI != null) showBgList();
                                            }
                                        });
                                    }
                                    // Returning false lets Glide deliver the bitmap to the preload
                                    // target as usual.
                                    return false;
                                }
                            })
                            .load(uri)
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(new DiskCacheStrategy() {
                                        @Override
                                        public boolean isDataCacheable(DataSource dataSource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                                            return false;
                                        }

                                        @Override
                                        public boolean decodeCachedResource() {
                                            return false;
                                        }

                                        @Override
                                        public boolean decodeCachedData() {
                                            return false;
                                        }
                                    }))
                            .preload(homePager.getWidth(), homePager.getHeight());
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Applies a picked logo: the image is decoded scaled to the logo view's current size, shown at
     * once, saved as logo.png in the same external folder back_bg uses, and its path stored. Any
     * failure, including a root view not yet set, is only logged.
     */
    public void back_logo(Intent data) {
        Uri uri = data.getData();
        ContentResolver cr = mContext.getContentResolver();
        try {

            ImageView losefocus_bt = ((ImageView) activityRootView.findViewById(R.id.losefocus_bt));
            Bitmap bitmap = BitmapUtil.decodeStreamWithLowMemory(mContext, losefocus_bt.getWidth(), losefocus_bt.getHeight(), uri);
            losefocus_bt.setImageBitmap(bitmap);
            File outputImage;
            String path;
            File file = (mContext).getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
            path = file.getAbsolutePath();
            outputImage = new File(path, "logo.png");
            if (!outputImage.exists()) {
                outputImage.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(outputImage);
            try {
                // PNG keeps transparency and is lossless, so the quality argument of 100 has no
                // effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The path is stored only after the file is written, so a failed write leaves the
            // previous logo setting in place even though the view already shows the new bitmap.
            UserPreferenceDefault.setLogo(outputImage.getAbsolutePath());
            showLogoList();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Drops the shared instance so the next getInstance call wraps a new context; this object's
     * fields, including inedit, stay as they are for any holder of the old reference.
     */
    public void destory() {
        mInstance = null;
    }

    /**
     * Implemented by the host: changetoBlack is called when a session starts, and quit when it
     * ends through the back arrow, the more button or the theme tab.
     */
    public interface CallBack {
        void changetoBlack();

        void quit();
    }
}
