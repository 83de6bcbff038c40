/*
 * Inflates a header layout into itself and wraps its back button, title, divider line and more
 * icon. initView runs in the two-argument constructor, and the three-argument constructor
 * delegates to it, so the child fields are set before any setter can be called.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.R;

public class SettingHeader extends ConstraintLayout {

    private ImageView mIv_goback;
    public TextView mTv_title;
    private View mV_line;
    private ImageView mIv_more;

    private void initView(Context context){
        // With this layout as root, the inflated content is attached here and the returned view is
        // this layout, so the lookups search its children.
        View view= LayoutInflater.from(context).inflate(R.layout.view_settle_header,this);
        mIv_goback=view.findViewById(R.id.iv_goback);
        mTv_title=view.findViewById(R.id.tv_title);
        mV_line=view.findViewById(R.id.v_line);
        mIv_more=view.findViewById(R.id.iv_more);
    }

    public void setBackListener(OnClickListener listener){
        mIv_goback.setOnClickListener(listener);
    }

    /**
     * Expects an alpha from 0 (hidden) to 1 (opaque) and applies it only to the title and divider.
     */
    public void setProgress(float progress){
        mV_line.setAlpha(progress);
        mTv_title.setAlpha(progress);
    }

    public void changeToNight(){
        mTv_title.setTextColor(Color.WHITE);
        mIv_goback.setImageResource(R.drawable.download_back_white);
        mIv_more.setImageResource(R.drawable.dianmore_white);
    }

    public SettingHeader(Context context, AttributeSet attrs,int defStyleAttr) {
        this(context,attrs);
    }

    public SettingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setTitle(int titleRes) {
        mTv_title.setText(titleRes);
    }

    public void setTitle(String title) {
        mTv_title.setText(title);
    }
}
