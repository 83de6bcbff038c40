/*
 * Binds a list of SettleActivityBean rows to a ListView, inflating a fresh item_settle_bean view
 * for each row and showing or hiding its widgets according to the row's Type. The adapter keeps
 * its own copy of the list, and notifyDataSetChanged(list) swaps the contents and redraws. Icons
 * follow BaseApplication's nightMode flag, while text colors follow the optional
 * SettleAdapterCtrol, so the two are set from separate sources. Any exception while binding is
 * printed, and the partly filled view is still returned.
 */
package com.norvanex.modulebase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;

public class SettleAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return settleActivityBeans.size();
    }

    /**
     * Returns the adapter's own list, so edits made through it show up only after a
     * notifyDataSetChanged call.
     */
    public ArrayList<SettleActivityBean> getSettleActivityBeans() {
        return settleActivityBeans;
    }

    /**
     * 获取集合中指定索引对应的数据项
     */
    @Override
    public SettleActivityBean getItem(int position) {
        return settleActivityBeans.get(position);
    }

    /**
     * 获取指定行对应的ID
     */
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    ArrayList<SettleActivityBean> settleActivityBeans;

    private Context mContext;
    SettleAdapterCtrol settleAdapterCtrol;

    public SettleAdapter(ArrayList<SettleActivityBean> details, Context context, SettleAdapterCtrol s) {
        // Copying means later edits to the caller's list do not reach the adapter until
        // notifyDataSetChanged(details) is called.
        settleActivityBeans = new ArrayList<>(details);
        mContext = context;
        settleAdapterCtrol = s;
    }

    public void notifyDataSetChanged(ArrayList<SettleActivityBean> details) {
        // If this is given the list from getSettleActivityBeans, clear empties it before addAll,
        // leaving the adapter with no rows.
        settleActivityBeans.clear();
        settleActivityBeans.addAll(details);
        super.notifyDataSetChanged();
    }

    /**
     * Row layouts: BUTTOM shows the arrow, SELECT the status text and arrow, SWITCH the switch,
     * SBLIT only a subtitle, and MAINTITLE only the main title.
     */
    public enum Type {
        BUTTOM,
        SELECT,
        SWITCH,
        SBLIT,
        MAINTITLE
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_status;
        SwitchCompat sc_status;
        ImageView iv_go;
        TextView tv_subtitle;
        TextView tv_into;
        TextView tv_main;
        ImageView iv_icon;
        LinearLayout ll_titleroom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row, so each widget starts from the layout's defaults and
        // carries no state from an earlier row.
        View view = View.inflate(mContext, R.layout.item_settle_bean, null);
        ViewHolder vh = new ViewHolder();
        vh.tv_title = view.findViewById(R.id.tv_title);
        vh.tv_status = view.findViewById(R.id.tv_status);
        vh.sc_status = view.findViewById(R.id.sc_status);
        vh.iv_go = view.findViewById(R.id.iv_go);
        vh.tv_subtitle = view.findViewById(R.id.tv_subtitle);
        vh.tv_into = view.findViewById(R.id.tv_into);
        vh.tv_main = view.findViewById(R.id.tv_main);
        vh.iv_icon = view.findViewById(R.id.iv_icon);
        vh.ll_titleroom = view.findViewById(R.id.ll_titleroom);
        try {
            SettleActivityBean settleActivityBean = settleActivityBeans.get(position);
            if (settleActivityBean != null) {
                Type tp = settleActivityBean.getTp();
                int icon = settleActivityBean.getIcon();
                // An icon id of -1 hides the icon. In night mode icon_night is used when set,
                // otherwise icon. For example, icon_night -1 in night mode still shows icon.
                if (icon != -1) {
                    vh.iv_icon.setVisibility(View.VISIBLE);
                    if (BaseApplication.getAppContext().nightMode) {
                        if (settleActivityBean.getIcon_night() != -1) {
                            vh.iv_icon.setImageResource(settleActivityBean.getIcon_night());
                        } else
                            vh.iv_icon.setImageResource(icon);
                    } else {
                        vh.iv_icon.setImageResource(icon);
                    }
                } else {
                    vh.iv_icon.setVisibility(View.GONE);
                }


                // Hidden by default and shown below only when smallIntro holds a string resource
                // id rather than -1.
                vh.tv_into.setVisibility(View.GONE);
                if(tp == Type.BUTTOM) {
                    vh.tv_status.setVisibility(View.GONE);
                    vh.sc_status.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                } else if (tp == Type.SELECT) {
                    vh.tv_status.setVisibility(View.VISIBLE);
                    vh.sc_status.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.VISIBLE);
                } else if (tp == Type.SBLIT) {
                    vh.tv_status.setVisibility(View.GONE);
                    vh.sc_status.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.GONE);
                    vh.tv_title.setGravity(Gravity.CENTER);
                }else if (tp == Type.MAINTITLE) {
                    vh.tv_status.setVisibility(View.GONE);
                    vh.sc_status.setVisibility(View.GONE);
                    vh.iv_go.setVisibility(View.GONE);
                    vh.tv_title.setGravity(Gravity.CENTER);
                }
                else {
                    vh.tv_status.setVisibility(View.GONE);
                    vh.sc_status.setVisibility(View.VISIBLE);
                    vh.iv_go.setVisibility(View.GONE);
                }
                if (settleActivityBean.getSmallIntro() != -1) {
                    vh.tv_into.setVisibility(View.VISIBLE);
                    vh.tv_into.setText(settleActivityBean.getSmallIntro());
                }
                // A null SettleAdapterCtrol gives black text.
                if (settleAdapterCtrol != null && settleAdapterCtrol.isNight()) {
                    vh.tv_title.setTextColor(Color.WHITE);
                    vh.tv_main.setTextColor(Color.WHITE);
                } else {
                    vh.tv_title.setTextColor(Color.BLACK);
                    vh.tv_main.setTextColor(Color.BLACK);
                }
                // Runs after the color choice so that a disabled row's gray title wins. The arrow
                // is hidden, but the switch stays visible.
                if (!settleActivityBean.isEnable()) {
                    vh.tv_title.setTextColor(Color.LTGRAY);
                    vh.iv_go.setVisibility(View.GONE);
                }
                // The title room is visible for every Type except SBLIT, which hides it below.
                vh.ll_titleroom.setVisibility(View.VISIBLE);
                if(tp == Type.SBLIT) {
                    vh.tv_subtitle.setVisibility(View.VISIBLE);
                    vh.tv_subtitle.setText(settleActivityBeans.get(position).getName());
                    vh.tv_title.setVisibility(View.GONE);
                    vh.tv_main.setVisibility(View.GONE);
                    vh.ll_titleroom.setVisibility(View.GONE);

                }else if(tp == Type.MAINTITLE) {
                    vh.tv_subtitle.setVisibility(View.GONE);
                    vh.tv_main.setText(settleActivityBeans.get(position).getName());
                    vh.tv_title.setVisibility(View.GONE);
                    vh.tv_main.setVisibility(View.VISIBLE);

                }else {
                    vh.tv_subtitle.setVisibility(View.GONE);
                    vh.tv_title.setVisibility(View.VISIBLE);
                    vh.tv_main.setVisibility(View.GONE);

                }
                // Status and title text are set even when those views are hidden. The switch is
                // checked only when intro equals "0" exactly: "0" checks it, while "1" or null
                // leaves it off.
                vh.tv_status.setText(settleActivityBeans.get(position).getIntro());
                vh.tv_title.setText(settleActivityBeans.get(position).getName());
                vh.sc_status.setChecked(TextUtils.equals(settleActivityBeans.get(position).getIntro(), "0"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Supplies the night flag for text colors, and it may be passed as null.
     */
    public interface SettleAdapterCtrol {
        boolean isNight();
    }
}
