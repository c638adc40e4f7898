/*
 * Builds the page views for a Banner from a list of Photo posters. createViews turns each poster
 * into a full-size, center-cropped ImageView whose rounded image Glide loads, and a click on it
 * opens PhotoDetailActivity for that picture. The activity passed to the constructor serves as the
 * context for the views and for Glide, and it also starts the detail screen.
 */
package com.nornelor.nailstar.module.photo.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.veldavio.common.widget.banner.Banner;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建轮播器视图控制器
 */

public class PhotoBannerCreator implements Banner.ViewCreator<String> {
    private static final String TAG = "PhotoBannerCreator";
    private BaseActivity baseActivity;
    private List<Photo> posters;


    public PhotoBannerCreator(BaseActivity baseActivity, List<Photo> posters) {
        this.baseActivity = baseActivity;
        this.posters = posters;
    }

    @Override
    public List<View> createViews() {
        int screenWidth = NailStarApplication.getApplication().getScreenWidth();
        int padding = DisplayUtil.dip2px(baseActivity, 30);
        // Stays null when CollectionUtil finds no posters, so the caller gets null rather than an
        // empty list.
        List<View> views = null;
        if (!CollectionUtil.isEmpty(posters)) {
            views = new ArrayList<View>(posters.size());

            // The photo is final so that each page's click listener captures its own poster.
            for (final Photo photo : posters) {
                ImageView itemView = new ImageView(baseActivity);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // The appended query asks the image host for a resized copy (height 360, width
                // 470, quality 100). The placeholder and error images cover both a pending load
                // and a failed one.
                Glide.with(baseActivity).load(photo.getPictureUrl() + "?x-oss-process=image/resize,m_mfit,h_360,w_470,q_100").apply(options).into(itemView);

                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseActivity, PhotoDetailActivity.class);
                        // The type extra marks the banner as the source. PhotoMultiItemAdapter
                        // opens the same activity with a different tag and adds a selectPosition.
                        intent.putExtra("type", "RECOMMENDPHOTO");
                        intent.putExtra("pictureId", photo.getPictureId());
                        baseActivity.startActivity(intent);

                    }
                });
                views.add(itemView);
            }
        }


        return views;
    }
}
