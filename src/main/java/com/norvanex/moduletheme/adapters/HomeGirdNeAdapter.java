/*
 * Binds launcher icon entries into card-style grid cells and turns taps on them into sticky
 * EventBus posts. getView reuses a recycled cell through its tagged ViewHolder, attaches click and
 * long-click listeners, then fills title, subtitle, icon and a new-marker from the entry's title
 * bean. mTag from the base adapter picks the event: 0 sends the whole entry as JSON in a
 * HomeFragmentChange, any other value sends only the position in a HomeAppMoreClickEvent.
 */
package com.norvanex.moduletheme.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduletheme.R;
import com.norvanex.moduletheme.events.HomeAppMoreClickEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomeGirdNeAdapter extends HomeGridBaseAdapter {

    /**
     * Caches the cell's child views so a recycled cell skips the findViewById lookups; it travels
     * with the cell as its tag.
     */
    static class ViewHolder {

        TextView item_title;
        MimicryLayout item_image;
        TextView tv_simple;
        View v_new;
        ImageView civ_img;

    }

    public HomeGirdNeAdapter(Context context, ArrayList<LauncherIconBean> list, int tag) {
        super(context, list, tag);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        // A non-null convertView was created by this method earlier, so its tag holds a
        // ViewHolder.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.grid_sc_item_card, null);
            holder = new ViewHolder();
            holder.item_title = view
                    .findViewById(R.id.item_title);
            holder.item_image = view
                    .findViewById(R.id.item_image);
            holder.tv_simple = view
                    .findViewById(R.id.tv_simple);
            holder.civ_img = view
                    .findViewById(R.id.civ_img);
            holder.v_new = view
                    .findViewById(R.id.v_new);
            view.setTag(holder);
        }
        try {
            boolean isImg = false;
            LauncherIconTitleBean sc;
            sc = list.get(position).getTitle();
            // Listeners are attached before the null-title check, so even an empty cell posts
            // events. The trailing int, 0 here and 1 for a long press, tells receivers which
            // gesture fired.
            view.setOnClickListener(v -> {
                if (mTag == 0) {
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    EventBus.getDefault().postSticky(new HomeFragmentChange(HomeFragmentChange.Type.onItemClick, gson.toJson(list.get(position)), 0));
                } else {
                    EventBus.getDefault().postSticky(new HomeAppMoreClickEvent(0, position));
                }
            });

            view.setOnLongClickListener(view1 -> {
                if (mTag == 0) {
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    EventBus.getDefault().postSticky(new HomeFragmentChange(HomeFragmentChange.Type.onItemClick, gson.toJson(list.get(position)), 1));
                } else {
                    EventBus.getDefault().postSticky(new HomeAppMoreClickEvent(1, position));
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same gesture.
                return true;
            });

            // An entry without a title bean is shown blank, with no image, an empty visible
            // subtitle and no new-marker, and the remaining styling is skipped.
            if (sc == null) {
                holder.item_title.setText("");
                holder.tv_simple.setText("");
                holder.civ_img.setVisibility(View.INVISIBLE);
                holder.tv_simple.setVisibility(View.VISIBLE);
                holder.v_new.setVisibility(View.GONE);
                return view;
            }
            holder.item_title.setText(sc.getTitle());
            holder.tv_simple.setText(sc.getStitle());
            // A colorstitle of -1 selects a fixed fallback color instead of using -1 itself as a
            // color.
            if (sc.getColorstitle() == -1) {
                holder.tv_simple.setTextColor(0xE84167FF);
            } else {
                holder.tv_simple.setTextColor(sc.getColorstitle());
            }

            if (!TextUtils.isEmpty(sc.getImg())) {
                try {
                    int id = list.get(position).getId();
                    // Entries with id -1 load through Glide directly with no corner radius: an
                    // http value is loaded as a URL, anything else is looked up as a drawable name
                    // in this package, where getIdentifier yields 0 when no such drawable exists.
                    if (id == -1) {
                        if (sc.getImg().startsWith("http")) {
                            Glide.with(holder.civ_img.getContext())
                                    .load(sc.getImg())
                                    .into(holder.civ_img);
                        } else {
                            Glide.with(holder.civ_img.getContext())
                                    .load(mContext.getResources()
                                            .getIdentifier(sc.getImg(), "drawable", mContext.getPackageName()))
                                    .into(holder.civ_img);
                        }
                        isImg = true;
                    } else if (!sc.getImg().startsWith("bd")) {
                        // Reached only for entries with an id other than -1 whose image does not
                        // start with bd; bd values load nothing, so isImg stays false and the
                        // subtitle shows. A non-http value is read as a file path and decoded on
                        // the calling thread.
                        if (!sc.getImg().startsWith("http")) {
                            try {
                                Bitmap myBitmap = BitmapFactory.decodeFile(sc.getImg(), null);
                                holder.civ_img.setImageBitmap(myBitmap);
                                isImg = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (sc.getImg().startsWith("http")) {
                            isImg = true;
                            // Radius 0 is passed to the shared loader for URL images.
                            GlideLoadUtils.getInstance().glideLoad(holder.civ_img.getContext(), sc.getImg(), holder.civ_img, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Icon and subtitle share one slot, and exactly one of them is visible depending on
            // whether an image load was started.
            if (!isImg) {
                holder.civ_img.setVisibility(View.INVISIBLE);
                holder.tv_simple.setVisibility(View.VISIBLE);
            } else {
                holder.civ_img.setVisibility(View.VISIBLE);
                holder.tv_simple.setVisibility(View.INVISIBLE);
            }

            if (sc.isNew()) {
                holder.v_new.setVisibility(View.VISIBLE);
            } else {
                holder.v_new.setVisibility(View.GONE);
            }

            // The card's inner color follows the app's night mode at bind time.
            if (BaseApplication.getAppContext().isNightMode()) {
                holder.item_image.setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            } else {
                holder.item_image.setInnerColor(mContext.getResources().getColor(R.color.daygray));
            }

            // With mTag 1 the title uses a fixed resource color, otherwise the bean's own title
            // color.
            if (mTag == 1) {
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.nightgraytext));
            } else {
                holder.item_title.setTextColor(sc.getColortitle());
            }

            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(sc.getColorbg());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
