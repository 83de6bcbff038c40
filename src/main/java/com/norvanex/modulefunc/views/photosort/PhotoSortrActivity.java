package com.norvanex.modulefunc.views.photosort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.ModelStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoSortrActivity extends BaseActivity {

    private HackyViewPager mViewPager;
    /**
     * One prebuilt page per source, in source order; GuideAdapter indexes it by pager position, so
     * its size is the page count.
     */
    private ArrayList<PhotoView> mImageViewList;

    private TextView tv_num;
    /**
     * Holds only the attacher of the last page built, because each pass of the build loop replaces
     * it.
     */
    private PhotoViewAttacher mAttacher;
    private ViewTreeObserver viewTreeObserver;
    private int window_width, window_height;// 屏幕宽度、屏幕高度
    /**
     * Filled from the top of the window's visible frame by the first global layout pass that finds
     * it still 0.
     */
    private int state_height;// 状态栏的高度
    private Context mContext;
    /**
     * Source of the single page when no URL extra is given; when non-null, the save button writes
     * it out as PNG instead of using a URL.
     */
    private Bitmap mBitmap;
    /**
     * Page total shown after the slash in the counter: the URL count after trimming, or 1 in
     * bitmap mode.
     */
    private int mBottom;
    /**
     * Zero-based index into mImgurls of the page on screen; written by the scroll listener and
     * read by the save task.
     */
    private int mPosition;
    /**
     * Sent as the Referer header when loading remote images; stays null when the extra is missing
     * or empty.
     */
    private String mRefer;
    private String[] mImgurls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setImmersiveStatusBar(true, Color.BLACK);

        WindowManager manager = getWindowManager();
        mContext = this;
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();

        Intent intent = getIntent();
        // mImgurls is still null at this point, so this test passes whenever an array extra is
        // present. Otherwise a single string extra becomes a one-element array, and with neither
        // extra the bitmap from ModelStorage is shown.
        if (intent.getStringArrayExtra("imgurl") != mImgurls) {
            mImgurls = intent.getStringArrayExtra("imgurl");
        } else if (intent.getStringExtra("imgurl") != null) {
            mImgurls = new String[]{intent.getStringExtra("imgurl")};
        } else {
            mImgurls = null;
            mBitmap = ModelStorage.getInstance().getBitmap();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("refer"))) {
            mRefer = intent.getStringExtra("refer");
        }

        if (mImgurls != null) {
            int p = intent.getIntExtra("position", 0);
            mPosition = p;
            // Large lists are cut to a window of at most 500 pages that starts at the requested
            // position, and that position becomes page 0. Example: 800 URLs at position 650 give
            // 800-650=150 entries (indexes 650..799); at position 100, 700 > 500, so 500 entries
            // (indexes 100..599).
            if (mImgurls.length > 500) {
                String[] strings;
                if (mImgurls.length - p > 500) {
                    strings = new String[500];
                } else {
                    strings = new String[mImgurls.length - p];
                }
                for (int k = 0; k < strings.length; k++) {
                    if (mPosition + k >= mImgurls.length) {
                        break;
                    }
                    strings[k] = mImgurls[mPosition + k];
                }
                mImgurls = null;
                mImgurls = strings;
                mPosition = 0;
            }

            mBottom = mImgurls.length;
        } else {
            mBottom = 1;
        }

        UserPreference.ensureIntializePreference(this);
        // initData must run before setAdapter because it assigns mViewPager and fills
        // mImageViewList. It also reads mBottom for the counter, which is why mBottom is computed
        // above.
        initData();
        mViewPager.setAdapter(new GuideAdapter());
        mViewPager.setCurrentItem(mPosition);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // position指当前页面索引。
            // positionOffset指当前页面偏移的百分比。
            // positionOffsetPixels指当前页面偏移的像素位置。
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Turns the zero-based index into the 1-based label while mPosition keeps the
                // zero-based value. This fires on every scroll step, so the counter follows the
                // first page on screen even in the middle of a swipe.
                position += 1;
                mPosition = position - 1;
                tv_num.setText(position + "/" + mBottom);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("photo", " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("photo", "onPause");
    }

    @Override
    protected void onDestroy() {
        Log.e("photo", "onDestroy");
        // Detaches the page views and empties the list, and clears the bitmap in ModelStorage so
        // the shared holder no longer keeps it after this screen closes.
        mViewPager.removeAllViews();
        mImageViewList.clear();
        ModelStorage.getInstance().setBitmap(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.e("photo", "onStop");
        super.onStop();
    }

    private void initData() {
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save runs on a pool thread, and any UI work inside it is posted back with
                // runOnUiThread.
                WaitDialog.show((AppCompatActivity) mContext, "download...");
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filename = null;
                            // The base name is YJIMG_ followed by the local time as
                            // yyyyMMdd_HHmmss; each branch below adds its own extension.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            Date curDate = new Date(System.currentTimeMillis());
                            filename = "YJIMG_" + formatter.format(curDate);
                            // Bitmap mode: the image is written as PNG into the image temp folder,
                            // recorded through DownloadV3ProviderWrapper with status
                            // "downloading", and then passed to FileUtil.imgorvideoOutput on the
                            // UI thread.
                            if (mBitmap != null) {
                                filename = filename + ".png";
                                String filePath = FileUtil.getImgTemp() + File.separator + filename;
                                FileUtil.saveBitmap(mBitmap, filePath);
                                DownloadV2Bean downloading = new DownloadV2Bean(-1, "-1", "100", Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)),
                                        "https://app.example", "", "", FileUtil.getImgTemp(), "downloading", filename, "",
                                        "https://app.example", "");
                                new DownloadV3ProviderWrapper(mContext).set(downloading);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtil.imgorvideoOutput(filePath, mContext);
                                    }
                                });
                            } else {
                                if (mImgurls[mPosition].startsWith("file://")) {
                                    try {
                                        String url = mImgurls[mPosition];
                                        File file = new File(mImgurls[mPosition].replace("file://", ""));
                                        String subfix;
                                        // The checks run in the order jpg, png, gif, match
                                        // anywhere in the string, and fall back to png. So
                                        // "photo.jpeg" gets png and "a.png?t=jpg" gets jpg.
                                        if (url.contains("jpg")) {
                                            subfix = "jpg";
                                        } else if (url.contains("png")) {
                                            subfix = "png";
                                        } else if (url.contains("gif")) {
                                            subfix = "gif";
                                        } else subfix = "png";
                                        filename = filename + "." + subfix;
                                        String filePath = FileUtil.getImgTemp() + File.separator + filename;
                                        File file1 = new File(filePath);
                                        // Copy of the finished name, because filename is
                                        // reassigned and the anonymous callback can only capture
                                        // an effectively final variable.
                                        String finalName = filename;
                                        // Without download permission the task returns before the
                                        // success toast, but the finally block still closes the
                                        // dialog.
                                        if (FileUtil.checkCanDownload(mContext)) {
                                            // When the SAF copy reports its target directory, the
                                            // callback moves the source file there under the new
                                            // name.
                                            FileUtil.withSafDownload(url, filename, new FileUtil.safTrueDownload() {
                                                @Override
                                                public void done(String path) {
                                                    file.renameTo(new File(path + "/" + finalName));
                                                }
                                            }, FileUtil.getImgTemp());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FileUtil.imgorvideoOutput(file1.getAbsolutePath(), mContext);
                                                }
                                            });
                                        } else return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showEventBus(mContext.getString(R.string.save_file_fail));
                                        return;
                                    }
                                } else if (com.norvanex.modulebase.utils.FileUtil.getFilePermissionV6(mContext)) {
                                    // Remote source with file permission: the suffix follows the
                                    // same rule as the local branch. The download is handed off by
                                    // posting AddNewDownloadTaskEvent to the default EventBus, so
                                    // the success toast here means only that the event was posted.
                                    String subfix;
                                    String url = mImgurls[mPosition];
                                    if (url.contains("jpg")) {
                                        subfix = "jpg";
                                    } else if (url.contains("png")) {
                                        subfix = "png";
                                    } else if (url.contains("gif")) {
                                        subfix = "gif";
                                    } else {
                                        subfix = "png";
                                    }
                                    filename = filename + "." + subfix;
                                    EventBus.getDefault().post(new AddNewDownloadTaskEvent(filename, url, FileUtil.getImgTemp(), "null"));
                                } else {
                                    // No file permission: the task returns without any toast.
                                    return;
                                }
                            }
                            // Exceptions in the local-file branch are caught inside it, which shows
                            // the failure toast and returns before this toast.
                            ToastUtil.showEventBus(mContext.getString(R.string.doanloadsuccess));
                        } catch (Exception e) {
                            // Any exception not already caught inside the local-file branch ends
                            // here and shows the failure toast.
                            ToastUtil.showEventBus(mContext.getString(R.string.save_file_fail));
                        } finally {
                            // Runs on every exit path, including the early returns, so the dialog
                            // shown when the task starts is always dismissed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });

        mViewPager = (HackyViewPager) findViewById(R.id.vp_guide);

        tv_num = (TextView) findViewById(R.id.tv_num);
        // The first label always shows page 1; the scroll listener overwrites it once the pager
        // reports a position.
        tv_num.setText("1/" + mBottom);

        // 初始化引导界面要显示的图片数据
        mImageViewList = new ArrayList<PhotoView>();

        if (mImgurls != null) {
            for (int i = 0; i < mImgurls.length; i++) {
                PhotoView photoView = new PhotoView(this);
                mAttacher = new PhotoViewAttacher(photoView);
                if (mImgurls[i].startsWith("file://")) {
                    File file = new File(mImgurls[i].replace("file://", ""));
                    Glide.with(photoView.getContext())
                            .load(file)
                            .into(photoView);
                } else if (mRefer != null) {
                    // The header map is rebuilt each time Glide asks for it, using the value of
                    // mRefer at that moment.
                    GlideUrl gu = new GlideUrl(mImgurls[i], new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> header = new HashMap<>();
                            header.put("Referer", mRefer);
                            return header;
                        }
                    });
                    Glide.with(photoView.getContext())
                            .load(gu)
                            .into(photoView);
                } else {
                    Glide.with(photoView.getContext())
                            .load(mImgurls[i])
                            .into(photoView);
                }
                mAttacher.update();

                // 获取ViewTreeObserver对象
                viewTreeObserver = photoView.getViewTreeObserver();
                // 监听视图树的状态改变
                viewTreeObserver
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // Every page adds its own listener and none is removed, but only a
                                // pass that finds state_height still 0 measures it. The visible
                                // frame's top edge is used as the status bar height.
                                if (state_height == 0) {
                                    // 获取状态栏的高度
                                    Rect frame = new Rect();
                                    getWindow().getDecorView()
                                            .getWindowVisibleDisplayFrame(frame);
                                    // 获取状态栏高度
                                    state_height = frame.top;
                                }
                            }
                        });
                mImageViewList.add(photoView);
            }
        } else {
            // Bitmap mode builds exactly one page from mBitmap, which matches mBottom being 1.
            PhotoView photoView = new PhotoView(this);
            mAttacher = new PhotoViewAttacher(photoView);
            Glide.with(photoView.getContext())
                    .load(mBitmap)
                    .into(photoView);
            mAttacher.update();

            // 获取ViewTreeObserver对象
            viewTreeObserver = photoView.getViewTreeObserver();
            // 监听视图树的状态改变
            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Same one-time status bar measurement as the URL pages use.
                            if (state_height == 0) {
                                // 获取状态栏的高度
                                Rect frame = new Rect();
                                getWindow().getDecorView()
                                        .getWindowVisibleDisplayFrame(frame);
                                // 获取状态栏高度
                                state_height = frame.top;
                            }
                        }
                    });
            mImageViewList.add(photoView);
        }
    }

    /**
     * The pages are the prebuilt PhotoViews, so each view object serves as its own key.
     * instantiateItem attaches the stored view and destroyItem detaches it, which lets the same
     * view be added again when the pager returns to that position.
     */
    private class GuideAdapter extends PagerAdapter {

        // 返回数据的个数
        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        // 判断当前的视图是否来自对象生成
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 初始化item布局，相当于getview
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = mImageViewList.get(position);
            container.addView(view);
            return view;
        }

        // 删除item拆除视图
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
