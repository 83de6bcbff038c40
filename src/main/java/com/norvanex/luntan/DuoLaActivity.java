/*
 * Shows a school-circle post list that signs in with an access code kept in preferences and loads
 * pages of posts through DuolaApi. onCreate builds the views, then initData either asks for the
 * code or renders cached user info and calls login. A successful login fills the list header
 * (banner, message line, topic strip) and may reload the list. getList and updateList page posts
 * into the adapter, with pageIndex, topidId and listRequest shared between refresh, topic switch
 * and pull-up loading. The fresh flag, set before a web page opens, makes onResume rerun initData
 * without resetting the page or topic.
 */
package com.norvanex.luntan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.luntan.adapter.PostAdapter;
import com.norvanex.luntan.adapter.TopicAdapter;
import com.norvanex.luntan.adapter.looperpagerAdapter;
import com.norvanex.luntan.beans.Login;
import com.norvanex.luntan.beans.Post;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DuoLaActivity extends BaseActivity {

    /**
     * Post list; once setMenu runs, its header holds Topview. setBanner, setMessage and setMenu
     * check the header count so that they build the header only once.
     */
    PulmListView lv_posts;

    //活动Activity
    Context mContext;

    /**
     * Header view that setBanner inflates and setMessage and setMenu fill; null until the first
     * successful login.
     */
    View Topview;


    TopicAdapter mTopicAdapter;

    /**
     * Null until getApi first runs.
     */
    DuolaApi duolaApi;

    PostAdapter postAdapter;

    /**
     * Night-mode state last applied to the views; onResume compares it with the current setting to
     * know when to recolor.
     */
    boolean night;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duola);
        mContext = this;
        night = BaseApplication.getAppContext().isNightMode();
        initView();
        initData();
        // Scans the launcher entries off the main thread and posts only the visibility change back
        // to the UI thread; when the entry already exists, the add button keeps its layout state.
        GeekThreadPools.executeWithGeekThreadPool((Runnable) () -> {
            if (!checkLauncher()) {
                runOnUiThread(() -> {
                    findViewById(R.id.tv_addlauncher).setVisibility(View.VISIBLE);
                });
            }

        });
    }

    /**
     * True when any stock launcher entry has exactly the circle's URL, the same URL that
     * sendToLauncher and sendToPhone register.
     */
    public boolean checkLauncher() {
        ArrayList<LauncherIconBean> stockLuncher = LauncherProviderWrapper.getStockLuncher();
        for (LauncherIconBean item : stockLuncher) {
            if (TextUtils.equals(item.getUrl(), "yujianopen://duolaxiaoquan")) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        ImageView iv_goback = findViewById(R.id.iv_goback);
        ImageView iv_fresh = findViewById(R.id.iv_fresh);
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setTextColor(Color.WHITE);
            iv_goback.setColorFilter(Color.WHITE);
            iv_fresh.setColorFilter(Color.WHITE);
        }

        // Adds both the launcher entry and the phone shortcut in one tap; sendToLauncher then
        // hides this button.
        findViewById(R.id.tv_addlauncher).setOnClickListener(v -> {
            sendToLauncher();
            sendToPhone();
        });

        lv_posts = findViewById(R.id.lv_posts);
        iv_goback.setOnClickListener(v -> finish());
        // Manual refresh clears the shown posts and resets pageIndex, so getList asks for the
        // first page with lastid -1. The topic callback in setMenu reuses this path through
        // performClick.
        iv_fresh.setOnClickListener(v -> {
            if (postAdapter != null) {
                postAdapter.getList().clear();
                postAdapter.notifyDataSetChanged();
            }
            pageIndex = 0;
            // A repeat count of 1 plays the 1000 ms turn twice, about two seconds in all.
            Animation rotateAnimation =
                    new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(1);
            rotateAnimation.setFillAfter(false);
            v.startAnimation(rotateAnimation);
            getList();

        });
        findViewById(R.id.tv_title).setOnClickListener(v -> {
            // Web pages take the session token from the stored user info, so this needs a login or
            // cached info first; fresh makes onResume reload the session when the user returns.
            IntentUtil.goLight(mContext, baseLunTan + "pages/school/school?token=" + getApi().getUserInfo().getData().getToken());
            fresh = true;
        });
    }

    /**
     * Builds a launcher item with the circle's URL and hands it to VipActivity under the key
     * "screen".
     */
    private void sendToPhone() {
        LauncherIconBean launcherIconBean = new LauncherIconBean();
        launcherIconBean.setId(99999);
        launcherIconBean.setUrl("yujianopen://duolaxiaoquan");
        LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
        launcherIconTitleBean.setTitle("哆啦校圈");
        launcherIconTitleBean.setMode(1);
        // Appending the current time gives the image URL a different query on every call.
        launcherIconTitleBean.setImg("https://files.example/dlyjicon.jpg" + "?t=" + System.currentTimeMillis());
        launcherIconTitleBean.setColorbg(0);
        launcherIconTitleBean.setColortitle(mContext.getResources().getColor(R.color.left_fonts_color));
        launcherIconBean.setTitle(launcherIconTitleBean);
        Intent vipActivity = new Intent(mContext, VipActivity.class);
        vipActivity.putExtra("screen", launcherIconBean);
        mContext.startActivity(vipActivity);
    }

    /**
     * Registers the circle URL as a light app, then posts a sticky UpdateGridFirstEvent so that a
     * subscriber registered later still receives it.
     */
    private void sendToLauncher() {
        LauncherProviderWrapper.setLightAppToLuncher("哆啦校圈", "yujianopen://duolaxiaoquan");
        EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
        // runOnUiThread runs the block at once when the caller is already on the UI thread, as the
        // two click handlers here are.
        runOnUiThread(() -> {
            findViewById(R.id.tv_addlauncher).setVisibility(View.GONE);
            ToastUtil.showEventBus("添加成功");
        });
    }

    /**
     * Must run after setBanner because it reads from Topview; it is skipped once the header is
     * attached.
     */
    private void setMessage(Login.DataDTO data) {
        if (lv_posts.getHeaderViewsCount() > 0) {
            return;
        }
        try {
            String message = data.getMessage();
            int messagecount = data.getMessagecount();
            TextView tv_message = Topview.findViewById(R.id.tv_message);
            // A count of 3 with message m shows "您有3条新消息：m"; zero or less hides the line.
            if (messagecount > 0) {
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("您有" + messagecount + "条新消息：" + message);
                tv_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.goLight(mContext, baseLunTan + "pages/message/message?token=" + getApi().getUserInfo().getData().getToken());
                        fresh = true;
                    }
                });
            } else {
                tv_message.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called last in login because attaching Topview as a header is what makes all three header
     * builders skip on later logins.
     */
    private void setMenu(List<Login.DataDTO.TopicDTO> topic) {
        if (lv_posts.getHeaderViewsCount() > 0) {
            return;
        }
        // Prepends a selected "最近" entry with id 0 to the server's list, changing that list
        // itself; id 0 matches the value initData resets topidId to.
        Login.DataDTO.TopicDTO topicDTO = new Login.DataDTO.TopicDTO();
        topicDTO.setSelect(true);
        topicDTO.setId(0);
        topicDTO.setName("最近");
        topic.add(0, topicDTO);
        RecyclerView rv_topic = Topview.findViewById(R.id.rv_topic);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_topic.setLayoutManager(linearLayoutManager);
        rv_topic.setAdapter(mTopicAdapter = new TopicAdapter(topic, mContext, new TopicAdapter.CallBack() {
            @Override
            public void loadTopic(int id) {
                topidId = id;
                findViewById(R.id.iv_fresh).performClick();
            }
        }));
        lv_posts.addHeaderView(Topview);
    }

    private void setBanner(List<Login.DataDTO.AdDTO> ad) {
        if (lv_posts.getHeaderViewsCount() > 0) {
            return;
        }
        // Inflated without a parent; setMenu later adds it to the list as a header.
        Topview = LayoutInflater.from(this).inflate(R.layout.item_viewpager, null);
        ViewPager mLooperPager = Topview.findViewById(R.id.viewpager);
        looperpagerAdapter mLooperPagerAdapter = new looperpagerAdapter(ad);
        mLooperPager.setAdapter(mLooperPagerAdapter);
    }

    /**
     * Base for every web page opened here; each path gets the token appended as a query parameter.
     */
    String baseLunTan = "https://forum.example/h5/";

    /**
     * Fetches the user session. On success the UI thread updates the avatar, header, title and
     * head menu; on error the stored code is cleared and the input dialog reopens.
     */
    private void login() {
        getApi().login(new DuolaApi.PostCallBack() {
            @Override
            public void success(Object t) {
                Login login = (Login) t;
                // Stored before the UI work, so the token lookups in the click handlers find the
                // new session.
                getApi().setUserInfo(login);
                runOnUiThread(() -> {
                    ImageView iv_headimg = findViewById(R.id.iv_headimg);
                    GlideLoadUtils.getInstance().glideLoad(mContext, login.getData().getAvatarUrl(), iv_headimg, 20);
                    setBanner(login.getData().getAd());
                    setMessage(login.getData());
                    setMenu(login.getData().getTopic());
                    String scName = login.getData().getScName();
                    TextView tv_title = findViewById(R.id.tv_title);
                    tv_title.setText(scName);
                    findViewById(R.id.iv_headimg).setVisibility(View.VISIBLE);
                    iv_headimg.setOnClickListener(v -> {
                        BottomMenu.show((AppCompatActivity) mContext, new String[]{"添加到浏览器桌面图标", "添加到手机桌面快捷图标", "我要发帖", "个人中心", "退出登录"}, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                switch (index) {
                                    case 0:
                                        sendToLauncher();
                                        break;
                                    case 1:
                                        sendToPhone();
                                        break;
                                    case 2:
                                        IntentUtil.goLight(mContext, baseLunTan + "pages/publish/publish?token=" + getApi().getUserInfo().getData().getToken());
                                        break;
                                    case 3:
                                        IntentUtil.goLight(mContext, baseLunTan + "pages/user/user?token=" + getApi().getUserInfo().getData().getToken());
                                        break;
                                    case 4:
                                        MessageDialog.show((AppCompatActivity) mContext, "提示", "您确定退出登录吗")
                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        // Logging out clears only the stored code, reopens
                                                        // the input dialog and hides the avatar; the header
                                                        // and posts stay on screen.
                                                        UserPreference.save("duolaInfo", "");
                                                        showInput(false);
                                                        findViewById(R.id.iv_headimg).setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                }).setCancelButton(R.string.cancel);
                                        break;
                                }
                            }
                        });
                    });
                });
                // Reloads only when initData set a school id that differs from the server's. With
                // cached id 5 and a login returning 5, the cached list stays; a login returning 7
                // resets pageIndex and fetches again, and updateList clears the old posts when the
                // first page arrives.
                if (schooid != -1 && schooid != login.getData().getScId()) {
                    pageIndex = 0;
                    getList();
                }
            }

            @Override
            public void error(Object t) {
                UserPreference.save("duolaInfo", "");
                runOnUiThread(() -> showInput(true));
            }
        });
    }

    /**
     * When isError is true it also clears the cached user info, so the next initData cannot render
     * from that cache.
     */
    public void showInput(boolean isError) {
        if (isError) {
            UserPreference.save("duolaUserInfo", "");
        }
        InputDialog.build((AppCompatActivity) mContext)
                .setTitle(isError ? "授权码错误" : "提示")
                .setMessage("请输入哆啦密令，在《哆啦校圈》微信小程序个人中心中获取")
                .setOtherButton("教程")
                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // The entered code becomes duolaInfo and initData reruns; an empty entry
                        // sends initData straight back to this dialog.
                        UserPreference.save("duolaInfo", inputStr);
                        initData();
                        return false;
                    }
                })
                .setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        IntentUtil.goLight(mContext, ServiceApi.clubApi() + "luntan.html");
                        return false;
                    }
                })
                .setCancelButton(R.string.cancel)
                .setHintText(R.string.please_input)
                .setCancelable(true)
                .show();
    }

    /**
     * Topic filter sent with each list request; 0 stands for the prepended "最近" entry.
     */
    int topidId = 0;

    /**
     * Set before a web page opens. While it is true, initData keeps pageIndex and topidId and
     * skips the cache pass; onResume clears it after reloading.
     */
    boolean fresh = false;

    /**
     * With no stored code it only shows the input dialog. Otherwise, on a normal start, it first
     * renders the cached user info and its posts, then calls login to refresh the session.
     */
    private void initData() {
        if (!fresh) {
            pageIndex = 0;
            topidId = 0;
        }
        String duolaInfo = UserPreference.read("duolaInfo", "");
        if (TextUtils.isEmpty(duolaInfo)) {
            showInput(false);
        } else {
            if (!fresh) {
                //先取缓存数据 快速渲染
                String duolaUserInfo = UserPreference.read("duolaUserInfo", "");
                if (!TextUtils.isEmpty(duolaUserInfo)) {
                    try {
                        // A cache that fails to parse falls back to the same path as having no
                        // cache.
                        Login duolaUserInfo_ = getApi().getGson().fromJson(duolaUserInfo, Login.class);
                        schooid = duolaUserInfo_.getData().getScId();
                        getApi().setUserInfo(duolaUserInfo_);
                        getList();
                    } catch (Exception e) {
                        // Any value other than -1 lets login's school check run, which here leads
                        // to the first list load when the server's id differs.
                        schooid = 999;
                    }
                } else {
                    schooid = 999;
                }
            }
            login();
        }
    }

    /**
     * Creates the API on first use; synchronized because network callbacks call it as well as UI
     * code.
     */
    private synchronized DuolaApi getApi() {
        if (duolaApi == null) {
            duolaApi = new DuolaApi();
        }
        return duolaApi;
    }

    /**
     * -1 until initData first runs; after that it holds the school id from the cached info, or 999
     * when none could be read.
     */
    int schooid = -1;
    /**
     * Next page to request. getList's success increments it, so after the first page arrives it is
     * 1, the value updateList treats as a fresh first page.
     */
    int pageIndex = 0;

    /**
     * Incremented on each getList call, so callbacks can tell whether they answer the latest
     * request.
     */
    volatile int listRequest = 0;

    /**
     * Skips the night-mode check on the first onResume, because initView has already applied the
     * current mode.
     */
    boolean first = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the first-resume skip, but fresh can only be true after a web page was
        // opened.
        if (fresh) {
            initData();
            fresh = false;
        }
        if (first) {
            first = false;
            return;
        }
        try {
            boolean night_ = BaseApplication.getAppContext().isNightMode();
            if (night != night_) {
                night = night_;
                ImageView iv_goback = findViewById(R.id.iv_goback);
                ImageView iv_fresh = findViewById(R.id.iv_fresh);
                TextView tv_title = findViewById(R.id.tv_title);
                if (BaseApplication.getAppContext().isNightMode()) {
                    setImmersiveStatusBar(false, mContext.getResources().getColor(com.norvanex.modulebase.R.color.nightgray));
                } else {
                    setImmersiveStatusBar(true, mContext.getResources().getColor(com.norvanex.modulebase.R.color.daygray));
                }
                if (BaseApplication.getAppContext().isNightMode()) {
                    tv_title.setTextColor(Color.WHITE);
                    iv_goback.setColorFilter(Color.WHITE);
                    iv_fresh.setColorFilter(Color.WHITE);
                } else {
                    tv_title.setTextColor(Color.BLACK);
                    iv_goback.setColorFilter(Color.BLACK);
                    iv_fresh.setColorFilter(Color.BLACK);
                }
                // Redraws the list rows so they pick up the new colors; the surrounding try logs
                // any exception instead of letting it propagate.
                postAdapter.notifyDataSetInvalidated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after getList succeeds. A pageIndex of 1 means the first page just
     * arrived, so existing posts are cleared before the new ones are added.
     */
    private void updateList(List<Post.DataDTO.PostsDTO> posts) {
        if (pageIndex == 1) {
            if (postAdapter != null && postAdapter.getList() != null) {
                postAdapter.getList().clear();
                postAdapter.notifyDataSetChanged();
            }
        }
        if (postAdapter == null) {
            // The first call hands the posts list itself to the adapter and attaches the pull-up
            // and click listeners once; later calls append into the adapter's list.
            postAdapter = new PostAdapter(mContext, posts);
            lv_posts.setAdapter(postAdapter);
            lv_posts.setOnPullUpLoadMoreListener(new PulmListView.OnPullUpLoadMoreListener() {
                @Override
                public void onPullUpLoadMore() {
                    getList();
                }
            });

            lv_posts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions include header rows, and a header added with addHeaderView(View)
                    // has null data, so clicks on the header return here.
                    Post.DataDTO.PostsDTO item = (Post.DataDTO.PostsDTO) lv_posts.getAdapter().getItem(i);
                    if (item == null) {
                        return;
                    }
                    IntentUtil.goLight(mContext, baseLunTan + "pages/detail/detail?token=" + getApi().getUserInfo().getData().getToken() + "&id=" + item.getId());
                }
            });

        } else {
            postAdapter.getList().addAll(posts);
            postAdapter.notifyDataSetChanged();
        }
    }

    private void getList() {
        // The id of the last shown post lets the server continue after it; it is -1 when nothing
        // is loaded, as after a refresh.
        int lastid = -1;
        if (postAdapter != null) {
            List<Post.DataDTO.PostsDTO> lists = postAdapter.getList();
            if (lists != null && lists.size() > 0) {
                Post.DataDTO.PostsDTO lastPostEntity = lists.get(lists.size() - 1);
                lastid = lastPostEntity.getId();
            }
        }
        final int request = ++listRequest;
        getApi().getPost(pageIndex, lastid, topidId, new DuolaApi.PostCallBack() {
            @Override
            public void success(Object t) {

                // Only the response to the most recent request is accepted. An older pending
                // response, such as a pull-up load before a refresh or topic switch, is dropped so
                // it cannot append to the cleared list.
                if (request != listRequest) return;
                Post post = (Post) t;
                pageIndex++;
                List<Post.DataDTO.PostsDTO> posts = post.getData().getPosts();
                for (Post.DataDTO.PostsDTO item : posts) {
                    // Createtime is in seconds. Multiplying by 1000L makes the product a long, so
                    // 3,000,000 s becomes 3,000,000,000 ms without int overflow.
                    long time = item.getCreatetime().intValue() * 1000L;
                    String timeString = TimeUil.format(new Date(time));
                    item.setTimeString(timeString);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateList(posts);
                        // Only an empty page passes true as the first argument; any other page,
                        // and the error path below, pass false.
                        if (posts.size() == 0) {
                            lv_posts.onFinishLoading2(true, false);
                        } else {
                            lv_posts.onFinishLoading2(false, false);
                        }
                    }
                });
            }

            @Override
            public void error(Object t) {
                // A stale failure is ignored just like a stale success, so it cannot end the
                // loading state of a newer request.
                if (request != listRequest) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_posts.onFinishLoading2(false, false);
                        ToastUtil.showEventBus("加载失败");
                    }
                });
            }
        });
    }


}
