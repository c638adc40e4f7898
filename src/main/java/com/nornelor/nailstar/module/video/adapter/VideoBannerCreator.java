/*
 * Builds one clickable, rounded image view per video banner for a Banner widget, loading each
 * picture with Glide. Tapping a view opens the video detail screen for that banner's topic. The
 * activity passed in serves as the view context, the Glide context and the starter of the detail
 * activity. The banner list is read only when createViews runs, so its contents at that moment
 * decide the views.
 */
package com.nornelor.nailstar.module.video.adapter;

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
import com.nornelor.nailstar.module.video.model.entity.VideoBanner;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoBannerCreator implements Banner.ViewCreator<String> {

    private static final String TAG = VideoBannerCreator.class.getSimpleName();

    private BaseActivity baseActivity;
    /**
     * Kept by reference; createViews builds one view for each element, in list order.
     */
    private List<VideoBanner> videoBanners;

    public VideoBannerCreator(BaseActivity baseActivity, List<VideoBanner> videoBanners) {
        this.baseActivity = baseActivity;
        this.videoBanners = videoBanners;
    }

    @Override
    public List<View> createViews() {
        int screenWidth = NailStarApplication.getApplication().getScreenWidth();
        int height = DisplayUtil.dip2px(baseActivity, 30);
        // Stays null when the banner list is null or empty, so the caller receives null rather
        // than an empty list.
        List<View> views = null;
        if (!CollectionUtil.isEmpty(videoBanners)) {
            views = new ArrayList<>(videoBanners.size());
            for (VideoBanner videoBanner : videoBanners) {
                ImageView imageView = new ImageView(baseActivity);
                // Each image fills the page the Banner gives it; CENTER_CROP then trims the
                // picture to that box.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Corners are rounded with radius 12, and the same drawable shows while loading
                // and when loading fails.
                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // The appended query asks the image host to resize the picture to fit within 470
                // by 360 at quality 100 before it is downloaded.
                Glide.with(baseActivity).load(videoBanner.getBannerPicture() + "?x-oss-process=image/resize,m_mfit,h_360,w_470,q_100").apply(options).into(imageView);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the banner's topic id under the extra key
                        // "TOPICID", the same key the grid adapter uses for its cards.
                        Intent intent = new Intent(baseActivity, VideoDetailActivity.class);
                        intent.putExtra("TOPICID", videoBanner.getTopicId());
                        baseActivity.startActivity(intent);
                    }
                });
                views.add(imageView);
            }
        }
        return views;
    }
}
