/*
 * Builds the banner's pages, one rounded, center-cropped image per poster, and makes each page
 * open a detail screen. createViews walks the posters in order and loads each picture through
 * Glide into a new ImageView. It attaches a click listener that captures that poster, and on click
 * the poster's type string picks the destination activity and the extras it carries. The activity
 * given to the constructor is the Glide lifecycle owner and also starts those activities.
 */
package com.nornelor.nailstar.module.index.adapter;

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
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.article.view.FashionShowDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.DakaDaily;
import com.nornelor.nailstar.module.index.view.EventDetailActivity;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.UmengStatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerCreator implements Banner.ViewCreator<String> {

    private static final String TAG = IndexBannerCreator.class.getSimpleName();
    private BaseActivity baseActivity;
    private List<DakaDaily> posters;

    public IndexBannerCreator(BaseActivity baseActivity, List<DakaDaily> posters) {
        this.baseActivity = baseActivity;
        this.posters = posters;
    }

    @Override
    public List<View> createViews() {
        // Stays null when CollectionUtil.isEmpty reports no posters, so the method then returns
        // null rather than an empty list.
        List<View> viewList = null;


        int screenWidth = NailStarApplication.getApplication().getScreenWidth();
        int dp2px = DisplayUtil.dip2px(baseActivity, 30);


        if (!CollectionUtil.isEmpty(posters)) {
            viewList = new ArrayList<View>(posters.size());

            for (final DakaDaily dakaDaily : posters) {
                // The view is built on the application context; the activity is kept for Glide and
                // for starting activities.
                ImageView imageView = new ImageView(baseActivity.getApplicationContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                RequestOptions options = new RequestOptions().override(layoutParams.width / 2, layoutParams.height / 2)
                        .transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                // A resize query is appended to the picture URL so a scaled image is fetched; the
                // placeholder and the error image are the same loading drawable.
                Glide.with(baseActivity).load(dakaDaily.getPicture()+"?x-oss-process=image/resize,m_mfit,h_360,w_470,q_100").apply(options).into(imageView);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The statistics event is sent before the type check, so it is recorded
                        // even when the type matches no branch and nothing opens.
                        UmengStatisticsUtil.sendUmengEvent(baseActivity, "nail_daily");
                        String type = dakaDaily.getType();



                        // Types are matched exactly and case-sensitively, and an unmatched or null
                        // type leaves the click without navigation. Each branch uses its own extra
                        // keys and value types, e.g. TOPICID gets the raw string but ARTICLEID
                        // gets an int.
                        if ("TOPIC".equals(type)){

                            Intent intent = new Intent(baseActivity, VideoDetailActivity.class);
                            intent.putExtra("TOPICID", dakaDaily.getDetailId());
                            baseActivity.startActivity(intent);

                        }else if ("ARTICLE".equals(type)){
                            Intent intent = new Intent(baseActivity, ArticleDetailActivity.class);
                            // Integer.parseInt needs detailId to be a decimal integer string such
                            // as "42"; anything else throws NumberFormatException inside the click
                            // handler. The fashion-show branch has the same requirement.
                            intent.putExtra("ARTICLEID", Integer.parseInt(dakaDaily.getDetailId()));
                            baseActivity.startActivity(intent);
                        }else if ("COMMODITY".equals(type)){

                            Intent intent = new Intent(baseActivity, CommodityDetailActivity.class);
                            // Appending an empty string stores the extra as a String, and a null
                            // detailId becomes the text "null".
                            intent.putExtra("commodityId", dakaDaily.getDetailId() + "");
                            baseActivity.startActivity(intent);
                        }else if ("ACTIVITY".equals(type)){

                            // Activity posters open a web page from h5Url titled with detailName
                            // and carry no detail id.
                            Intent intent = new Intent(baseActivity, EventDetailActivity.class);
                            intent.putExtra("title",dakaDaily.getDetailName());
                            intent.putExtra("adH5",dakaDaily.getH5Url());
                            baseActivity.startActivity(intent);
                        }else if ("FASHIONSHOW".equals(type)){
                            Intent intent = new Intent(baseActivity, FashionShowDetailActivity.class);
                            intent.putExtra("SHOWID", Integer.parseInt(dakaDaily.getDetailId()));
                            baseActivity.startActivity(intent);
                        }

                    }

                });
                viewList.add(imageView);
            }
        }

        return viewList;
    }
}
