/*
 * Supplies a ViewPager with a freshly built image view for each ad. Each view is its own page key:
 * instantiateItem adds and returns it, isViewFromObject matches by identity, and destroyItem
 * removes that same view, so views are rebuilt rather than recycled.
 */
package com.norvanex.luntan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvanex.luntan.beans.Login;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import java.util.List;

/**
 * The forum's banner: one image per ad; tapping an ad with a path opens it.
 */
public class looperpagerAdapter extends PagerAdapter {

    private final List<Login.DataDTO.AdDTO> mAds;

    public looperpagerAdapter(List<Login.DataDTO.AdDTO> ads) {
        mAds = ads;
    }

    @Override
    public int getCount() {
        // A null list gives an empty banner.
        return mAds == null ? 0 : mAds.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Login.DataDTO.AdDTO ad = mAds.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image address comes from the ad, and loading goes through the project's Glide
        // helper.
        GlideLoadUtils.getInstance().glideLoad(container.getContext(), ad.getImage(), imageView, 8);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads with a null or empty path are for display only.
                if (ad.getPath() != null && !ad.getPath().isEmpty()) {
                    IntentUtil.goLight(v.getContext(), ad.getPath());
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
