/*
 * Shows a horizontal strip of picture-and-label entries, built in code, with one entry marked by
 * accent-coloured text and a rounded frame. mSelectIndex is the shared state: setSelectIndex and a
 * tap change it, onBindViewHolder reads it to paint each row, and a tap asks CallBack before
 * moving the mark. Calling setRecyView after the index is set lets the strip scroll to the marked
 * entry.
 */
package com.norvanex.modulebase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;

/**
 * A horizontal row of pictures with labels, one of them marked as chosen. Tapping another asks
 * the CallBack; the mark moves only when it answers true.
 */
public class SelectHorAdapter extends RecyclerView.Adapter<SelectHorAdapter.Holder> {
    private final ArrayList<IntStringBean> mList;
    private final Context mContext;
    private final CallBack mCallBack;
    /**
     * Index of the marked entry. It starts at 0, so the first entry is marked until setSelectIndex
     * is called, and a value outside the list marks no entry.
     */
    private int mSelectIndex;
    /**
     * Set only by setRecyView; while it is null, a tap moves the mark without scrolling.
     */
    private RecyclerView mRecyclerView;

    public SelectHorAdapter(ArrayList<IntStringBean> list, Context context, CallBack callBack) {
        mList = list;
        mContext = context;
        mCallBack = callBack;
    }

    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
        // Rebinds every row, because the row that was marked before is not known here.
        notifyDataSetChanged();
    }

    /** The list showing this adapter; it is scrolled to the chosen entry. */
    public void setRecyView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The range check keeps an unset or stale index from scrolling; for example, index 5 in a
        // list of 3 entries is skipped.
        if (mSelectIndex >= 0 && mSelectIndex < mList.size()) {
            recyclerView.scrollToPosition(mSelectIndex);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are in dp turned into pixels: at density 2.0 the padding is 12 px and the picture
        // is 180 by 320 px.
        int pad = (int) (6 * density);
        root.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(mContext);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams((int) (90 * density), (int) (160 * density)));
        TextView text = new TextView(mContext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setGravity(Gravity.CENTER);
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(root, image, text);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        IntStringBean bean = mList.get(position);
        holder.image.setImageResource(bean.getKey());
        holder.text.setText(bean.getValue());
        boolean night = BaseApplication.getAppContext() != null && BaseApplication.getAppContext().nightMode;
        boolean selected = position == mSelectIndex;
        int accent = Color.rgb(0x21, 0x96, 0xf3);
        // Unmarked labels follow the night flag: white at night, black otherwise.
        holder.text.setTextColor(selected ? accent : (night ? Color.WHITE : Color.BLACK));
        // A new frame is made on every bind, and an unmarked row gets a transparent stroke, so a
        // reused holder loses the mark it showed before.
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(6 * mContext.getResources().getDisplayMetrics().density);
        frame.setStroke((int) (2 * mContext.getResources().getDisplayMetrics().density), selected ? accent : Color.TRANSPARENT);
        holder.image.setBackground(frame);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after rows move; NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                // Tapping the entry that is already marked does nothing, and the CallBack is not
                // asked.
                if (pos == RecyclerView.NO_POSITION || pos == mSelectIndex) {
                    return;
                }
                // With no CallBack, every tap is accepted.
                if (mCallBack == null || mCallBack.select(pos)) {
                    int old = mSelectIndex;
                    mSelectIndex = pos;
                    // Both the old and the new row are rebound, so the mark leaves one and appears
                    // on the other.
                    notifyItemChanged(old);
                    notifyItemChanged(pos);
                    if (mRecyclerView != null) {
                        mRecyclerView.smoothScrollToPosition(pos);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the picture and label made in onCreateViewHolder, so binding needs no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        Holder(View itemView, ImageView image, TextView text) {
            super(itemView);
            this.image = image;
            this.text = text;
        }
    }

    public interface CallBack {
        /** The user picked entry pos; true to make it the chosen one. */
        boolean select(int pos);
    }
}
