package com.norvanex.moduleuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.DataListUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The strip of pages that can be put on the home grid: the built-in light apps that are switched
 * off and the browser's own pages. A tap puts one on the grid.
 */
public class DragLightAppAdapter extends RecyclerView.Adapter<DragLightAppAdapter.ViewHolder> {

    /**
     * The built-in light apps: BaseMmkv key (true = on the grid), page (under clubApi), title.
     */
    private static final Object[][] LIGHT_APPS = {
            {"LIGHTAPP_READ", "read.html", R.string.lightapp_read},
            {"LIGHTAPP_LUNTAN", "luntan.html", R.string.lightapp_luntan},
            {"LIGHTAPP_AITXT", "aitxt.html", R.string.lightapp_aitxt},
    };

    private final ArrayList<LauncherIconBean> mList;
    private final Context mContext;
    private final MutiUtil.CallBack2 mCallBack;

    public DragLightAppAdapter(ArrayList<LauncherIconBean> list, Context context, MutiUtil.CallBack2 callBack) {
        mList = list;
        mContext = context;
        mCallBack = callBack;
    }

    /**
     * The BaseMmkv key of the built-in light app with that address, or null for any other page.
     */
    public static String getLightApp(String url) {
        for (Object[] app : LIGHT_APPS) {
            if (ServiceApi.clubApi().concat((String) app[1]).equals(url)) {
                return (String) app[0];
            }
        }
        return null;
    }

    /**
     * The built-in light apps that are switched on (on) or off (!on), as grid entries (id -1,
     * mode 1).
     */
    public static ArrayList<LauncherIconBean> lightApps(boolean on) {
        ArrayList<LauncherIconBean> list = new ArrayList<>();
        Context context = BaseApplication.getAppContext();
        for (Object[] app : LIGHT_APPS) {
            if (BaseMmkv.read((String) app[0], false) != on) {
                continue;
            }
            LauncherIconBean bean = new LauncherIconBean();
            bean.setId(-1);
            bean.setUrl(ServiceApi.clubApi() + app[1]);
            LauncherIconTitleBean title = new LauncherIconTitleBean();
            title.setTitle(context.getString((Integer) app[2]));
            title.setMode(1);
            bean.setTitle(title);
            list.add(bean);
        }
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_light_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LauncherIconBean item = mList.get(position);
        holder.tv_title.setText(item.getTitle().getTitle());
        String img = item.getTitle().getImg();
        if (img != null && img.startsWith("http")) {
            GlideLoadUtils.getInstance().glideLoad(mContext, img, holder.civ_img, 100);
        } else {
            holder.civ_img.setImageResource(R.drawable.net);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                add(mList.get(pos));
                mList.remove(pos);
                notifyItemRemoved(pos);
                mCallBack.fresh(pos);
            }
        });
    }

    /**
     * A light app is switched on; any other page gets a row in the Launcher table. The grid is
     * told to reload.
     */
    private void add(LauncherIconBean item) {
        String key = getLightApp(item.getUrl());
        if (key != null) {
            BaseMmkv.save(key, true);
        } else {
            LauncherProviderWrapper.setToLuncher(item.getTitle().getTitle(), item.getUrl());
        }
        DataListUtil.getInstance(mContext).clearcache();
        EventBus.getDefault().post(new UpdateGridFirstEvent());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView civ_img;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            civ_img = itemView.findViewById(R.id.civ_img);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
