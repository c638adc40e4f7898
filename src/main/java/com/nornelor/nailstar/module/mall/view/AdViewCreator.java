/*
 * Builds the banner's page views, one rounded image per ad. Each view loads the ad picture with
 * Glide and opens a detail screen when tapped. The Banner asks for the views through createViews,
 * and the ad list given to the constructor is kept and read again by index at click time. Ads
 * whose recommend type is ACTIVITY open an event page with a title and a link; all others open a
 * commodity page by id.
 */
package com.nornelor.nailstar.module.mall.view;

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
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.banner.Banner;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.index.view.EventDetailActivity;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdViewCreator implements Banner.ViewCreator<MallIndexDetail.AD> {

    private List<MallIndexDetail.AD> ads;
    private BaseActivity context;
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private DateTimeZone chinaTimeZone = DateTimeZone.forID("Asia/Shanghai");

    public AdViewCreator(BaseActivity context, List<MallIndexDetail.AD> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public List<View> createViews() {
        int width = NailStarApplication.getApplication().getScreenWidth();
        int height = DisplayUtil.dip2px(context, 30);
        List<View> adViews = null;
        // When CollectionUtil.isEmpty reports the ad list empty, no list is built and null is
        // returned rather than an empty list.
        if(!CollectionUtil.isEmpty(ads)) {
            adViews = new ArrayList<>(ads.size());
            // A null context ends the loop early, so the returned list may hold fewer views than
            // there are ads.
            for (int i = 0; i < ads.size() && context != null; ++i) {
                // The image view is created with the application context, while the Glide load
                // below is bound to the activity.
                ImageCacheView adImageView = new ImageCacheView(context.getApplicationContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adImageView.setLayoutParams(params);
                adImageView.setAdjustViewBounds(true);
                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions()
                        .override(params.width/2, params.height/2)
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday)
                        .error(R.drawable.loading_everyday);
                // A resize query is appended to each picture URL, asking the image host for a
                // fitted copy at height 360, width 470 and quality 100. The loading drawable shows
                // while the image loads and also if it fails.
                Glide.with(context).load(ads.get(i).getAdPicture()+"?x-oss-process=image/resize,m_mfit,h_360,w_470,q_100").apply(options).into(adImageView);
                adImageView.setClickable(true);
                // The index is copied to a final local so each listener reads its own ad when
                // clicked.
                final int finalI = i;
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MallIndexDetail.AD ad = ads.get(finalI);

                        Intent intent;

                        // Comparing with the constant first keeps a null recommend type from
                        // throwing; such ads fall through to the commodity branch.
                        if ("ACTIVITY".equals(ad.getRecommendType())) {
                            intent = new Intent(context, EventDetailActivity.class);
                            intent.putExtra("title", ad.getRecommendTitle());
                            intent.putExtra("adH5", ad.getRecommendLink());
                        } else {
                            intent = new Intent(context, CommodityDetailActivity.class);
                            intent.putExtra("commodityId", ad.getCommodityId());
                        }
                        // Started from the activity itself, so the intent needs no new-task flag.
                        context.startActivity(intent);
                    }
                });
                adViews.add(adImageView);
            }
        }
        return adViews;
    }
}
