/*
 * Binds a list of launcher icons to grid cells. Each cell shows a title, a short title and an
 * image, plus a frame when the icon's id equals mSelect. Taps on a cell or its delete mark only
 * report the current adapter position to CallBack. The adapter never changes the list or the
 * selection itself, so the caller makes the change and sends the notify calls.
 */
package com.norvanex.moduleuser.ui.view.draggridview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

/**
 * The home icon grid being edited: every cell has a delete mark, and the selected icon (by id)
 * is framed. The list is the caller's own, reordered by dragging.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<LauncherIconBean> mList;
    private final CallBack mCallBack;
    /**
     * Holds an icon id, not a position, so the frame follows the icon when dragging moves it.
     */
    private int mSelect;

    public interface CallBack {
        void delete(int pos);

        void onSelect(int position);
    }

    /**
     * The list is kept by reference. Any change the caller makes must be followed by the matching
     * RecyclerView notify call, or the cells drift out of step.
     */
    public DragAdapter(Context context, ArrayList<LauncherIconBean> list, int select, CallBack callBack) {
        mContext = context;
        mList = list;
        mSelect = select;
        mCallBack = callBack;
    }

    /**
     * The id of the selected icon.
     */
    public int getSelect() {
        return mSelect;
    }

    /**
     * Only stores the id. The frames change when cells are next bound, so the caller has to
     * request a redraw.
     */
    public void setSelect(int id) {
        mSelect = id;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_drag_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LauncherIconBean item = mList.get(position);
        LauncherIconTitleBean title = item.getTitle();
        holder.tv_title.setText(title.getTitle());
        // Night mode is checked again at every bind, so rebinding picks up a mode change.
        holder.tv_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        String img = title.getImg();
        holder.tv_simple.setText(title.getStitle());
        // The image source is chosen by prefix. Empty gives the default drawable, "http" loads
        // through Glide, and "bd" looks up a mipmap by name (for example "bdnews" is looked up as
        // icon_bdnews). Anything else is read as a local file path.
        if (TextUtils.isEmpty(img)) {
            holder.civ_img.setImageResource(R.drawable.net);
        } else if (img.startsWith("http")) {
            GlideLoadUtils.getInstance().glideLoad(mContext, img, holder.civ_img, 100);
        } else if (img.startsWith("bd")) {
            holder.civ_img.setImageResource(mContext.getResources().getIdentifier("icon_" + img, "mipmap", mContext.getPackageName()));
        } else {
            holder.civ_img.setImageURI(android.net.Uri.fromFile(new java.io.File(img)));
        }
        // Both branches are needed because recycled holders keep the visibility of their last
        // item.
        holder.v_select.setVisibility(item.getId() == mSelect ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, because drags move
                // items without rebinding. A negative value (no position while a layout is
                // pending) is ignored.
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    mCallBack.onSelect(pos);
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    mCallBack.delete(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the cell's views so binding does not repeat the findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView civ_img;
        ImageView iv_delete;
        TextView tv_title;
        TextView tv_simple;
        View v_select;

        ViewHolder(View itemView) {
            super(itemView);
            civ_img = itemView.findViewById(R.id.civ_img);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_simple = itemView.findViewById(R.id.tv_simple);
            v_select = itemView.findViewById(R.id.v_select);
        }
    }
}
