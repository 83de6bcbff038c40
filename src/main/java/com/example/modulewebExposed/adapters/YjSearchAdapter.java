/*
 * Binds search result beans into list rows and picks, for each row, which action buttons show from
 * its title or bottom text. getView reuses rows through a ViewHolder tag, sets the background and
 * title colors from the theme and night mode, loads the thumbnail and the bottom icon with Glide,
 * and wires click and long-click listeners. A short tap on the title, intro or bottom text, or a
 * tap on the image, hands the row URL to Callback.callback. A long press records the pressed text
 * view in mTv_current and then opens the menu built in charge, whose handlers read that field. On
 * rows whose bottom text holds the ya_1 text, a toggle flips the bean weight and calls
 * DingyueBack.
 */
package com.example.modulewebExposed.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.events.DownloadEvent;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.QuickEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.FreeCopyTextView;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.pullListView.PulmBaseAdapter;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.R;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the caller's list by reference and copies nothing, so the weight and icon changes made
 * here are seen by the caller and by later binds.
 */
public class YjSearchAdapter extends PulmBaseAdapter {
    public LayoutInflater mInflater;
    Context mContext;
    /**
     * Every listener looks up its bean by the position captured at bind time, so it reads
     * whichever bean sits at that index when it fires.
     */
    private List<YjSearchResultBean> data_list;
    private final Callback mCb1;
    private final DingyueBack mDycb;


    /**
     * Row background in night mode.
     */
    private final int mBlackcolor;
    /**
     * Title color in night mode, used only when the app theme is not 0.
     */
    private final int mWhiteColor;

    /**
     * Each long-press listener sets this just before calling charge, so menu item 0 opens
     * selection on the text view pressed last. It is null until the first long press.
     */
    private FreeCopyTextView mTv_current;

    private int choosePos;

    public int getChoosePos() {
        return choosePos;
    }


    /**
     * Pixel value of 80 dp, computed once in the constructor through ViewUtil.dp2px.
     */
    private int mLeft;
    /**
     * Title color for app theme 0, used in both day and night mode.
     */
    private final int mTitle_color;
    private final int mBottom_color;



    /**
     * Both callbacks are called from listeners without null checks, so cb must be non-null for any
     * tap, and dycb must be non-null for rows that get the toggle. data must be non-null because
     * getCount reads its size.
     */
    public YjSearchAdapter(Context context, List<YjSearchResultBean> data, Callback cb,
                           DingyueBack dycb) {
        this.data_list = data;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mCb1 = cb;
        mDycb = dycb;
        mWhiteColor = Color.parseColor("#728195");
        mBlackcolor = Color.parseColor("#202327");

        mLeft = ViewUtil.dp2px(80);

        mTitle_color = Color.parseColor("#1558d6");
        mBottom_color = Color.parseColor("#3c4043");

    }


    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public YjSearchResultBean getItem(int i) {
        return data_list.get(i);
    }

