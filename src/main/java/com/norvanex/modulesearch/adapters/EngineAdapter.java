/*
 * Binds each SearchEnigneBean to an engine_item row with its title and an icon, which is either
 * loaded by GlideLoadUtils or the default drawable. A tap reads the current tab's search title
 * through the UIController context, builds the engine's address for it, records the address and
 * words in AppAllUseUtil, then posts a sticky TOURL HomeActivityEvent. The constructor's context
 * must therefore be a UIController.
 */
package com.norvanex.modulesearch.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.R;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The strip of search engines under a search page: a tap searches the current tab's words again
 * with that engine. The context is the main screen (a UIController).
 */
public class EngineAdapter extends RecyclerView.Adapter<EngineAdapter.ViewHolder> {

    /**
     * Held as passed, not copied; binds, taps and getItemCount all read this same list.
     */
    private final ArrayList<SearchEnigneBean> mList;
    private final Context mContext;

    public EngineAdapter(ArrayList<SearchEnigneBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.engine_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SearchEnigneBean bean = mList.get(position);
        holder.tv_title.setText(bean.getTitle());
        // TextUtils.isEmpty also covers a null icon, so both cases get engine_default.
        if (TextUtils.isEmpty(bean.getIcon())) {
            holder.iv_icon.setImageResource(R.drawable.engine_default);
        } else {
            GlideLoadUtils.getInstance().glideLoad(mContext, bean.getIcon(), holder.iv_icon, 10);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from bind, so a row that
                // moved still maps to its current bean; NO_POSITION (-1) fails the check and is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    search(mList.get(pos));
                }
            }
        });
    }

    /**
     * Opens the engine's page for the current tab's search words in that tab; the words are kept
     * as the page's search title. Nothing happens without a tab or words.
     */
    void search(SearchEnigneBean bean) {
        // A context that is not a UIController throws ClassCastException here.
        TabsManagerImpls tabModel = ((UIController) mContext).getTabModel();
        YjWebViewImpls tab = tabModel == null ? null : tabModel.getCurrentTab();
        if (tab == null) {
            return;
        }
        String words = tab.getSearchTitle();
        if (TextUtils.isEmpty(words) || words.startsWith("http")) {
            return;
        }
        String url = bean.getSearchUrl(words);
        // The address and its words are recorded before the event is posted.
        AppAllUseUtil.getInstance().setTempSearchKeys(url, words);
        // Posted sticky, so a subscriber that registers later still receives the latest one.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
