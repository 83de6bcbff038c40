/*
 * Backs a grid of navigation entries, adding a trailing "back" entry to the list it is given and
 * building one cell per entry. Each cell gets a label, an icon and a card background colour. The
 * entry's icon value decides how the cell is drawn.
 */
package browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import browser.utils.NavigateBean;

import com.bumptech.glide.Glide;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.ThemeAppUtil;

import java.util.ArrayList;

public class NavigateDeatilGirdViewAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    Context mContext;
    ArrayList<NavigateBean.Detail.Lists> list;


    public NavigateDeatilGirdViewAdapter(Context context,
                                         ArrayList<NavigateBean.Detail.Lists> list) {
        this.mContext = context;
        this.list = list;
        // This changes the caller's list in place, adding the entry only when the list is empty or
        // its last item's icon is not "back", so building a second adapter on the same list does
        // not add a second one.
        if (list.isEmpty() || !list.get(list.size()-1).getIcon().equals("back")) {
           NavigateBean navigateBean = new NavigateBean();
            // Detail and Lists are inner classes, so throwaway enclosing instances are needed just
            // to create the new entry.
            NavigateBean.Detail detail = navigateBean.new Detail();
           NavigateBean.Detail.Lists  lists = detail. new Lists();
            lists.setIcon("back");
            lists.setUrl("");
            lists.setKey("返回");
            this.list.add(lists);
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NavigateBean.Detail.Lists getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup view) {
        try {
            // A fresh view is inflated on every call and the passed convertView is not reused,
            // using the layout chosen by the theme utility.
            convertView = mInflater.inflate(ThemeAppUtil.getInstance().getGridLayout(), null);
            ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            tv_name.setText(list.get(i).getKey());
            // The back entry uses a bundled image on black; any other entry loads its icon through
            // Glide and parses its bg string as a colour such as "#FF0000". Any exception here is
            // swallowed, and whatever view was set by then is returned.
            if(list.get(i).getIcon().equals("back")){
                iv_icon.setImageResource(R.mipmap.goback);
                CardView cv_bg = convertView.findViewById(R.id.cv_bg);
                cv_bg.setCardBackgroundColor(Color.BLACK);
            }else {
                Glide.with(mContext).load(list.get(i).getIcon()).into(iv_icon);
                CardView cv_bg = convertView.findViewById(R.id.cv_bg);
                cv_bg.setCardBackgroundColor(Color.parseColor(list.get(i).getBg()));
            }
        } catch (Exception e) {

        }
        return convertView;
    }
}
