/*
 * Shows a list of articles in a RecyclerView using two card layouts, a half-width small-picture
 * card and a big-picture card. getItemViewType picks the layout from the position alone,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the read count,
 * cover and click handler. The data list is shared with the caller: setData refills that same list
 * object rather than replacing it. A tap opens ArticleDetailActivity and raises the article's read
 * count locally by one.
 */
package com.nornelor.nailstar.module.article.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.article.view.ArticleIndexActivity;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.util.SettingUtil;

import java.util.List;

public class ArticleMultiItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for Glide, for starting activities and, through the inner holder classes, for the
     * dp-to-pixel conversions.
     */
    private ArticleIndexActivity context;
    /**
     * Typed as Object, but onBindViewHolder casts every element to Article.
     */
    private List<Object> mDatas;
    public ArticleMultiItemAdapter(ArticleIndexActivity context, List<Object> mDatas) {
        this.mDatas = mDatas;
        this.context = context;
    }
    public enum ITEM_TYPE {
        PICTURE,//小图
        BIGPICTURE //大图
    }
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are small cards, and the big card appears wherever (position+1) is a
        // multiple of 7. For example, positions 6, 13 and 20 are big and all others are small.
        if(position ==0
         || position ==1) {
            return ITEM_TYPE.PICTURE.ordinal();
        } else if((position+1) % 7 == 0) {
            return ITEM_TYPE.BIGPICTURE.ordinal();
        } else {
            return ITEM_TYPE.PICTURE.ordinal();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are enum ordinals. Any value that matches neither falls through to the
        // small-card layout at the end.
        if (viewType == ITEM_TYPE.PICTURE.ordinal()) { // 小图
            return new PictureViewHolder(View.inflate(context.getApplicationContext(), R.layout.rv_item_article_index, null));
        } else if (viewType == ITEM_TYPE.BIGPICTURE.ordinal()) {//大图
            return new BigPictureViewHolder(View.inflate(context.getApplicationContext(), R.layout.layout_photo_index, null));
        }
        return new PictureViewHolder(View.inflate(context.getApplicationContext(), R.layout.rv_item_article_index, null));

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type, so a holder is bound
        // according to what onCreateViewHolder built.
        if (holder instanceof PictureViewHolder) {
            final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            // A non-Article element here would throw ClassCastException.
            final Article article = (Article)mDatas.get(position);
            // Counts above 1000 are shown in thousands: 2500 gives 2500/1000f = 2.5, formatted by
            // SettingUtil.formatDecimal, then "k". A count of exactly 1000 still shows "1000".
            if(article.getReadTimes() > 1000){
                pictureViewHolder.tvReadTimes.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000f) + "k");
            }else{
                pictureViewHolder.tvReadTimes.setText(article.getReadTimes() + "");
            }
            pictureViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions().
                    transform(new GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                    Glide.with(context)
                    .load(article.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100")
                    .apply(options)
                    .into(pictureViewHolder.ivCoverPicture);
            pictureViewHolder.tvArticleName.setText(article.getArticleName());
            pictureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("ARTICLEID",article.getArticleId());
                    context.startActivity(intent);
                    // Mutates the Article held in mDatas, so a later rebind shows the new count.
                    // The text set just below is the raw number, without the "k" form, until that
                    // rebind.
                    article.setReadTimes(article.getReadTimes()+1);
                    pictureViewHolder.tvReadTimes.setText(article.getReadTimes() + "");
                }
            });

        } else if (holder instanceof BigPictureViewHolder) {
            final BigPictureViewHolder  videoHolder = (BigPictureViewHolder) holder;
            final Article article = (Article)mDatas.get(position);
            if(article.getReadTimes() > 1000){
                videoHolder.tvReadTimes.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000f) + "k");
            }else{
                videoHolder.tvReadTimes.setText(article.getReadTimes() + "");
            }
            // The big card uses its own resize query; otherwise the binding mirrors the small card
            // except that no title is set.
            videoHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions().
                    transform(new GlideRoundTransform(12)).placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
            Glide.with(context)
                    .load(article.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100")
                    .apply(options)
                    .into( videoHolder.ivCoverPicture);
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("ARTICLEID",article.getArticleId());
                    context.startActivity(intent);
                    article.setReadTimes(article.getReadTimes()+1);
                    videoHolder.tvReadTimes.setText(article.getReadTimes() + "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Clears and refills the existing list in place, so a list the caller passed to the
     * constructor changes too, and nothing happens when mDatas is null. No notify method is called
     * here, so the RecyclerView updates only after a separate notify call.
     */
    public void setData(List<Article> list){
        if(mDatas != null) {
            mDatas.clear();
            mDatas.addAll(list);
        }
    }
    /**
     * 小图文章，宽度为半屏
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCoverPicture;
        TextView  tvArticleName;
        TextView tvReadTimes;
        public PictureViewHolder(View itemView) {
            super(itemView);
            tvReadTimes = itemView.findViewById(R.id.tvReadTimes);
            ivCoverPicture = itemView.findViewById(R.id.ivCoverPicture);
            tvArticleName = itemView.findViewById(R.id.tvTitle);
            // The card width is half of the screen width minus 41dp, and the height is that width
            // times 1.335. Integer division runs before the multiply: a 1080px screen with 41dp at
            // 123px gives width (1080-123)/2 = 478 and height (int)(478*1.335) = 638.
            ivCoverPicture.getLayoutParams().height =(int)(((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context,41)) /2) * 1.335);
            ivCoverPicture.getLayoutParams().width = (NailStarApplication.getApplication().getScreenWidth()-DisplayUtil.dip2px(context,41))/2;
        }
    }
    /**
     * 大图片
     */
    public class BigPictureViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCoverPicture;
        TextView tvReadTimes;
        public BigPictureViewHolder(View itemView) {
            super(itemView);
            tvReadTimes = itemView.findViewById(R.id.tvReadTimes);
            ivCoverPicture = itemView.findViewById(R.id.ivCoverPicture);
            // Only the height is set, to the screen width minus 30dp; the width comes from the
            // inflated layout.
            ivCoverPicture.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context,30);

        }
    }
}
