/*
 * Small top-bar plugin tile. The constructor inflates cop_pad_plug_item into this layout and keeps
 * its icon and label views, and the setters then fill them. A blank name hides the label. A
 * missing bitmap falls back either to a bundled drawable or to an image loaded through Glide from
 * a path built from the plugin info.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulecolorful.R;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulenetrequest.utils.MyUtil;

public class plugTopView extends LinearLayout {
    ImageView iv_plug;
    TextView tv_plug;

    public plugTopView(Context context) {
        super(context);

        // Inflating with a null root drops the item root's layout attributes, so it is added with
        // this layout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.cop_pad_plug_item, null);
        this.addView(view);
        iv_plug = (ImageView) view.findViewById(R.id.iv_mplug);
        tv_plug = (TextView) view.findViewById(R.id.tv_plug);
    }

    public void setText(String mplugname) {
        if (!TextUtils.isEmpty(mplugname)) {
            tv_plug.setVisibility(VISIBLE);
        } else {
            tv_plug.setVisibility(GONE);
        }
        tv_plug.setText(mplugname);
    }

    public void setIcon(Bitmap icon) {
        if (icon == null) {
            iv_plug.setImageResource(R.drawable.guide_plug);
        } else {
            iv_plug.setImageBitmap(icon);
        }
    }

    public void setIcon(Bitmap icon, String mpluginfo) {
        if (icon == null) {
            GlideLoadUtils.getInstance().glideLoad(iv_plug.getContext(),
                    MyUtil.getFixIcon(mpluginfo), iv_plug, 0);
        } else {
            iv_plug.setImageBitmap(icon);
        }
    }
}
