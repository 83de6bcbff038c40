package com.norvanex.moduleuser.ui.view.draggridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

/**
 * Grid of side-menu buttons (icon and name) for the drag-sort screen. The list is the caller's
 * own, so moves and removals the caller makes in it show after its notify calls. The delete mark
 * of a button hands its position to the CallBack.
 */
public class DragResideAdapter extends RecyclerView.Adapter<DragResideAdapter.Holder> {

    public interface CallBack {
        void delete(int pos);
    }

    private final Context mContext;
    private final ArrayList<MenuItemBean> mList;
    /**
     * Position, when the adapter is made, of the button drawn with its active icon, -1 for none.
     */
    private final int mActivePos;
    /**
     * The button drawn with its active icon wherever it moves, null for none.
     */
    private final MenuItemBean mActiveBean;
    private final CallBack mCallBack;

    public DragResideAdapter(Context context, ArrayList<MenuItemBean> list, int activePos, CallBack callBack) {
        mContext = context;
        mList = list;
        mActivePos = activePos;
        mActiveBean = activePos >= 0 && activePos < list.size() ? list.get(activePos) : null;
        mCallBack = callBack;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_delete;

        Holder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            tv_name = v.findViewById(R.id.tv_name);
            iv_delete = v.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_drag_reside, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MenuItemBean bean = mList.get(position);
        holder.iv_icon.setImageResource(bean == mActiveBean ? bean.getActiveIcon() : bean.getIcon());
        holder.tv_name.setText(bean.getName());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mCallBack.delete(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
