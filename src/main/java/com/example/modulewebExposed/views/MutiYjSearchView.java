/*
 * Runs a search screen in one of two modes, chosen by the stored "YUJIANSEARCHTYPE" flag (default
 * true). In v2 mode it builds a NewV2View, fetches the v2 list from the network, merges it into a
 * JSON cache in UserPreference, and hands both lists to that view. Otherwise it inflates a themed
 * layout with a ViewPager of two YjSearchBaseView pages (web, then picture), a row of Dingyue
 * chips and a toolbar that slides on YjsearchEvent. Host calls such as search, scroll, reload,
 * goback, pause/resume and restore/recovery are forwarded to mCurrentView or newV2View. The view
 * registers on the default EventBus when built and on resume, and unregisters on pause.
 */
package com.example.modulewebExposed.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.example.modulewebExposed.utils.SearchDingyueApiUtil;
import com.geek.thread.GeekThreadPools;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.YjsearchEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MySegmenter;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.moduletheme.beans.ItemTabPager;
import com.norvanex.moduletheme.views.TabsView;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.adapters.CnViewPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must sit in a FrameLayout, because toobarAnim casts its own layout params to
 * FrameLayout.LayoutParams.
 */
public class MutiYjSearchView extends LinearLayout {
    private YjSearchAdapter.Callback mCb;
    private ViewPager mTabPager;
    private TabsView mTablayout;
    private FlexboxLayout mFlexboxLayout;
    private View mTv_dingyue;
    private View mView;
    private List<ItemTabPager> mTabList = new ArrayList<>();
    private CnViewPagerAdapter mTabAdapter;
    /**
     * The last searched word, with any "#target" suffix removed. restore and the settings dialog's
     * OK button read it.
     */
    public String mWd1;
    /**
     * UTF-8 URL-encoded form of mWd1, handed to each page's search. If encoding fails it keeps the
     * raw word.
     */
    private String mWd1_encode;
    private int cutTabPisiton;
    private YjSearchView mHomeView;
    private YjSearchPicView mPicView;
    /**
     * Page that forwarded calls go to. Page selection, search and recovery set it, and it is null
     * until one of them runs.
     */
    private YjSearchBaseView mCurrentView;
    /**
     * Kept so a running slide can be cancelled before a new one starts.
     */
    private ObjectAnimator animtor;
    private View mLl_root;
    /**
     * View height captured when the toolbar hides. -1 at start and 0 after a page change both mean
     * "not captured".
     */
    private int mViewpagerHeight = -1;

    private int mBg;

    /**
     * Non-null only while the v2 mode is built. net holds the fetched list and local holds the
     * merged cache.
     */
    NewV2View newV2View;
    ArrayList<NewsV2Bean> net;
    ArrayList<NewsV2Bean> local;

    /**
     * The keyword is used only by the v2 path, where it reaches setDataSource. The pager path
     * ignores it.
     */
    public MutiYjSearchView(Context ctx, YjSearchAdapter.Callback cb, String keyword) {
        super(ctx);
        this.mCb = cb;
        ininView(keyword);
    }

    /**
     * Position -1 means the pager's current item, so it needs mTabPager, which is set only in
     * pager mode. Returns null when that tab's view is not a YjSearchBaseView.
     */
    public YjSearchBaseView getCurrentView(int position) {
        int index = position;
        if (position == -1) {
            index = mTabPager.getCurrentItem();
        }
        View view = mTabList.get(index).getView();
        if (view instanceof YjSearchBaseView) {
            return (YjSearchBaseView) view;
        }
        return null;

    }

    /**
     * Goes to the page the pager is showing, not to mCurrentView.
     */
    public void chooseItem(String index) {
        YjSearchBaseView currentView = getCurrentView(-1);
        if (currentView != null) {
            currentView.chooseItem(index);
        }
    }

    public void voiceCtrol(String jsonchina) {
        if (mCurrentView != null) {
            mCurrentView.voiceCtrol(jsonchina);
        }
    }

