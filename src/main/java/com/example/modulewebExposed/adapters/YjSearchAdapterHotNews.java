/*
 * Binds a list of search result beans to recycled rows in a pull-to-refresh list, one row per
 * bean. getView inflates a themed layout only when no view is recycled and keeps the child views
 * in a ViewHolder stored as the view's tag. It then sets the background, title colour, HTML title
 * and intro, trimmed bottom text, an optional rounded thumbnail and an optional small icon drawn
 * left of the bottom text. Short taps on the text views and on the thumbnail pass the row URL to
 * the shared callback. Long presses on a text view record that view in mTv_current and open
 * charge's bottom menu, whose actions read the same row by position.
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
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.FreeCopyTextView;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.pullListView.PulmBaseAdapter;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulesearch.R;
import com.norvanex.moduletheme.ThemeAppUtil;

import java.util.List;

public class YjSearchAdapterHotNews extends PulmBaseAdapter {

    @Override
    public int getCount() {
        // The row count comes from the list passed to the constructor, which is kept by reference
        // and not copied, so the caller's changes to that list change what the adapter reports.
        return data_list.size();
    }

    private List<YjSearchResultBean> data_list;
    public LayoutInflater mInflater;
    Context mContext;
    /**
     * Receives the row URL on short taps, plus the new-page, share and short-link actions chosen
     * in charge's menu.
     */
    private final YjSearchAdapter.Callback mCb1;
    private final int mWhiteColor;
    private final int mBlackcolor;
    /**
     * 80dp converted to pixels once here; getView uses it as the intro offset only while the
     * thumbnail is visible.
     */
    private int mLeft;
    private final int mTitle_color;
    private final int mBottom_color;

    public YjSearchAdapterHotNews(Context context, List<YjSearchResultBean> data_list, YjSearchAdapter.Callback callback) {
        this.data_list = data_list;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mCb1 = callback;
        // mWhiteColor is the title colour in night mode for themes other than 0, and mBlackcolor
        // is the row background in night mode.
        mWhiteColor = Color.parseColor("#728195");
        mBlackcolor = Color.parseColor("#202327");
        mLeft = ViewUtil.dp2px(80);
        // Used as the title colour whenever the app theme is 0, regardless of night mode.
        mTitle_color =  Color.parseColor("#1558d6");
        mBottom_color =  Color.parseColor("#3c4043");
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    private int choosePos;

    public int getChoosePos() {
        return choosePos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in its tag, so findViewById runs only once
        // for each inflated view. ThemeAppUtil picks the layout, so every layout it can return
        // must contain all six ids.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, ThemeAppUtil.getInstance().getSearchItem(), null);
            holder = new ViewHolder();
            holder.tv_title = (FreeCopyTextView) convertView.findViewById(R.id.tv_title);
            holder.tv_intro = (FreeCopyTextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_bottom = (FreeCopyTextView) convertView.findViewById(R.id.tv_bottom);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_seevip = (TextView) convertView.findViewById(R.id.tv_seevip);
            holder.status_btn = convertView.findViewById(R.id.status_btn);
            convertView.setTag(holder);
        }
        // All binding is inside one try. Any exception stops the rest of this row's binding,
        // prints a stack trace, and the view is still returned as far as it was bound.
        try {
            // The exact class is compared, so only a root that is exactly MimicryLinnerLayout gets
            // the inner colour. Any other root, including a subclass, is cast to CardView.
            if (convertView.getClass() == MimicryLinnerLayout.class) {
                ((MimicryLinnerLayout) convertView).setInnerColor(BaseApplication.getAppContext().isNightMode() ? mBlackcolor : Color.parseColor("#f5f5f5"));
            } else {
                ((CardView) convertView).setCardBackgroundColor(BaseApplication.getAppContext().isNightMode() ? mBlackcolor : Color.WHITE);
            }
            // Anonymous listeners need an effectively final reference, and holder is assigned in
            // both branches.
            ViewHolder holderFinal = holder;
            // Listeners are installed again on every bind so that they capture this position. A
            // recycled row would otherwise act on the row it showed before.
            holder.tv_intro.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Set before charge runs, so that menu option 0 opens the selection on the
                    // view that was actually pressed.
                    mTv_current = holderFinal.tv_intro;
                    charge(position);
                    return true;
                }
            });
            // A single callback instance serves the title, the intro and the bottom text, so a
            // short tap on any of them sends this row's URL.
            FreeCopyTextView.Callback callback = new FreeCopyTextView.Callback() {
                @Override
                public void onShort() {
                    mCb1.callback(data_list.get(position).getUrl());
                }
            };
            holder.tv_intro.setCallBack(callback);

            // These reset recycled views: the intro is capped at 5 lines, and the VIP label and
            // status button are hidden for every hot-news row.
            holder.tv_intro.setMaxLines(5);
            holder.tv_seevip.setVisibility(View.GONE);
            holder.status_btn.setVisibility(View.GONE);
            if(BaseApplication.getAppContext().getAppTheme() == 0)
            {
                holder.tv_title.setTextColor(mTitle_color);
            }
            else
            {
                holder.tv_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? mWhiteColor : Color.BLACK);
            }

            // The title and intro may contain HTML markup. A null bottom text is shown as empty
            // and a null image URL hides the thumbnail.
            holder.tv_title.setText(Html.fromHtml(data_list.get(position).getTitle()));
            holder.tv_intro.setText(Html.fromHtml(data_list.get(position).getIntroduction()));
            holder.tv_bottom.setText(data_list.get(position).getBottom() == null ? "" : data_list.get(position).getBottom().trim());
            // A whitespace-only URL counts as empty too; for example "  " trims to "" and the
            // thumbnail is hidden.
            if (TextUtils.isEmpty(data_list.get(position).getImgurl()) || TextUtils.isEmpty(data_list.get(position).getImgurl().trim())) {
                holder.iv_img.setVisibility(View.GONE);
            } else {
                holder.iv_img.setVisibility(View.VISIBLE);
                // The thumbnail is rounded by GlideRoundTransform with 15, and the same mipmap is
                // shown while loading and on error.
                RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(mContext, 15));
                options = options.error(R.mipmap.web_inloading).placeholder(R.mipmap.web_inloading);
                Glide.with(holder.iv_img.getContext())
                        .load(data_list.get(position).getImgurl().trim())
                        .apply(options)
                        .into(holder.iv_img);
                // A tap on the thumbnail does the same as a short tap on the text. A long press
                // instead opens the image URL itself in a full-screen web view.
                holder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCb1.callback(data_list.get(position).getUrl());
                    }
                });
                holder.iv_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // mContext is cast to AppCompatActivity here and in charge, so the adapter
                        // must be created with an activity context.
                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                            @Override
                            public void onBind(FullScreenDialog dialog, View v) {
                                SysWebView webView = v.findViewById(R.id.webView);
                                webView.initWebViewSettings();
                                webView.loadUrl(data_list.get(position).getImgurl().trim());
                            }
                        }).setOkButton("关闭", new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        }).setTitle("图像");
                        return true;
                    }
                });
            }

            // Clearing the Glide request on tv_bottom stops an icon load started for this view's
            // previous row. Such a load could otherwise finish late and set a stale icon.
            if (TextUtils.isEmpty(data_list.get(position).getIcon())) {
                Glide.with(holder.tv_bottom.getContext()).clear(holder.tv_bottom);
                holder.tv_bottom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                // The icon is decoded at 15dp square with 2px rounded corners, and only the
                // retrieved source data is cached on disk.
                RoundedCorners roundedCorners = new RoundedCorners(2);
                RequestOptions options3 = RequestOptions.bitmapTransform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.DATA)
                        .override(ViewUtil.dp2px(15), ViewUtil.dp2px(15));
                // A ViewTarget is used because the image becomes a compound drawable, not
                // ImageView content. The target also attaches the request to tv_bottom, which is
                // what the clear call above acts on.
                Glide.with(holder.tv_bottom.getContext())
                        .load(data_list.get(position).getIcon())
                        .apply(options3)
                        .into(new ViewTarget<TextView, Drawable>(holder.tv_bottom) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The icon is placed as the left drawable, 6dp away from the text.
                                holderFinal.tv_bottom.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);//为DrawableLeft设置图片
                                holderFinal.tv_bottom.setCompoundDrawablePadding(ViewUtil.dp2px(6));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // Blanking the icon URL in the bean makes later binds of this row
                                // take the no-icon branch instead of retrying the failed load.
                                data_list.get(position).setIcon("");
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }
            // This relies on the thumbnail visibility set above, so this step must stay after the
            // image branch.
            if (holder.iv_img.getVisibility() == View.VISIBLE) {
                holder.tv_intro.setOff(mLeft);
            } else {
                holder.tv_intro.setOff(0);
            }
            // The title and bottom text get the same short-tap callback and long-press menu as the
            // intro, each recording itself as mTv_current.
            holder.tv_title.setCallBack(callback);
            holder.tv_title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mTv_current = holderFinal.tv_title;
                    charge(position);
                    return true;
                }
            });
            holder.tv_bottom.setCallBack(callback);
            holder.tv_bottom.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mTv_current = holderFinal.tv_bottom;
                    charge(position);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * The most recently long-pressed text view. This one field is shared by all rows and read only
     * by menu option 0.
     */
    private FreeCopyTextView mTv_current;

    /**
     * Shows a six-item bottom menu titled with the row URL. Each case index matches the position
     * in the string array, so reordering the array means reordering the cases.
     */
    private void charge(int position) {
        BottomMenu.show((AppCompatActivity) mContext, new String[]{mContext.getString(R.string.freecopy), mContext.getString(R.string.newpageopen), mContext.getString(R.string.segment_copy), mContext.getString(R.string.copy_url), mContext.getString(R.string.share), mContext.getString(R.string.creatduan)}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                switch (index) {
                    case 0:
                        mTv_current.showSelectView();
                        break;
                    case 1:
                        mCb1.onNew(data_list.get(position).getUrl());
                        break;
                    case 2:
                        try {
                            // The tags are stripped from the title and intro joined without a
                            // separator. Failures are caught so that a menu click cannot throw out
                            // of the listener.
                            IntentUtil.goBigBong(mContext, MyUtils.delHTMLTag(data_list.get(position).getTitle() + data_list.get(position).getIntroduction()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 3:
                        ApplicationUtils.copyTextToClipboard(mContext, data_list.get(position).getUrl(), mContext.getString(R.string.copysuccess));
                        break;
                    case 4:
                        // Unlike the other actions, share gets no row data from the adapter.
                        mCb1.share();
                        break;
                    case 5:
                        mCb1.getDuanLian(data_list.get(position).getUrl());
                        break;
                }

            }
        }).setTitle(data_list.get(position).getUrl());
    }


    /**
     * Holds the row's child views so that rebinding a recycled view needs no lookups.
     */
    static class ViewHolder {
        ImageView iv_img;
        FreeCopyTextView tv_title;

        FreeCopyTextView tv_bottom;

        FreeCopyTextView tv_intro;
        TextView tv_seevip;

        TextView status_btn;

    }

}
