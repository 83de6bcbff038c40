/*
 * Shows NewBookmarkBean rows in a RecyclerView. Entries without a URL are drawn as folders with a
 * child count. Entries with a URL are drawn as links with a favicon and, when a status map is
 * supplied, a colored HTTP status badge. Row clicks, long clicks and drag-handle touches are
 * forwarded to the CallBack by position or by view holder. The row list is held by reference, so
 * callers change it and then call one of the notify methods. The bookurls preference, read at
 * construction and in notifyDataSetInvalidated, decides whether a link's URL appears under its
 * title.
 */
package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookMarkAdapter extends RecyclerView.Adapter implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Receives the adapter's events: item clicks and long clicks by position, the drag handle's
     * press and release with its holder, and finishView once the direct-login message has been
     * handled.
     */
    public interface CallBack {
        void onItemClick(int pos);

        void onItemLongClick(int pos);

        void finishView();

        void onMove(ViewHolder viewHolder);

        void onMoveFinish(ViewHolder viewHolder);
    }

    CallBack callBackValue;

    private List<NewBookmarkBean> local_data_list;

    public LayoutInflater mInflater;

    /**
     * Whether link rows show their URL below the title. It mirrors the bookurls preference, but
     * setShowurl can override it until the next notifyDataSetInvalidated.
     */
    private boolean mShowurl;
    Context mContext, context;
    boolean mInSearch;
    /**
     * Status results keyed by bookmark id. It is null with the first constructor, and then no
     * status badges are drawn.
     */
    private HashMap<String, BookNetItem> mNetArr;

    public boolean isShowurl() {
        return mShowurl;
    }

    public void setShowurl(boolean mShowurl) {
        this.mShowurl = mShowurl;
    }

    public BookMarkAdapter(CallBack callback, Context context,
                           List<NewBookmarkBean> data) {
        callBackValue = callback;
        this.local_data_list = data;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.context = context;
        mShowurl = UserPreference.read("bookurls", false);
    }

    /**
     * Same as the first constructor but also takes the status map. Its values must be BookNetItem
     * instances, because the raw map is stored into the typed field without a check and each value
     * is cast when read.
     */
    public BookMarkAdapter(CallBack callback, Context context,
                           List<NewBookmarkBean> data, HashMap netArr) {
        callBackValue = callback;
        this.local_data_list = data;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.context = context;
        mShowurl = UserPreference.read("bookurls", false);
        mNetArr = netArr;
    }

    public HashMap<String, BookNetItem> getNetArr() {
        return mNetArr;
    }

    /**
     * Re-reads the bookurls preference before rebinding every row, so a changed URL display
     * setting takes effect. notifyDataSetInvalidated2 rebinds without re-reading it.
     */
    public synchronized void notifyDataSetInvalidated() {
        mShowurl = UserPreference.read("bookurls", false);
        super.notifyItemRangeChanged(0, local_data_list.size());
    }

    public synchronized void notifyDataSetInvalidated2() {
        super.notifyItemRangeChanged(0, local_data_list.size());
    }

    public NewBookmarkBean getItem(int position) {
        return local_data_list.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bookmark_row, null);
        return new BookMarkAdapter.ViewHolder(view);
    }

    /**
     * When true, incognito mode (any nonzero isOpenIncognitog value) also counts as night for text
     * colors; when false, only night mode does.
     */
    boolean nightWithIgnore = false;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // 绑定数据
        final ViewHolder vh = (ViewHolder) viewHolder;
        boolean night = false;
        if (nightWithIgnore) {
            if (BaseApplication.getAppContext().isNightMode()
                    || BaseApplication.getAppContext().isOpenIncognitog() != 0) {
                night = true;
            }
        } else {
            night = BaseApplication.getAppContext().isNightMode();
        }
        // Hidden first because holders are recycled; only a link that has an entry in mNetArr
        // shows it again below.
        vh.tv_status.setVisibility(View.GONE);
        // An empty URL marks a folder, which gets the folder icon, the arrow and a child count,
        // except the entry with id -2, whose count is left blank.
        if (TextUtils.isEmpty(local_data_list.get(position).getUrl())) {
            RequestOptions myOptions = new RequestOptions().skipMemoryCache(false);
            Glide.with(vh.thumbnailView.getContext())
                    .load(R.drawable.folder)
                    .apply(myOptions)
                    .into(vh.thumbnailView);
            vh.iv_go.setVisibility(View.VISIBLE);
            if (TextUtils.equals(local_data_list.get(position).getId(), "-2")) {
                vh.tv_num.setText("");
            } else
                vh.tv_num.setText("" + local_data_list.get(position).getChildNum());
            vh.tv_num.setVisibility(View.VISIBLE);
        } else {
            if (mNetArr != null) {
                String key = local_data_list.get(position).getId();
                if (mNetArr.containsKey(key)) {
                    BookNetItem netItem = mNetArr.get(key);
                    vh.tv_status.setVisibility(View.VISIBLE);
                    int codeI = netItem.getStatusCode();
                    // Codes map to colors by range: above 399 is red (404 shows #404 in red), 300
                    // to 399 yellow, 200 to 299 green, and 199 or lower, including 0, gray.
                    if (codeI > 399) {
                        vh.tv_status.setBackgroundResource(R.drawable.ignore_button_red);
                        vh.tv_status.setTextColor(mContext.getResources().getColor(R.color.red));
                    } else if (codeI > 299) {
                        vh.tv_status.setBackgroundResource(R.drawable.ignore_button_yellow);
                        vh.tv_status.setTextColor(mContext.getResources().getColor(R.color.holo_yellow_dark));
                    } else if (codeI > 199) {
                        vh.tv_status.setBackgroundResource(R.drawable.ignore_button_green);
                        vh.tv_status.setTextColor(mContext.getResources().getColor(R.color.button_green));
                    } else {
                        vh.tv_status.setBackgroundResource(R.drawable.ignore_button_gray);
                        vh.tv_status.setTextColor(Color.DKGRAY);
                    }
                    vh.tv_status.setText("#" + netItem.getStatusCode());
                    vh.tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured at bind time and passes the row view
                            // along to the network-code screen.
                            NewBookmarkBean newBookmarkBean = local_data_list.get(position);
                            IntentUtil.goNetCodeActivity(mContext, newBookmarkBean.getId(), vh.itemView);
                        }
                    });

                }

            }
            // The placeholder follows only the night-mode flag, not the incognito-aware night
            // value computed above.
            int default_icon = BaseApplication.getAppContext().isNightMode() ? R.drawable.net_white : R.drawable.net;
            String mianurl = local_data_list.get(position).getUrl();
            String img_url = local_data_list.get(position).getFavIconUrl();
            // fall back to an icon derived from the page url
            if (TextUtils.isEmpty(img_url)) {
                img_url = UrlUtils.getIconByUrlNet(mianurl);
            }
            // If neither the bookmark nor UrlUtils yields an icon URL, the default icon is set
            // directly instead of going through Glide.
            if (!TextUtils.isEmpty(img_url)) {
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(default_icon)
                        .error(default_icon)
                        .skipMemoryCache(false);

                Glide.with(vh.thumbnailView.getContext())
                        .load(img_url)
                        .apply(myOptions)
                        .into(vh.thumbnailView);
            } else {
                vh.thumbnailView.setImageResource(default_icon);
            }
            vh.iv_go.setVisibility(View.GONE);
            vh.tv_num.setText("");
            vh.tv_num.setVisibility(View.GONE);
        }
        // Delete mode replaces the arrow with a checkbox that mirrors isIncheck, and shows the
        // drag handle only outside search. Outside delete mode both are hidden, so recycled rows
        // reset.
        if (local_data_list.get(position).isIndelete()) {
            vh.iv_go.setVisibility(View.GONE);
            vh.acb_select.setVisibility(View.VISIBLE);
            vh.acb_select.setChecked(local_data_list.get(position).isIncheck());
            if (!mInSearch)
                vh.iv_move.setVisibility(View.VISIBLE);
        } else {
            vh.acb_select.setVisibility(View.GONE);
            vh.iv_move.setVisibility(View.GONE);
        }
        // Pressing the handle starts a move through onMove, and release or cancel ends it through
        // onMoveFinish. Returning false lets the touch reach the click listener below, which also
        // calls onMove.
        vh.iv_move.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    callBackValue.onMove(vh);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    callBackValue.onMoveFinish(vh);
                }
                return false;
            }
        });
        vh.iv_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackValue.onMove(vh);

            }
        });
        // The tag carries the holder's adapter position, which onClick and onLongClick read back
        // and pass to the CallBack. The adapter itself is the listener for every row.
        vh.ll_root.setTag(viewHolder.getAdapterPosition());
        vh.ll_root.setOnClickListener(this);
        vh.ll_root.setOnLongClickListener(this);
        // The title is parsed as HTML. Any exception while setting the title or the URL only hides
        // the URL line.
        try {
            vh.tv__Title.setText(Html.fromHtml(local_data_list.get(position).getTitle()));
            if (mShowurl && !TextUtils.isEmpty(local_data_list.get(position).getUrl())) {
                vh.tv_intro.setText(local_data_list.get(position).getUrl());
                vh.tv_intro.setVisibility(View.VISIBLE);
            } else {
                vh.tv_intro.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            vh.tv_intro.setVisibility(View.GONE);
        }

        // Night mode draws all three texts white; otherwise the title is black and the URL and
        // count are gray.
        if (night) {
            vh.tv__Title.setTextColor(Color.WHITE);
            vh.tv_intro.setTextColor(Color.WHITE);
            vh.tv_num.setTextColor(Color.WHITE);
        } else {
            vh.tv__Title.setTextColor(Color.BLACK);
            vh.tv_intro.setTextColor(Color.GRAY);
            vh.tv_num.setTextColor(Color.GRAY);
        }
    }

    /**
     * Message 5 closes the tip dialog and shows a failure message, which requires mContext to be
     * an AppCompatActivity. Message 3 posts a sticky DIRECTLOGIN event to the home screen and asks
     * the CallBack to close the view. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    TipDialog.dismiss();
                    MessageDialog.show((AppCompatActivity) mContext,
                            mContext.getString(R.string.tip),
                            mContext.getResources().getString(R.string.fail));
                    break;
                case 3:
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                    callBackValue.finishView();
                    break;
            }
        }

    };



    /**
     * Ids are plain positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return local_data_list.size();
    }


    private UserMsgBean mUserInfo = UserUtil.getUserInfo();

    /**
     * Only the row root is handled: its long click is consumed and forwarded, while other views
     * return false so the event is not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.ll_root) {
            int pos = (int) view.getTag();
            callBackValue.onItemLongClick(pos);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_root) {
            int pos = (int) view.getTag();
            callBackValue.onItemClick(pos);
        }
    }

    public List<NewBookmarkBean> getData() {
        return local_data_list;
    }

    /**
     * Caches the row's child views once per inflated bookmark_row, so binding does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv__Title, tv_intro, tv_num, tv_status;

        ImageView thumbnailView, iv_go;

        View iv_move, ll_root;

        AppCompatCheckBox acb_select;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv__Title = itemView.findViewById(R.id.tv__Title);
            this.thumbnailView = itemView.findViewById(R.id.iv_Thumbnail);
            this.iv_go = itemView.findViewById(R.id.iv_go);
            this.tv_intro = itemView.findViewById(R.id.tv_intro);
            this.acb_select = itemView.findViewById(R.id.acb_select);
            this.ll_root = itemView.findViewById(R.id.ll_root);
            this.iv_move = itemView.findViewById(R.id.iv_move);
            this.tv_num = itemView.findViewById(R.id.tv_num);
            this.tv_status = itemView.findViewById(R.id.tv_status);
        }

    }

    /**
     * Search mode keeps the drag handle hidden even in delete mode; the change takes effect at the
     * next bind.
     */
    public void setInSearch(boolean inSearch) {
        mInSearch = inSearch;
    }

    public void setBlockWithIgnore(boolean nightWithIgnore) {
        this.nightWithIgnore = nightWithIgnore;
    }

}