    /**
     * direct 1 hides the toolbar by sliding the whole view up by the toolbar height, and direct 0
     * slides it back. While hidden, the view is made taller so the content still fills the space.
     * Example with measured height 1000 px, toolbar 120 px and the bottom allowance off: hiding
     * sets the height to 1000 + 120 = 1120, and showing restores 1000.
     */
    public void toobarAnim(int direct) {
        // Cancelling first keeps two animators from driving translationY at once.
        if (animtor != null && animtor.isRunning())
            animtor.cancel();
        if (direct == 0) {
            mLl_root.setVisibility(VISIBLE);
            // ObjectAnimator calls this view's setTranslationY, from minus the toolbar height up
            // to 0.
            animtor = ObjectAnimator.ofFloat(this, "translationY", -mLl_root.getHeight(), 0);
            animtor.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the toolbar is fully visible, the height drops back to the saved pager
                    // height plus the bottom allowance. If a tab change cleared the saved height,
                    // it is taken from the enlarged view.
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) getLayoutParams();
                    int pagerHeight = mViewpagerHeight > 0 ? mViewpagerHeight
                            : getMeasuredHeight() - mLl_root.getMeasuredHeight() - (AppAllUseUtil.getInstance().isTouchHideBottom() ? ViewUtil.dp2px(55) : 0);
                    layoutParams.height = pagerHeight + (AppAllUseUtil.getInstance().isTouchHideBottom() ? ViewUtil.dp2px(55) : 0);
                    setLayoutParams(layoutParams);
                    super.onAnimationEnd(animation);
                }
            });
        } else if (direct == 1) {
            // The height is captured only once, so repeated hides don't keep growing the view.
            if (mViewpagerHeight <= 0) {
                mViewpagerHeight = getMeasuredHeight();
            }

            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.height = mViewpagerHeight + mLl_root.getMeasuredHeight() +
                    (AppAllUseUtil.getInstance().isTouchHideBottom() ? ViewUtil.dp2px(55) : 0)
            ;
            setLayoutParams(layoutParams);
            animtor = ObjectAnimator.ofFloat(this, "translationY", 0,
                    -mLl_root.getHeight());
        }
        animtor.start();
    }

    /**
     * Can run again from the v2 saveCache callback. The setBg(0) call at the end applies theme
     * colours to whichever mode was built.
     */
    private void ininView(String keyword) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        boolean usev2 = BaseMmkv.read("YUJIANSEARCHTYPE", true);
        if (newV2View != null) {
            // Tears down any v2 view left from an earlier build before a new one is made.
            newV2View.detory();
        }
        if (usev2) {
            this.setBackgroundColor(Color.TRANSPARENT);
            (newV2View = new NewV2View(this, getContext(), new NewV2View.CallBack() {
                @Override
                public void saveCache(ArrayList<NewsV2Bean> locals) {
                    UserPreference.save("SEARCHV2LOCALCACHEv2", AppAllUseUtil.getInstance().getGson().toJson(locals));
                    if (newV2View != null) {
                        newV2View.detory();
                        newV2View = null;
                    }
                    ininView(keyword);
                }

                @Override
                public void onProgress(int pro) {
                    // Progress 100 also reports the page as finished.
                    mCb.onProgress(pro);
                    if (pro == 100) {
                        mCb.onpageFinish();
                    }
                }

                @Override
                public void onSettle() {
                    settle();
                }

                @Override
                public void selectOne(int pos) {
                    newV2View.selectOne(pos);
                }
            })).setIsSearch(true);
            // On success the result is cast to ArrayList<NewsV2Bean>.
            NetRequestUtil.getInstance().getYjSearchV2(new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object obj) {
                    net = (ArrayList<NewsV2Bean>) obj;
                    // The cached list falls back to the fetched one when no JSON is stored, when
                    // it fails to parse, or when it parses to null.
                    String localv2 = UserPreference.read("SEARCHV2LOCALCACHEv2", "");
                    if (!TextUtils.isEmpty(localv2)) {
                        try {
                            local = AppAllUseUtil.getInstance().getGson().fromJson(
                                    localv2, new TypeToken<ArrayList<NewsV2Bean>>() {
                                    }.getType());
                        } catch (Exception e) {
                            local = net;
                            e.printStackTrace();
                        }
                        if (local == null) {
                            local = net;
                        }
                    } else {
                        local = net;
                    }
                    if (local == null) {
                        local = net;
                    }
                    // The cached list is a copy, so the edits and flags below leave the fetched list alone.
                    if (local == net) {
                        local = NewsV2Bean.copyOf(net);
                    }
                    // Each fetched entry updates the title, icon and URL of the first cached entry
                    // with the same netId and is marked local-have. Example: fetched ids [1,2,3]
                    // and cached ids [2,5]. Cached 2 is refreshed and fetched 2 is marked, 1 and 3
                    // stay unmarked, and cached 5 is kept unchanged.
                    for (NewsV2Bean n : net) {
                        int netid = n.getNetId();
                        for (NewsV2Bean nlocal : local) {
                            if (nlocal.getNetId() == netid) {
                                nlocal.setTitle(n.getTitle());
                                nlocal.setIcon(n.getIcon());
                                nlocal.setUrl(n.getUrl());
                                n.setLocalHave(true);
                                break;
                            }
                        }
                    }
                    // Clear the flag on every cached entry before it is saved, so the stored JSON
                    // never carries it.
                    for (NewsV2Bean nlocal : local) {
                        nlocal.setLocalHave(false);
                    }
                    // The merged cache is written back, so refreshed titles, icons and URLs
                    // persist even if the v2 view never saves.
                    UserPreference.save("SEARCHV2LOCALCACHEv2", AppAllUseUtil.getInstance().getGson().toJson(local));

                    // Posted through the application handler 500 ms later. newV2View is read when
                    // the Runnable runs, not when it is posted.
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newV2View.setDataSource(local, net, keyword);
                        }
                    }, 500);
                }


                // On failure nothing is set, so the v2 view gets no data source.
                @Override
                public void onFaiRequestFinish() {

                }
            });
        } else {
            // The layout comes from the theme and is attached to this view as its root.
            mView = View.inflate(getContext(), ThemeAppUtil.getInstance().getMuti(), this);
            mLl_root = mView.findViewById(R.id.mll_root);
            mTv_dingyue = findViewById(R.id.tv_dingyue);
            mTv_dingyue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.goDingyueSearch(getContext());
                }
            });
            findViewById(R.id.iv_settle).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    settle();
                }
            });
            // Runs before mTablayout and mTabPager are looked up, and before ininData creates
            // mHomeView, which the chips use when clicked.
            initDingyueList();

            mTablayout = mView.findViewById(R.id.tablayout);
            mTabPager = mView.findViewById(R.id.viewpager);
            mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Clearing the captured height makes the next toolbar show take it from the
                    // enlarged view.
                    mViewpagerHeight = 0;
                    YjSearchBaseView currentView = getCurrentView(position);
                    if (currentView != null) {
                        // Each selected page searches again with the current word and its encoded
                        // form.
                        currentView.search(mWd1, mWd1_encode);
                    }
                    // The Dingyue chips and link appear only on the first tab.
                    if (position == 0) {
                        mFlexboxLayout.setVisibility(VISIBLE);
                        mTv_dingyue.setVisibility(VISIBLE);
                    } else {
                        mFlexboxLayout.setVisibility(GONE);
                        mTv_dingyue.setVisibility(GONE);
                    }
                    mCurrentView = (YjSearchBaseView) mTabList.get(position).getView();
                    // Keeps the tab strip in step when the page changes by swipe.
                    mTablayout.setCurrentTab(position, true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mTablayout.setOnTabsItemClickListener(new TabsView.OnTabsItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // setCurrentItem, reached through setTabPosition, fires onPageSelected, which
                    // does the per-page work.
                    setTabPosition(position);
                }
            });
            // The adapter wraps the same mTabList instance that ininData fills afterwards.
            mTabAdapter = new CnViewPagerAdapter(mTabList);
            mTabPager.setAdapter(mTabAdapter);

            ininData();
        }
        setBg(0);
    }

    /**
     * Fills one option card. Text is white in night mode and black otherwise, and Glide loads the
     * two preview images from the given URLs.
     */
    private void setView(View view, int titleRes, int subtitleRes, String img0, String img1) {

        boolean isNightMode = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
        final int color = isNightMode ? Color.WHITE : Color.BLACK;

        TextView tv_title = view.findViewById(com.example.modulewebExposed.R.id.tv_title);
        tv_title.setText(titleRes);
        tv_title.setTextColor(color);
        TextView tv_subtitle = view.findViewById(com.example.modulewebExposed.R.id.tv_subtitle);
        tv_subtitle.setTextColor(color);
        tv_subtitle.setText(subtitleRes);
        ImageView iv_img_0 = view.findViewById(com.example.modulewebExposed.R.id.iv_img_0);
        Glide.with(iv_img_0.getContext()).load(img0).into(iv_img_0);
        ImageView iv_img_1 = view.findViewById(com.example.modulewebExposed.R.id.iv_img_1);
        Glide.with(iv_img_1.getContext()).load(img1).into(iv_img_1);
    }

    /**
     * The choice is stored as soon as a card is tapped, before OK. The tv_chose mark is shown on
     * view0 for true and on view1 for false.
     */
    private void changeToSearchV2(View view0, View view1, boolean specical) {
        TextView view0chose = view0.findViewById(com.example.modulewebExposed.R.id.tv_chose);
        TextView view1chose = view1.findViewById(com.example.modulewebExposed.R.id.tv_chose);
        BaseMmkv.save("YUJIANSEARCHTYPE", specical);
        if (specical) {
            view0chose.setVisibility(VISIBLE);
            view1chose.setVisibility(GONE);
        } else {
            view0chose.setVisibility(GONE);
            view1chose.setVisibility(VISIBLE);
        }
    }

    private void settle() {
        Context mContext = getContext();
        // The context is cast to AppCompatActivity, so the view must be created with an activity
        // context.
        BottomDialog.show((AppCompatActivity) mContext, com.example.modulewebExposed.R.layout.dialog_yjintro, new BottomDialog.OnBindView() {
            @Override
            public void onBind(BottomDialog dialog, View v) {
                LinearLayout ll_cantain = v.findViewById(com.example.modulewebExposed.R.id.ll_cantain);
                View view0 = LayoutInflater.from(mContext).inflate(com.example.modulewebExposed.R.layout.item_dialog_yjintro, null);
                CheckBox cb_chatgpt = view0.findViewById(com.example.modulewebExposed.R.id.cb_chatgpt);
                // GPTOEPN defaults to true. On a change, a built v2 view is refreshed.
                cb_chatgpt.setChecked(UserPreference.read("GPTOEPN", true));
                cb_chatgpt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only changes made by a touch are saved. Changes made without a press
                        // don't write the preference.
                        if (buttonView.isPressed()) {
                            UserPreference.save("GPTOEPN", isChecked);
                            if (newV2View != null) {
                                newV2View.fresh();
                            }
                        }
                    }
                });
                CheckBox cb_user_newpage = view0.findViewById(com.example.modulewebExposed.R.id.cb_user_newpage);
                // YJSEARCHNEW defaults to false.
                cb_user_newpage.setChecked(UserPreference.read("YJSEARCHNEW", false));
                cb_user_newpage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            UserPreference.save("YJSEARCHNEW", isChecked);
                        }
                    }
                });

                View view1 = LayoutInflater.from(mContext).inflate(com.example.modulewebExposed.R.layout.item_dialog_yjintro, null);
                // Only the second card, the non-v2 mode, hides the GPTOEPN checkbox.
                view1.findViewById(com.example.modulewebExposed.R.id.cb_chatgpt).setVisibility(GONE);
                setView(view0, com.example.modulewebExposed.R.string.dialog_yjintro_text_0, com.example.modulewebExposed.R.string.dialog_yjintro_text_2, "https://cdn.example/img%2Fsearch_v2_0_.jpg", "https://cdn.example/img%2Fsearch_v2_1_.jpg");
                view0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeToSearchV2(view0, view1, true);
                    }
                });
                view1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeToSearchV2(view0, view1, false);
                    }
                });
                setView(view1, com.example.modulewebExposed.R.string.dialog_yjintro_text_3, com.example.modulewebExposed.R.string.dialog_yjintro_text_4, "https://cdn.example/img%2Fsearch_v1_0_.jpg", "https://cdn.example/img%2Fsearch_v1_1_.jpg");
                ll_cantain.addView(view0);
                ll_cantain.addView(view1);
                // Marks the mode currently stored when the dialog opens.
                boolean useV2 = BaseMmkv.read("YUJIANSEARCHTYPE", true);
                changeToSearchV2(view0, view1, useV2);
            }
        }).setOkButton(com.example.modulewebExposed.R.string.sure, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                if (useV2()) {
                    //修改搜索模式就加载新的URL
                    if (newV2View == null) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "yjsearch://go?q=" + mWd1));
                    }
                } else {
                    if (newV2View != null) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "yjsearch://go?q=" + mWd1));
                    }
                }
                return false;
            }
        }).setTitle(getContext().getString(com.example.modulewebExposed.R.string.welcome_co)).setCancelable(false);
    }

    /**
     * Fetches the selected Dingyue entries and, in a Runnable posted to the flexbox, appends one
     * chip per entry and then a final chip. Each call appends without clearing. The last argument
     * is passed as false.
     */
    private void initDingyueList() {
        mFlexboxLayout = findViewById(com.example.modulewebExposed.R.id.flexbox_layout);
        mFlexboxLayout.setFlexDirection(FlexDirection.ROW);
        SearchDingyueApiUtil.getInstance(getContext()).getSlectDingyue(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> res) {
                mFlexboxLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DingyueBean it : res) {
                            TextView textView = new TextView(getContext());
                            textView.setText(it.getTitle());//Flex Item Text
                            textView.setGravity(Gravity.CENTER);
                            // Padding and margins are raw pixels, not dp.
                            textView.setPadding(30, 8, 30, 8);
                            textView.setMaxEms(6);
                            textView.setLines(1);

                            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.setMargins(10, 10, 10, 10);
                            textView.setBackgroundResource(R.drawable.text);
                            textView.setTextColor(getResources().getColor(R.color.left_fonts_color));
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String title = it.getTitle();
                                    // Scrolls the web page to the section whose title matches this
                                    // chip.
                                    mHomeView.scrollToDingyue(title);
                                }
                            });
                            mFlexboxLayout.addView(textView, params);
                        }
                        TextView textView = new TextView(getContext());
                        textView.setText(R.string.filetype_5);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(30, 8, 30, 8);
                        textView.setMaxEms(6);
                        textView.setLines(1);

                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        textView.setBackgroundResource(R.drawable.text);
                        textView.setTextColor(getResources().getColor(R.color.left_fonts_color));
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The final chip scrolls the web page to its search section
                                // instead of a Dingyue entry.
                                mHomeView.scrollToSearch();
                            }
                        });
                        mFlexboxLayout.addView(textView, params);
                    }
                });

            }
        }, false);
    }


    /**
     * Delivered on the main thread. The event's direct value goes straight to toobarAnim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onaddTabEvent(YjsearchEvent event) {
        toobarAnim(event.getDirect());
    }

    /**
     * The order of the two calls fixes the tab indices: web is 0 and picture is 1. The tab strip
     * gets the list only after both are added.
     */
    private void ininData() {
        ininWeb();
        ininPic();
        mTablayout.setTabs(mTabList);
    }


    public void setTabPosition(int position) {
        // cutTabPisiton is only written here.
        cutTabPisiton = position;
        mTabPager.setCurrentItem(position);
        mTabPager.setVerticalScrollbarPosition(cutTabPisiton);

    }

    private void ininWeb() {
        mHomeView = new YjSearchView(getContext(), mCb);
        mTabList.add(new ItemTabPager(mHomeView, getContext().getString(R.string.search_web)));
        // Notifies after each add so the pager picks up the new page.
        mTabAdapter.notifyDataSetChanged();
    }

    private void ininPic() {
        mPicView = new YjSearchPicView(getContext(), mCb);
        mTabList.add(new ItemTabPager(mPicView, getContext().getString(R.string.search_pic)));
        mTabAdapter.notifyDataSetChanged();
    }

    /**
     * Unregistering stops toolbar events while paused. Every tab page is cast to YjSearchBaseView
     * and paused, then the v2 view.
     */
    public void pause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (int m = 0; m < mTabList.size(); m++) {
            ((YjSearchBaseView) mTabList.get(m).getView()).pause();
        }
        if (newV2View != null) {
            newV2View.pause();
        }
    }

    /**
     * Mirrors pause: registers again and resumes each tab page, then the v2 view.
     */
    public void resume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        for (int m = 0; m < mTabList.size(); m++) {
            ((YjSearchBaseView) mTabList.get(m).getView()).resume();
        }
        if (newV2View != null) {
            newV2View.resume();
        }
    }

    /**
     * A word of the form "word#target" picks the tab. Example: "cats#pic" searches "cats" on the
     * picture page. For "cats#", split returns only ["cats"], so split[1] throws after word is
     * set; the exception is caught and target stays "home". In v2 mode only mWd1 is updated here.
     */
    public void search(String word) {
        String target = "home";
        if (word.contains("#")) {
            try {
                String[] split = word.split("#");
                word = split[0];
                target = split[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String finalWord = word;
        this.mWd1 = finalWord;
        boolean useV2 = BaseMmkv.read("YUJIANSEARCHTYPE", true);
        UserPreference.ensureIntializePreference(getContext());
        if (!useV2) {
            String finalTarget = target;
            // Encoding, segmentation and the sleep run on a pool thread. The page search is posted
            // back to this view 200 ms later.
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    mWd1_encode = finalWord;
                    try {
                        mWd1_encode = URLEncoder.encode(mWd1, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCb.onpageStart();
                            // Any target other than "pic" goes through the default branch to the
                            // web page and tab 0.
                            switch (finalTarget) {
                                default:
                                    mCurrentView = mHomeView;
                                    mCurrentView.search(mWd1, mWd1_encode);
                                    if (mTabPager.getCurrentItem() != 0) {
                                        mTabPager.setCurrentItem(0);
                                    }
                                    break;
                                case "pic":
                                    mCurrentView = mPicView;
                                    mCurrentView.search(mWd1, mWd1_encode);
                                    mTabPager.setCurrentItem(5);
                                    break;
                            }
                        }
                    }, 200);
                    // The word is URL-decoded before segmentation. A stray "%" makes decode
                    // throw, and then the raw word is segmented instead.
                    String decoded = finalWord;
                    try {
                        decoded = URLDecoder.decode(finalWord, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The segmenter may be missing, in which case no word list is set. Its
                        // result is pushed to every tab page.
                        if (MySegmenter.getMySegmenterSingleton() != null) {
                            MySegmenter.getMySegmenterSingleton().getResultDeal(decoded, new MySegmenter.CallBack() {
                                @Override
                                public void onFinish(String[] result) {
                                    setWordList(result);
                                }
                            });
                        }
                        // onpageFinish is called on the pool thread, one second after segmentation
                        // is requested.
                        Thread.sleep(1000);
                    } catch (Exception e1) {
                    }
                    mCb.onpageFinish();
                }
            });
        }
    }

    /**
     * Every tab view is cast to YjSearchBaseView.
     */
    private void setWordList(String[] result) {
        for (int m = 0; m < mTabList.size(); m++) {
            ((YjSearchBaseView) mTabList.get(m).getView()).setWordList(result);
        }
    }

    /**
     * The argument is overwritten and has no effect. Night mode gives a dark colour with page code
     * 0. Otherwise theme 0 gives white with code 2, and any other theme a light grey with code 1.
     * mBg goes to the toolbar layout and the code goes to pages that report themselves
     * initialised.
     */
    public void setBg(int b) {
        boolean isNightMode = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
        int bg_1 = 0;
        if (isNightMode) {
            mBg = Color.parseColor("#202327");
            bg_1 = 0;
        } else {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getAppTheme() == 0) {
                mBg = Color.parseColor("#ffffff");
                bg_1 = 2;
            } else {
                mBg = Color.parseColor("#f5f5f5");
                bg_1 = 1;
            }
        }
        b = mBg;
        View viewById = this.findViewById(R.id.ll_bg);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
        // The exact class is compared, so subclasses of MimicryLayout are skipped.
        if (mLl_root != null && mLl_root.getClass() == MimicryLayout.class) {
            ((MimicryLayout) mLl_root).setInnerColor(b);
        }
        if (mHomeView != null && (!mHomeView.notInit())) {
            mHomeView.setBg(bg_1);
        }

        if (mPicView != null && (!mPicView.notInit())) {
            mPicView.setBg(bg_1);
        }
        if (newV2View != null) {
            newV2View.setNight();
        }
    }

    /**
     * The web and picture pages are destroyed on a pool thread, and the v2 view through the
     * application handler. Pages that report not initialised are skipped.
     */
    public void destory() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                if (mHomeView != null && (!mHomeView.notInit())) {
                    mHomeView.destory();
                }
                if (mPicView != null && (!mPicView.notInit())) {
                    mPicView.destory();
                }
            }
        });
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (newV2View != null) {
                    newV2View.detory();
                }
            }
        });
    }

    public void onSave() {
        destory();
    }

    /**
     * In pager mode, any tab but the first returns true, because goback can then return to tab 0.
     * On tab 0 it depends on the current page's history. Without a pager it depends on
     * mCurrentView alone and is false while that is null.
     */
    public boolean canGoBack() {
        if (mTabPager != null) {
            if (mTabPager.getCurrentItem() == 0) {
                if (mCurrentView != null && mCurrentView.canGoBack()) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
        if (mCurrentView != null && mCurrentView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * In v2 mode it is false while the current web view can go back, and otherwise true off the
     * first tab. In pager mode it is true only off tab 0.
     */
    public boolean showNoShowBack() {
        if (newV2View != null) {
            boolean canBack = newV2View.canCurrentWebGoBack();
            if (canBack) {
                return false;
            }
            return !newV2View.isFirstTab();
        } else {
            if (mTabPager != null && mTabPager.getCurrentItem() != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean isNewsV2CanGoBack() {
        if (newV2View != null && newV2View.canCurrentWebGoBack()) {
            return true;
        }
        return false;
    }

    /**
     * Restores the word, its encoding and the split words, then replays web items with non-empty
     * results into the web page. Picture items are not replayed. Any exception ends the replay
     * early, but finish is still reported one second later and the web page becomes current.
     */
    public void recovery(SaveYjSearchBean saveYjSearchBean) {
        try {
            ArrayList<SaveYjSearchBean.SaveYjSearchBeanItem> mitem = saveYjSearchBean.getMitem();
            mWd1 = saveYjSearchBean.getWd();
            try {
                mWd1_encode = URLEncoder.encode(mWd1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setWordList(saveYjSearchBean.getSplit());
            for (SaveYjSearchBean.SaveYjSearchBeanItem tt : mitem) {
                if (tt.getResultLists().size() == 0) {
                    continue;
                }
                if (tt.getMtype() == SaveYjSearchBean.TYPE.WEB) {
                    mHomeView.recovery(saveYjSearchBean.getWd(), tt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                mCb.onpageFinish();
            }
        }, 1000);
        mCurrentView = mHomeView;
    }

    private boolean useV2() {
        return BaseMmkv.read("YUJIANSEARCHTYPE", true);
    }

    /**
     * In v2 mode only the word is kept. Otherwise the word, the web page's split words and one
     * item per page are saved, web first and then picture, which recovery reads by type.
     */
    public SaveYjSearchBean restore() {
        boolean usev2 = useV2();
        if (usev2) {
            SaveYjSearchBean saveYjSearchBean = new SaveYjSearchBean();
            saveYjSearchBean.setWd(mWd1);
            return saveYjSearchBean;
        }
        SaveYjSearchBean saveYjSearchBean = new SaveYjSearchBean();
        saveYjSearchBean.setWd(mWd1);
        saveYjSearchBean.setSplit(mHomeView.getWd_lists());
        SaveYjSearchBean.SaveYjSearchBeanItem homerestore = mHomeView.restore();
        SaveYjSearchBean.SaveYjSearchBeanItem picrestore = mPicView.restore();
        ArrayList<SaveYjSearchBean.SaveYjSearchBeanItem> mitem = new ArrayList<>();
        mitem.add(homerestore);
        mitem.add(picrestore);
        saveYjSearchBean.setMitem(mitem);
        return saveYjSearchBean;
    }

    public void scrollPage() {
        // Forwards to mCurrentView without a null check, unlike the calls below.
        mCurrentView.scrollPage();
    }

    public void scrollPageTop() {
        if (mCurrentView != null) {
            mCurrentView.scrollPageTop();
        }
    }

    public void scroll(int dx, int dy) {
        if (mCurrentView != null) {
            mCurrentView.scroll(dx, dy);
        }
    }

    public void reload() {
        if (mCurrentView != null) {
            mCurrentView.reload();
        }
    }

    /**
     * Tries in order: the current page's history, then the v2 view's web history, then a return to
     * tab 0.
     */
    public void goback() {
        if (mCurrentView != null && mCurrentView.canGoBack()) {
            mCurrentView.goback();
        } else {
            if (newV2View != null && newV2View.canCurrentWebGoBack()) {
                newV2View.goMainWebBack();
            } else if (mTabPager != null) {
                mTabPager.setCurrentItem(0);
            }
        }
    }

    /**
     * true pauses and false resumes, including the EventBus registration.
     */
    protected void setStatus_indongjie(boolean indongjie) {
        if (indongjie) {
            pause();
        } else {
            resume();
        }
    }
}
