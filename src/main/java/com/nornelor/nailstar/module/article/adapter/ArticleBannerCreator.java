/*
 * Builds the slide views for a Banner carousel from a list of ArticleBanner entries. The
 * constructor only stores the activity and the list; createViews does the work, making one
 * full-size image view per banner in list order. Each view loads its cover with Glide and rounded
 * corners, and a tap opens ArticleDetailActivity with that banner's article id.
 */
package com.nornelor.nailstar.module.article.adapter;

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
import com.nornelor.nailstar.module.article.model.entity.ArticleBanner;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章轮播图
 */
public class ArticleBannerCreator implements Banner.ViewCreator<String> {
    private static final String TAG = "ArticleBannerCreator";
    private List<ArticleBanner> articleBanners;
    private BaseActivity baseActivity;
    public ArticleBannerCreator(BaseActivity activity , List<ArticleBanner> list) {
        this.baseActivity = activity;
        this.articleBanners = list;
    }
    @Override
    public List<View> createViews() {
        // Stays null when CollectionUtil.isEmpty reports the list empty, so the caller receives
        // null rather than an empty list in that case.
        List<View> views = null;
        int width = NailStarApplication.getApplication().getScreenWidth();
        int height = DisplayUtil.dip2px(baseActivity,30);
        if (!CollectionUtil.isEmpty(articleBanners)) {
            // Capacity matches the banner count because exactly one view is added per banner.
            views = new ArrayList<>(articleBanners.size());
            for (final ArticleBanner articleBanner : articleBanners) {
                final ImageCacheView view = new ImageCacheView(baseActivity);
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each slide fills the banner in
                // both directions.
                view.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Rounded corners with radius 12; the same drawable is shown while loading and
                // when the load fails.
                RequestOptions options = new RequestOptions().
                        transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                        // A fixed image-processing query string is appended to the cover URL
                        // before Glide loads it into this view.
                        Glide.with(baseActivity)
                        .load(articleBanner.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_360,w_470,q_100")
                        .apply(options)
                        .into(view);
                view.setClickable(true);
                // The anonymous listener captures the final loop variable, so each slide opens its
                // own banner's article rather than the last one in the list.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(baseActivity, ArticleDetailActivity.class);
                        // Uses the same "ARTICLEID" extra key as the clicks in
                        // ArticleMultiItemAdapter.
                        intent.putExtra("ARTICLEID",articleBanner.getArticleId());
                        baseActivity.startActivity(intent);
                    }
                });
                views.add(view);

            }
        }
        return views;
    }
}
