/*
 * Builds the pages of the commodity detail banner: createViews turns each picture source into one
 * image view that fills the parent's width, with a height equal to the screen width. Each image
 * loads through Glide with center crop and a placeholder. When the list is null or empty,
 * createViews returns null rather than an empty list.
 */
package com.nornelor.nailstar.module.mall.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.banner.Banner;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商品详情轮播图创建器
 */
public class CommodityDetailPicCreator implements Banner.ViewCreator<String> {
    private BaseActivity baseActivity;
    private List<String> pics;

    public CommodityDetailPicCreator(BaseActivity baseActivity, List<String> pics) {
        this.baseActivity = baseActivity;
        this.pics = pics;
    }

    @Override
    public List<View> createViews() {
        List<View> views = null;
        // Screen width is used as each page's height, giving images as tall as the screen is wide.
        int sw = NailStarApplication.getApplication().getScreenWidth();
        if (!CollectionUtil.isEmpty(pics)) {
            views = new ArrayList<>(pics.size());
            for (String s : pics) {
                ImageCacheView imageView = new ImageCacheView(baseActivity);
                imageView
                        .getHierarchy()
                        .setPlaceholderImage(
                                R.drawable.loading_default);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, sw));
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Glide shows teach_video_bg01 while the request loads, separately from the
                // loading_default placeholder set on the view's hierarchy above.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.teach_video_bg01);
                Glide.with(baseActivity)
                        .load(s)
                        .apply(requestOptions)
                        .into(imageView);
                imageView.setClickable(false);
                views.add(imageView);
            }
        }
        return views;
    }
}
