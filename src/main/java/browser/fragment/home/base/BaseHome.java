package browser.fragment.home.base;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.impls.HomePageImpl;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.adapters.HomeGirdNeAdapter;
import com.norvanex.moduletheme.adapters.HomeGridFlatAdapter;
import com.norvanex.moduletheme.views.HomeRootView;
import com.norvanex.moduleuser.ui.activitys.DragActivity;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.moduleuser.utils.MyUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home page of the main screen: its search box sends what is typed to the screen, as the
 * search screen does (TOURLDECTIP). Under it the home icons; its root runs the swipe functions and
 * moves the page through HomePageImpl (fading it as it is pulled).
 */
public class BaseHome extends Fragment implements HomePageImpl {

    protected View mRoot;
    private float mDownAnim = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.home_web_theme, container, false);
        EditText search = mRoot.findViewById(R.id.et_home_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                if (text.isEmpty()) {
                    return false;
                }
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, text));
                v.setText("");
                return true;
            }
        });
        changeToNight(BaseApplication.getAppContext().isNightMode());
        ((HomeRootView) mRoot).setHome(this);
        showEdit();
        showIcons();
        EventBus.getDefault().register(this);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The home icons, taken as the code home takes them: the light apps, then the saved icons,
     * sorted.
     */
    public void showIcons() {
        ArrayList<LauncherIconBean> icons = new ArrayList<>();
        DataListUtil.getInstance(null).Loghtapp(new DataListUtil.CallBack() {
            @Override
            public void bk(ArrayList<LauncherIconBean> list, int color) {
                list.addAll(LauncherProviderWrapper.getStockLuncher());
                icons.addAll(MyUtils.sortData(list));
            }

            @Override
            public void bk2(ArrayList<LauncherIconBean> defaultIcons, ArrayList<LauncherIconBean> shortcutIcons, ArrayList<MiniProgramEvent> miniApps) {
            }
        });
        GridView grid = mRoot.findViewById(R.id.gv_home);
        grid.setAdapter(UserPreferenceDefault.getHomeTheme() == HomeTheme.NEWMIMICRY.getState()
                ? new HomeGirdNeAdapter(getContext(), icons, 0) : new HomeGridFlatAdapter(getContext(), icons, 0));
    }

    /**
     * What edit mode sets: the logo (shown or not, the custom one), the search text's and box's
     * colours, and the page's cover over the background picture.
     */
    public void showEdit() {
        ImageView logo = mRoot.findViewById(R.id.losefocus_bt);
        logo.setVisibility(UserPreferenceDefault.getLogoShow() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(UserPreferenceDefault.getLogo())) {
            logo.setImageBitmap(BitmapFactory.decodeFile(UserPreferenceDefault.getLogo()));
        }
        EditText search = mRoot.findViewById(R.id.et_home_search);
        search.setTextColor(UserPreferenceDefault.getUserInputColor());
        search.setBackgroundTintList(ColorStateList.valueOf(BaseApplication.getAppContext().getHomeTheme() == HomeTheme.VIA.getState()
                ? UserPreferenceDefault.getViaKuanColor() : UserPreferenceDefault.getKuanColor()));
        showBg();
    }

    /**
     * The saved background picture behind the page (dimmed at night while NIGHTBGMASKER is on), else
     * the plain colour; the page lies over it with the cover of the "hometran" level.
     */
    public void showBg() {
        boolean night = BaseApplication.getAppContext().isNightMode();
        int color = getResources().getColor(night ? R.color.nightgray : R.color.daygray);
        View page = mRoot.findViewById(R.id.vp_homepage);
        android.graphics.drawable.Drawable bg = android.graphics.drawable.Drawable.createFromPath(UserPreferenceDefault.getBg());
        if (bg == null) {
            page.setBackgroundColor(color);
        } else {
            if (night && UserPreference.read("NIGHTBGMASKER", true)) {
                bg.setColorFilter(0x99000000, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            page.setBackground(bg);
        }
        mRoot.findViewById(R.id.ll_home_page).setBackgroundColor(ColorUtils.setAlphaComponent(color, BaseMmkv.read("hometran", 0) * 0x40));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateGridFirstEvent(UpdateGridFirstEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        showIcons();
    }

    /**
     * The home page rebuilt (RELOADHOME): its icons too, as the home style may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeActivityEvent(HomeActivityEvent event) {
        if (event.getTp() == HomeActivityEvent.Type.RELOADHOME) {
            showIcons();
        }
    }

    /**
     * An icon tapped (0: opened, a light app as one, any other in the tab as a typed address) or
     * long-pressed (1: the icon screen with it picked), and edit mode's changes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeFragmentChange(HomeFragmentChange event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getTp() != HomeFragmentChange.Type.onItemClick) {
            showEdit();
            return;
        }
        LauncherIconBean icon = AppAllUseUtil.getInstance().getGson().fromJson(event.getMsg(), LauncherIconBean.class);
        if (event.getNumber() == 1) {
            startActivity(new Intent(getContext(), DragActivity.class).putExtra("selectid", icon.getId()));
        } else if (icon.getId() == -1) {
            IntentUtil.goLight(getContext(), icon.getUrl());
        } else {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, icon.getUrl()));
        }
    }

    @Override
    public float getDownAnim() {
        return mDownAnim;
    }

    @Override
    public void setDownAnim(float f) {
        mDownAnim = f;
        mRoot.findViewById(R.id.ll_home_page).setAlpha(Math.abs(f));
    }

    @Override
    public boolean isDownAnim() {
        return mDownAnim >= 0;
    }

    /**
     * Colours the page for night or day.
     */
    public void changeToNight(boolean night) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(getResources().getColor(night ? R.color.nightgray : R.color.daygray));
        }
    }
}