    /**
     * Returns the position itself, so an id follows the slot in the list, not the bean.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled row still carries the visibility, text and listeners of its last bind. That is
     * why setMaxLines is reset to 5 on each bind and why every button branch below sets the
     * visibility of both buttons.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder1;
        // A convertView always carries a ViewHolder tag, because rows are only ever inflated in
        // the branch below, which sets that tag.
        if (convertView != null) {
            view = convertView;
            holder1 = (ViewHolder) view.getTag();
        } else {
            // The layout comes from the theme, so its root may be a MimicryLinnerLayout or a
            // CardView. The background step below casts it to one of these two.
            view = View.inflate(mContext, ThemeAppUtil.getInstance().getSearchItem(), null);
            holder1 = new ViewHolder();
            holder1.tv_title = (FreeCopyTextView) view.findViewById(R.id.tv_title);
            holder1.tv_intro = (FreeCopyTextView) view.findViewById(R.id.tv_intro);
            holder1.tv_bottom = (FreeCopyTextView) view.findViewById(R.id.tv_bottom);
            holder1.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder1.tv_seevip = view.findViewById(R.id.tv_seevip);
            holder1.status_btn = view.findViewById(R.id.status_btn);
            view.setTag(holder1);
        }
        // Bean strings are used without null checks. A null title or bottom throws into the catch
        // below, and the row is returned with only the steps before the failure applied.
        try {

            // Only the exact class matches here; any other root is cast to CardView.
            if (view.getClass() == MimicryLinnerLayout.class) {
                ((MimicryLinnerLayout) view).setInnerColor(BaseApplication.getAppContext().isNightMode() ? mBlackcolor : Color.parseColor("#f5f5f5"));
            } else {
                ((CardView) view).setCardBackgroundColor(BaseApplication.getAppContext().isNightMode() ? mBlackcolor : Color.WHITE);
            }

            // Each bind installs new listeners that capture this bind's position, replacing the
            // ones from the row's earlier position.
            holder1.tv_intro.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mTv_current = holder1.tv_intro;
                    charge(position);
                    return true;
                }
            });

            // One short-tap callback is shared by the intro, title and bottom text, and each of
            // them opens the row URL.
            FreeCopyTextView.Callback callback = new FreeCopyTextView.Callback() {
                @Override
                public void onShort() {
                    mCb1.callback(data_list.get(position).getUrl());
                }
            };
            holder1.tv_intro.setCallBack(callback);
            // Reset on every bind because the fast_cha branch raises it to 40 and rows are
            // recycled.
            holder1.tv_intro.setMaxLines(5);

            // The branches are tried in order and the first match wins. A row at index 81 hides
            // both buttons even if its title holds the search_1 text. A title holding both the
            // search_1 and app_down texts takes the search_1 branch.
            if (position > 80) {
                holder1.tv_seevip.setVisibility(View.GONE);
                holder1.status_btn.setVisibility(View.GONE);
            } else if (data_list.get(position).getTitle().contains(mContext.getString(R.string.search_1))) {
                holder1.status_btn.setVisibility(View.VISIBLE);
                holder1.status_btn.setText(R.string.video_ku);
                holder1.status_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder1.tv_seevip.setVisibility(View.VISIBLE);
                holder1.tv_seevip.setText(R.string.see_more);
                holder1.tv_seevip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (data_list.get(position).getTitle().contains(mContext.getString(R.string.fast_cha))) {
                holder1.status_btn.setVisibility(View.GONE);
                holder1.tv_seevip.setVisibility(View.GONE);
                holder1.tv_intro.setMaxLines(40);
            } else if (data_list.get(position).getTitle().contains(mContext.getString(R.string.app_down))) {
                holder1.status_btn.setVisibility(View.VISIBLE);
                holder1.tv_seevip.setText(R.string.see_more);
                holder1.status_btn.setText(R.string.quit_down);
                holder1.status_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file name is MyUtils.delHTMLTag applied to the title, with every
                        // occurrence of the app_down text removed and .apk appended. The event
                        // carries the row URL to any EventBus subscriber.
                        DownloadEvent downloadEvent = new DownloadEvent();
                        downloadEvent.setName(MyUtils.delHTMLTag(data_list.get(position)
                                .getTitle()).replace(mContext.getString(R.string.app_down), "") + ".apk");
                        downloadEvent.setUrl(data_list.get(position).getUrl());
                        EventBus.getDefault().post(downloadEvent);
                    }
                });
                holder1.tv_seevip.setVisibility(View.GONE);
            } else if (data_list.get(position).getBottom().contains(mContext.getString(R.string.ya_1))) {
                holder1.tv_seevip.setVisibility(View.VISIBLE);

                // Weight -1 shows ya_2, and a tap sets the weight to 99 and calls
                // forMateDingyueList. Any other weight shows ya_3, and a tap resets it to -1 and
                // calls closeDingyueList.
                if (data_list.get(position).getWeight() == -1) {
                    holder1.tv_seevip.setText(R.string.ya_2);
                    holder1.tv_seevip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The weight changes before the callback, but the button text is not
                            // touched here; it follows the new weight on the next bind of this
                            // row.
                            data_list.get(position).setWeight(99);
                            mDycb.forMateDingyueList(data_list.get(position).getBottom()
                                    .replace(mContext.getString(R.string.ya_1), ""), position);
                        }
                    });
                } else {
                    holder1.tv_seevip.setText(R.string.ya_3);
                    holder1.tv_seevip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data_list.get(position).setWeight(-1);
                            mDycb.closeDingyueList(data_list.get(position).getBottom().replace(mContext.getString(R.string.ya_1), ""), position);
                        }
                    });
                }
                holder1.status_btn.setVisibility(View.GONE);
            } else {
                holder1.tv_seevip.setVisibility(View.GONE);
                holder1.status_btn.setVisibility(View.GONE);
            }

            // Theme 0 keeps one fixed title color; other themes choose between the two colors by
            // night mode.
            if (BaseApplication.getAppContext().getAppTheme() == 0) {
                holder1.tv_title.setTextColor(mTitle_color);
            } else {
                holder1.tv_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? mWhiteColor : Color.BLACK);
            }


            // Title and intro are parsed as HTML, while the bottom text is set as plain trimmed
            // text, so any markup in it shows literally.
            holder1.tv_title.setText(Html.fromHtml(data_list.get(position).getTitle()));
            holder1.tv_intro.setText(Html.fromHtml(data_list.get(position).getIntroduction()));
            holder1.tv_bottom.setText(data_list.get(position).getBottom().trim());
            
            // The image is hidden when its URL is missing or blank after trimming or when the no-image
            // setting is on.
            if (TextUtils.isEmpty(data_list.get(position).getImgurl()) || TextUtils.isEmpty(data_list.get(position).getImgurl().trim()) || AppAllUseUtil.getInstance().isNoimg()) {
                holder1.iv_img.setVisibility(View.GONE);
            } else {
                holder1.iv_img.setVisibility(View.VISIBLE);
                // Loads the same trimmed URL that the long-press viewer opens.
                GlideLoadUtils.getInstance().glideLoad(holder1.iv_img.getContext(),
                        data_list.get(position).getImgurl().trim(), holder1.iv_img, 15);

                holder1.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCb1.callback(data_list.get(position).getUrl());
                    }
                });
                holder1.iv_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press opens the image URL in a full-screen web view. The cast
                        // requires the adapter to be built with an AppCompatActivity context.
                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview,
                                new FullScreenDialog.OnBindView() {
                                    @Override
                                    public void onBind(FullScreenDialog dialog, View v) {
                                        SysWebView webView = ((SysWebView) v.findViewById(R.id.webView));
                                        webView.initWebViewSettings();
                                        webView.loadUrl(data_list.get(position).getImgurl().trim());
                                    }
                                }).setOkButton(R.string.close, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        }).setTitle("PICTURE");
                        return true;
                    }
                });
            }
            // Clearing the Glide request on the bottom text stops a load started for this row's
            // earlier bean from setting its drawable later. The drawable is then removed and the
            // intro offset reset.
            if (TextUtils.isEmpty(data_list.get(position).getIcon())) {
                Glide.with(holder1.tv_bottom.getContext()).clear(holder1.tv_bottom);
                holder1.tv_bottom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder1.tv_intro.setOff(0);
            } else {
                // The icon loads into a custom ViewTarget because the drawable goes into the text
                // view's left compound slot, not an ImageView. It is scaled to 15 dp square,
                // rounded with a 2 px radius, and its source data is cached on disk.
                RoundedCorners roundedCorners = new RoundedCorners(2);

                RequestBuilder<Drawable> builder = Glide.with(holder1.tv_bottom.getContext()).load(data_list.get(position).getIcon());
                builder.apply(RequestOptions
                        .bitmapTransform(roundedCorners)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .override(ViewUtil.dp2px(15), ViewUtil.dp2px(15))
                )
                        .into(new ViewTarget<TextView, Drawable>(holder1.tv_bottom) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {

                                holder1.tv_bottom.setCompoundDrawablesWithIntrinsicBounds(resource, null
                                        , null, null);
                                holder1.tv_bottom.setCompoundDrawablePadding(
                                        ViewUtil.dp2px(6));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // Forget the icon so later binds skip the failed load
                                data_list.get(position).setIcon("");
                                // The row's drawable is not changed here, and the emptied icon
                                // takes the clearing branch above on this row's next bind.
                                super.onLoadFailed(errorDrawable);

                            }
                        });
                // The intro offset is 80 dp when the row has an icon and a shown image, else 0.
                if (holder1.iv_img.getVisibility() == View.VISIBLE) {
                    holder1.tv_intro.setOff(mLeft);

                } else {
                    holder1.tv_intro.setOff(0);
                }
            }
            // Title and bottom share the intro's tap callback and long-press menu; they differ
            // only in which view mTv_current records.
            holder1.tv_title.setCallBack(callback);
            holder1.tv_title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mTv_current = holder1.tv_title;
                    charge(position);
                    return true;
                }
            });
            holder1.tv_bottom.setCallBack(callback);
            holder1.tv_bottom.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mTv_current = holder1.tv_bottom;
                    charge(position);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Runs on each long press. It asks the host activity to prepare and show a popup for the row
     * URL, then shows a bottom menu whose indexes follow the order the labels are added. mContext
     * must be a HomeActivityImpl and an AppCompatActivity, and a failed cast here is not caught.
     */
    private void charge(int position) {

        ((HomeActivityImpl) mContext).initYuLan();
        ((HomeActivityImpl) mContext).showPopupWindow(data_list.get(position).getUrl());
        // Labels from freecopy at index 0 to jubao at index 6, matching the switch cases by index.
        ArrayList<CharSequence> objects = new ArrayList<>();
        objects.add(mContext.getString(R.string.freecopy));
        objects.add(mContext.getString(R.string.newpageopen));
        objects.add(mContext.getString(R.string.segment_copy));
        objects.add(mContext.getString(R.string.copy_url));
        objects.add(mContext.getString(R.string.share));
        objects.add(mContext.getString(R.string.creatduan));
        objects.add(mContext.getString(R.string.jubao));
        BottomMenu.show((AppCompatActivity) mContext, objects, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // Posted sticky for every choice, so a subscriber that registers later still
                // receives the latest one.
                EventBus.getDefault().postSticky(new QuickEvent(10));
                switch (index) {
                    case 0:
                        // Uses the view recorded by the long press that opened this menu.
                        mTv_current.showSelectView();
                        break;
                    case 1:
                        mCb1.onNew(data_list.get(position).getUrl());
                        break;
                    case 2:
                        try {
                            // Passes the title plus the introduction with MyUtils.delHTMLTag
                            // applied. Any exception from this is printed and ignored.
                            IntentUtil.goBigBong(mContext, MyUtils
                                    .delHTMLTag(data_list.get(position).getTitle()
                                            + data_list.get(position)
                                            .getIntroduction()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        ApplicationUtils.copyTextToClipboard(mContext, data_list.get(position).getUrl()
                                , mContext.getString(R.string.copysuccess));
                        break;
                    case 4:

                        // Passes the raw bean strings to goPoster, not run through delHTMLTag as
                        // in case 2.
                        try {
                            ((HomeActivityImpl) mContext).goPoster(mContext,
                                    data_list.get(position).getTitle(),
                                    data_list.get(position).getIntroduction(),
                                    data_list.get(position).getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        mCb1.getDuanLian(data_list.get(position).getUrl());

                        break;
                    case 6:
                        // Weight 200 selects a dialog whose handler builds a site query from the
                        // string UrlUtils.getHost returns and posts it in a sticky NEWINTENT
                        // event. Any other weight, including the -1 and 99 set by the toggle, gets
                        // a dialog whose handler takes no action.
                        if (data_list.get(position).getWeight() == 200) {
                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip,
                                    R.string.baidujubao,
                                    new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            try {
                                                // Any failure in getting the host or posting is
                                                // printed, and the handler still returns false.
                                                String host = UrlUtils.getHost(data_list.get(position).getUrl());
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT,
                                                        "LightApp", "https://www.baidu.com/s?wd=" + "site%3A" + host));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    });
                        } else {
                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip,
                                    R.string.dingyuejubao,

                                    new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {

                                            return false;
                                        }

                                    });
                        }
                        break;
                    case 7:
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.YULAN, data_list.get(position).getUrl()));
                        break;
                }
            }
        });
    }


    /**
     * Stored as the row's tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        FreeCopyTextView tv_title;
        FreeCopyTextView tv_intro;
        FreeCopyTextView tv_bottom;
        ImageView iv_img;
        TextView tv_seevip;
        TextView status_btn;
    }

    /**
     * Implemented by the host. The adapter calls only callback, onNew and getDuanLian, and each of
     * them receives the row URL.
     */
    public interface Callback {
        void callback(String text);

        void onProgress(int progress);

        void onpageStart();

        void onpageFinish();

        void onNew(String url);

        void getDuanLian(String url);

        void share();
    }

    /**
     * The keyword argument is the row's bottom text with the ya_1 label removed, and position is its
     * index in the list.
     */
    public interface DingyueBack {
        void forMateDingyueList(String keyword, int position);

        void closeDingyueList(String keyword, int position);
    }
}
