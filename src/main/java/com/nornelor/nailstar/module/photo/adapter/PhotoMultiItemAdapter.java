/*
 * Feeds a RecyclerView with one mixed list of Photo and Article items. getItemViewType picks the
 * card kind from the position alone, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder then casts the element at that position, so the list order must put an Article
 * in each article slot. Photo cards load the picture and avatar, open PhotoDetailActivity on click
 * and send collect requests to the PhotoPresenter. Article cards show a read count and open
 * ArticleDetailActivity. setData replaces the contents of the list the adapter was built with.
 */
package com.nornelor.nailstar.module.photo.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.presenter.PhotoPresenter;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.photo.view.PhotoIndexActivity;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片素材适配器
 */
public class PhotoMultiItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PhotoIndexActivity context;

    /**
     * Holds Photo and Article elements together, in display order. A Photo at an article slot, or
     * an Article at a picture slot, throws ClassCastException during binding.
     */
    private List<Object> mDatas;

    private PhotoPresenter presenter;

    /**
     * The ordinals serve as the int view types, so reordering these constants changes the values
     * that getItemViewType and onCreateViewHolder compare.
     */
    public enum ITEM_TYPE {
        PICTURE,
        BIGPICTURE
    }

    public PhotoMultiItemAdapter(PhotoIndexActivity context, List<Object> mDatas, PhotoPresenter presenter) {
        this.mDatas = mDatas;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.PICTURE.ordinal()) {

            return new PictureViewHolder(View.inflate(context, R.layout.gv_item_index_photo, null));
        } else if (viewType == ITEM_TYPE.BIGPICTURE.ordinal()) {
            return new BigPictureViewHolder(View.inflate(context,R.layout.layout_photo_index,null));
        }
        // Any unknown view type falls back to a picture card.
        return new PictureViewHolder(View.inflate(context, R.layout.gv_item_index_photo, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PictureViewHolder) {
            final Photo photo = (Photo) mDatas.get(position);
            final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;

            // Theme photos show the fixed label 热门推荐 in place of an uploader nickname.
            if (photo.isPhotoTheme()) {
                pictureViewHolder.tvNickname.setText("热门推荐");
            } else {
                pictureViewHolder.tvNickname.setText(photo.getNickname());
            }

            pictureViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            Glide.with(context).load(photo.getPictureUrl() + "?x-oss-process=image/resize,m_mfit,h_610,w_500,q_100").apply(options).into(pictureViewHolder.ivCoverPicture);

            if (!StringUtil.isEmpty(photo.getAvatar())) {
                Glide.with(context).load(photo.getAvatar()).into(pictureViewHolder.cvAvatar);//加载用户头像
            } else {
                pictureViewHolder.cvAvatar.setImageResource(R.drawable.home_icon_teacher);

            }

            pictureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is counted among Photo elements only, not among adapter positions.
                    // For example, with photos at positions 0 to 5, an article at 6 and a photo at
                    // 7, the photo at 7 sends selectPosition 6.
                    int selectPosition = getPhotoList().indexOf(photo);

                    Intent intent = new Intent(context, PhotoDetailActivity.class);
                    intent.putExtra("type", "PHOTOINDEXACTIVITY");
                    intent.putExtra("selectPosition", selectPosition);
                    intent.putExtra("pictureId", photo.getPictureId());
                    context.startActivity(intent);
                }
            });

            // A status of 0 means not collected and shows the empty star. Any other value shows
            // the filled star.
            if (photo.getCollectStatus() == 0) {
                pictureViewHolder.ivCollect.setImageResource(R.drawable.home_btn_star);
            } else {
                pictureViewHolder.ivCollect.setImageResource(R.drawable.home_btn_star_pre);
            }

            pictureViewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to the login page, and no request is made.
                    if (!LoginHelper.getInstance().isLogin()) {
                        LoginHelper.getInstance().gotoLoginPage(context);
                        return;
                    }

                    if (photo.isPhotoTheme()) {
                        // Theme photos and plain photos go to separate presenter calls. Both pass
                        // the adapter position captured when the holder was bound.
                        presenter.collectPhotoTheme(photo.getPictureId(), LoginHelper.getInstance().getLoginUserId(), position);
                    } else {
                        presenter.collectPhoto(photo.getPictureId(), LoginHelper.getInstance().getLoginUserId(), position);
                    }

                    // 未收藏则展示点赞动画
                    if (photo.getCollectStatus() == 0) {
                        LikeUtil.likeForImageView(context, pictureViewHolder.ivCollect, R.drawable.teach_video_star_pre, "", 40f);
                    }
                }
            });

        } else if (holder instanceof BigPictureViewHolder) {
            final Article article = (Article) mDatas.get(position);
            final BigPictureViewHolder beautifulViewHolder = (BigPictureViewHolder) holder;

            beautifulViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            Glide.with(context).load(article.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100").apply(options).into(beautifulViewHolder.ivCoverPicture);

            // Counts above 1000 are shown in thousands. For example, 1500 passes 1.5f to
            // SettingUtil.formatDecimal and appends k, while exactly 1000 shows as 1000.
            if (article.getReadTimes() > 1000) {
                beautifulViewHolder.tvReadTimes.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000f) + "k");
            } else {
                beautifulViewHolder.tvReadTimes.setText(article.getReadTimes() + "");
            }

            beautifulViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("ARTICLEID", article.getArticleId());
                    context.startActivity(intent);

                    // Only the local Article is bumped, so the label changes as soon as the
                    // article opens. The new label uses the same "k" form as binding.
                    article.setReadTimes(article.getReadTimes() + 1);
                    beautifulViewHolder.tvReadTimes.setText(article.getReadTimes() > 1000 ? SettingUtil.formatDecimal(article.getReadTimes() / 1000f) + "k" : article.getReadTimes() + "");
                }
            });

        }

    }


    @Override
    public int getItemViewType(int position) {
        // The first two items are always pictures. After that, every seventh item is an article
        // card: position 6 gives 7 % 7 == 0, and position 13 gives 14 % 7 == 0.
        if (position == 0 || position == 1) {
            return ITEM_TYPE.PICTURE.ordinal();
        }
        if ((position + 1) % 7 == 0) {
            return ITEM_TYPE.BIGPICTURE.ordinal();
        } else if ((position + 1) % 14 == 0) {
            return ITEM_TYPE.BIGPICTURE.ordinal();
        }
        return ITEM_TYPE.PICTURE.ordinal();
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        TextView tvNickname;
        ImageView ivCoverPicture;
        CircleImageView cvAvatar;
        ImageView ivCollect;


        public PictureViewHolder(View itemView) {
            super(itemView);
            tvNickname = (TextView) itemView.findViewById(R.id.tvNickname);
            ivCoverPicture = (ImageView) itemView.findViewById(R.id.ivPhoto);
            cvAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
            ivCollect = (ImageView) itemView.findViewById(R.id.ivCollect);

            // 根据屏幕宽度计算单个图片的宽度
            android.view.ViewGroup.LayoutParams lp1 = ivCoverPicture.getLayoutParams();
            // The card is half the screen width less 41 dp. For example, on a 1080 px screen with
            // 41 dp at 123 px, the width is 957 / 2 = 478. The height is 478 * 1.215 = 580.77,
            // truncated to 580, with the integer halving done before the multiply.
            lp1.width = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context, 41)) / 2;
            lp1.height = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context, 41)) / 2 * 1.215);
        }
    }

    public class BigPictureViewHolder extends RecyclerView.ViewHolder {
        TextView tvReadTimes;
        ImageView ivCoverPicture;

        public BigPictureViewHolder(View itemView) {
            super(itemView);
            tvReadTimes = (TextView) itemView.findViewById(R.id.tvReadTimes);
            ivCoverPicture = (ImageView) itemView.findViewById(R.id.ivCoverPicture);

            // 根据屏幕宽度计算单个图片的高度
            android.view.ViewGroup.LayoutParams lp1 = ivCoverPicture.getLayoutParams();
            // The article cover's height tracks the screen width less 30 dp. For example, a 1080
            // px screen with 30 dp at 90 px gives 990 px.
            lp1.height = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context, 30));
        }
    }

    /**
     * Copies into the existing list so that the reference given to the constructor stays valid.
     * Nothing is copied when that list is null, and the caller must notify the adapter itself,
     * because this method does not.
     */
    public void setData(List<Object> photos) {
        if (mDatas != null) {
            mDatas.clear();
            mDatas.addAll(photos);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Object> getData() {
        return mDatas;
    }

    /**
     * Builds a new list of only the Photo elements, in display order. Click handling uses it to
     * turn a photo into its selectPosition.
     */
    public List<Photo> getPhotoList(){
        List<Photo> photoList = new ArrayList<>();
        for (Object obj:mDatas) {
            Log.e("data name", obj.getClass() + "");
            if(obj instanceof Photo){
                photoList.add((Photo)obj);
            }
        }
        Log.e("getPhotoList", "photoList---------" + photoList.size());
        return photoList;
    }
}
