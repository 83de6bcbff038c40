/*
 * Binds launcher icon entries into flat grid cells with rounded icons, posting sticky EventBus
 * events on click and long click. The corner radius is read from storage in the constructor and
 * again whenever loadRadius is called, then passed to every image load in getView. getView reuses
 * a recycled cell through its tagged ViewHolder, picks an image source from the entry id and the
 * image string's prefix, and sets title, subtitle, icon and new-marker visibility. mTag 0 posts a
 * HomeFragmentChange carrying the entry as JSON, any other value a HomeAppMoreClickEvent carrying
 * only the position.
 */
package com.norvanex.moduletheme.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduletheme.R;
import com.norvanex.moduletheme.events.HomeAppMoreClickEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomeGridFlatAdapter extends HomeGridBaseAdapter {
    /**
     * Corner radius for icon loads, read under HOMERADIUS with 100 as the default argument.
     */
    private int mRadius;

    public HomeGridFlatAdapter(Context context, ArrayList<LauncherIconBean> list, int tag) {
        super(context, list, tag);
        loadRadius();
    }

    /**
     * Public so the radius can be refreshed; cells already bound keep their old radius until
     * getView runs for them again.
     */
    public void loadRadius() {
        mRadius = BaseMmkv.read("HOMERADIUS", 100);
    }


    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when entries are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView item_title;
        TextView tv_simple;
        View v_new;
        ImageView civ_img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.grid_sc_item, null);
            holder = new ViewHolder();
            holder.item_title = view
                    .findViewById(R.id.item_title);
            holder.tv_simple = view
                    .findViewById(R.id.tv_simple);
            holder.civ_img = view
                    .findViewById(R.id.civ_img);
            holder.v_new = view
                    .findViewById(R.id.v_new);
            view.setTag(holder);
        }
        try {
            LauncherIconTitleBean sc = list.get(position).getTitle();
            // Listeners go on before the null check, so empty cells still post events. The
            // trailing 0 or 1 marks a click versus a long click.
            view.setOnClickListener(v -> {
                if (mTag == 0) {
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    EventBus.getDefault().postSticky(new HomeFragmentChange(HomeFragmentChange.Type.onItemClick, gson.toJson(list.get(position)), 0));
                } else {
                    EventBus.getDefault().postSticky(new HomeAppMoreClickEvent(0, position));
                }

            });

            view.setOnLongClickListener(view1 -> {
                // Unlike the click handler, failures while posting a long-click event are caught
                // and printed. The press is still consumed by returning true.
                try {
                    if (mTag == 0) {
                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        EventBus.getDefault().postSticky(new HomeFragmentChange(HomeFragmentChange.Type.onItemClick, gson.toJson(list.get(position)), 1));
                    } else {
                        EventBus.getDefault().postSticky(new HomeAppMoreClickEvent(1, position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            });

            // When the title is null, the recycled view is cleared, though the listeners above are
            // still attached.
            if (sc != null) {
                holder.item_title.setText(sc.getTitle());
                // With mTag 1 the title is white in night mode and black otherwise. Any other mTag
                // takes the bean's own title color.
                if (mTag == 1) {
                    holder.item_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
                } else {
                    holder.item_title.setTextColor(sc.getColortitle());
                }

                holder.tv_simple.setText(sc.getStitle());
                holder.tv_simple.setTextColor(sc.getColorstitle());

                if (!TextUtils.isEmpty(sc.getImg())) {
                    // Entries with id -1 use an http value as a URL and anything else as a
                    // drawable name in this package.
                    if (list.get(position).getId() == -1) {
                        if (sc.getImg().startsWith("http")) {
                            GlideLoadUtils.getInstance().glideLoad(holder.civ_img.getContext(), sc.getImg(), holder.civ_img, mRadius);
                        } else {
                            GlideLoadUtils.getInstance().glideLoadNoan(mContext, mContext.getResources()
                                    .getIdentifier(sc.getImg(), "drawable", mContext.getPackageName()), holder.civ_img, mRadius);
                        }

                    } else {
                        // For other entries a bd value maps to a mipmap named icon_ plus the
                        // value, so for example bd_x becomes icon_bd_x.
                        if (sc.getImg().startsWith("bd")) {
                            try {
                                GlideLoadUtils.getInstance().glideLoadNoan(mContext, mContext.getResources()
                                        .getIdentifier("icon_" + sc.getImg(), "mipmap", mContext.getPackageName()), holder.civ_img, mRadius);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (sc.getImg().startsWith("http")) {
                            GlideLoadUtils.getInstance().glideLoad(holder.civ_img.getContext(), sc.getImg(), holder.civ_img, mRadius);

                        } else {
                            try {
                                // Any remaining value is read as a file path and decoded here on
                                // the calling thread, and the bitmap is handed to the loader with
                                // the radius.
                                Bitmap myBitmap = BitmapFactory.decodeFile(sc.getImg(), null);
                                GlideLoadUtils.getInstance().glideLoad(mContext, myBitmap, holder.civ_img, mRadius);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
                if (sc.isNew()) {
                    holder.v_new.setVisibility(View.VISIBLE);
                } else {
                    holder.v_new.setVisibility(View.GONE);
                }

                // Subtitle and icon normally share the slot: no image shows the subtitle, a bd
                // icon shows both, and any other image hides the subtitle.
                if (TextUtils.isEmpty(sc.getImg())) {
                    holder.civ_img.setVisibility(View.INVISIBLE);
                    holder.tv_simple.setVisibility(View.VISIBLE);
                } else {
                    if (sc.getImg().startsWith("bd")) {
                        holder.civ_img.setVisibility(View.VISIBLE);
                        holder.tv_simple.setVisibility(View.VISIBLE);
                    } else {
                        holder.civ_img.setVisibility(View.VISIBLE);
                        holder.tv_simple.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.item_title.setText("");
                holder.tv_simple.setText("");
                // Clearing the drawable stops a recycled cell from showing the previous entry's
                // icon.
                holder.civ_img.setImageDrawable(null);
                holder.civ_img.setVisibility(View.INVISIBLE);
                holder.v_new.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any binding failure is printed, and the partly bound cell is still returned.
            e.printStackTrace();
        }
        return view;
    }

}
