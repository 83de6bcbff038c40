/*
 * Shows a chat conversation in a RecyclerView, with two row layouts chosen by whether each message
 * isRebot. A user row shows the plain text, and tapping it puts that text back into the activity's
 * input. An answer row renders its text, or the part revealed so far, as Markdown, and adds copy
 * and retry actions. An answer flagged to show a search gets a NewV2View built into the row's
 * frame. Each such view is stored in mKeyWeb under the message id, and any earlier view for that
 * id is destroyed first, so a message has at most one. The adapter keeps the message list it is
 * given rather than copying it.
 */
package com.norvanex.modulechat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.modulewebExposed.views.NewV2View;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulechat.R;
import com.norvanex.modulechat.beans.ChatMessage;
import com.norvanex.modulechat.ui.ChatActivity;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.zzhoujay.markdown.MarkDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat rows: the user's questions on the right, the assistant's answers (Markdown) on the
 * left. An answer whose question should be searched shows the search sites under it (a NewV2View
 * kept per message id); a failed answer offers to ask again.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    /**
     * View type codes: 0 for the user's messages and 1 for answers. getItemViewType and
     * onCreateViewHolder must use the same codes.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_AI = 1;

    private final ChatActivity mActivity;
    private final List<ChatMessage> mMessages;
    /**
     * Not final because a search view's saveCache callback replaces it with the list it returns,
     * and rows bound later use that list.
     */
    private ArrayList<NewsV2Bean> mLocal;
    private final ArrayList<NewsV2Bean> mNet;
    /**
     * Search views by message id. bindWeb removes and destroys the earlier view for an id before
     * it stores the new one.
     */
    private final HashMap<Long, NewV2View> mKeyWeb = new HashMap<>();

    public ChatAdapter(ChatActivity activity, List<ChatMessage> messages, ArrayList<NewsV2Bean> local,
                       ArrayList<NewsV2Bean> net) {
        mActivity = activity;
        mMessages = messages;
        mLocal = local;
        mNet = net;
    }

    /**
     * The search views shown so far, by message id.
     */
    public HashMap<Long, NewV2View> getKeyWeb() {
        // Returns the map itself, so a caller's changes are seen by bindWeb.
        return mKeyWeb;
    }

    /**
     * The text view of the last row, or null when that row is not laid out.
     */
    public TextView getLastItemTextView(RecyclerView rv) {
        // A row that is off screen or not laid out gives a null holder, which fails the instanceof
        // test below and ends in null.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(getItemCount() - 1);
        if (holder instanceof Holder) {
            return ((Holder) holder).tv_message;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // isRebot true means an answer row.
        return mMessages.get(position).isRebot() ? TYPE_AI : TYPE_USER;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mMessages == null ? 0 : mMessages.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the view type, so a recycled holder is always of the same kind as the
        // row it is bound to.
        int layout = viewType == TYPE_AI ? R.layout.item_chat_ai : R.layout.item_chat_user;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ChatMessage message = mMessages.get(position);
        holder.iv_avatar.setImageResource(message.getAvatarResId());
        holder.tv_name.setText(message.getNickname());
        // User rows get only their text and tap-to-edit, and return before the answer-only setup
        // of copy, retry and search.
        if (!message.isRebot()) {
            holder.tv_message.setText(message.getMessage());
            holder.tv_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.setEditText(message.getMessage());
                }
            });
            return;
        }
        // getViewShowMsg holds the text to show. When it is empty, the answer is cut at
        // getShowTxtIndex. For example, "Hello world" with index 5 shows "Hello", and an index at
        // or past the length shows the whole text.
        String shown = message.getViewShowMsg();
        if (TextUtils.isEmpty(shown)) {
            // Still being revealed: the part shown so far.
            String full = message.getMessage();
            shown = message.getShowTxtIndex() < full.length()
                    ? full.substring(0, message.getShowTxtIndex()) : full;
        }
        holder.tv_message.setText(MarkDown.fromMarkdown(shown, null, holder.tv_message));
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole answer, not only the part shown so far.
                cm.setPrimaryClip(ClipData.newPlainText("chat", message.getMessage()));
                ToastUtil.showShortToast(mActivity, R.string.copysuccess);
            }
        });
        // Visibility is set on every bind because holders are recycled; a holder reused from a
        // failed answer would otherwise keep its retry button.
        holder.tv_retry.setVisibility(message.isError() ? View.VISIBLE : View.GONE);
        holder.tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks again using the question bound to this answer.
                mActivity.restry(message.getBindQue());
            }
        });
        bindWeb(holder, message);
    }

    private void bindWeb(Holder holder, ChatMessage message) {
        // The frame is emptied first so a recycled holder does not keep another message's search
        // view.
        holder.fl_web.removeAllViews();
        NewV2View old = mKeyWeb.remove(message.getId());
        if (old != null) {
            old.detory();
        }
        // No search view is shown when the message does not ask for one, its view is marked
        // destroyed, or no local list is held; the frame is hidden instead.
        if (!message.isShowWeb() || message.isViewDestory() || mLocal == null) {
            holder.fl_web.setVisibility(View.GONE);
            return;
        }
        holder.fl_web.setVisibility(View.VISIBLE);
        // The callback is created before the view it belongs to, so it reaches that view through
        // this one-element array, which is filled on the same line.
        final NewV2View[] web = new NewV2View[1];
        web[0] = new NewV2View(holder.fl_web, mActivity, new NewV2View.CallBack() {
            @Override
            public void saveCache(ArrayList<NewsV2Bean> list) {
                // Stores the returned list as the adapter's local list and feeds it back to this
                // view with the same net list and question.
                mLocal = list;
                web[0].setDataSource(mLocal, mNet, message.getBindQue());
            }

            @Override
            public void selectOne(int pos) {
                web[0].selectOne(pos);
            }

            @Override
            public void onSettle() {
            }

            @Override
            public void onProgress(int pro) {
            }
        });
        web[0].setDataSource(mLocal, mNet, message.getBindQue());
        // The newest view is registered under the message id and reported to the activity as the
        // current one, so the row bound last wins.
        mKeyWeb.put(message.getId(), web[0]);
        mActivity.setCurrentNewView(web[0]);
    }

    /**
     * Keeps the row's child views found once in the constructor, so binding does not search the
     * view tree each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_message;
        TextView tv_copy;
        TextView tv_retry;
        FrameLayout fl_web;

        Holder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_retry = itemView.findViewById(R.id.tv_retry);
            fl_web = itemView.findViewById(R.id.fl_web);
        }
    }
}
