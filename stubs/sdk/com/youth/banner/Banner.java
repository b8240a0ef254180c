/*
 * Stand-in for the Banner 1.4 carousel (com.youth.banner), which no registry here serves: one
 * ImageView per image, drawn by the ImageLoader, flipped every delay; a click on the shown image
 * reports its position.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Built on a ViewFlipper, so unlike the library's ViewPager carousel it cannot be swiped; it
 * changes image only on the flip timer.
 */
public class Banner extends ViewFlipper {
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** No indicator is drawn. */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /** There is one style: the image alone. */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setDelayTime(int delay) {
        setFlipInterval(delay);
        return this;
    }

    public Banner start() {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), images.get(i), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (images.size() > 1) {
            startFlipping();
        }
        return this;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }
}
