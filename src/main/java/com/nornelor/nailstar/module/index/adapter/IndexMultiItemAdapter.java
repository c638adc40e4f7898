/*
 * Feeds the home RecyclerView three kinds of row laid out by position: photo grids, single video
 * cards and single article cards. getItemViewType fixes the pattern and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder then casts the entry at the same index of the
 * shared data list to the type that holder expects, so the list's content must follow the pattern.
 * Each photo row gets a new grid adapter on every bind. Its cells call the presenter to collect
 * items and open photo details at an index into getPhotoList, which flattens all photo rows.
 */
package com.nornelor.nailstar.module.index.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.index.presenter.IndexPresenter;
import com.nornelor.nailstar.module.index.view.IndexFragment;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexMultiItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IndexFragment context;
    private List<Object> mDatas;
    private int imgWidth;
    private int width;
    private int refreshPosition;
    private IndexPresenter presenter;
    private static final int REFRESH_STATE = 100;
    private DecimalFormat numFormat = new DecimalFormat("0.0");

    /**
     * mDatas is the caller's own list, so setData here and later edits by the caller act on the
     * same list.
     */
    public IndexMultiItemAdapter(IndexFragment context, List<Object> mDatas, IndexPresenter presenter) {
        this.mDatas = mDatas;
        this.context = context;
        this.presenter = presenter;
        // 两列图片时每张图片的宽度
        imgWidth = (NailStarApplication.getApplication().getScreenWidth()
                - DisplayUtil.dip2px(context.getActivity(), 41)) / 2;
        // Card width is screen width minus 30dp, e.g. 1080 - 90 = 990 px at 3 px per dp; video and
        // article covers use it. imgWidth above gives (1080 - 123) / 2 = 478, truncated by integer
        // division.
        width = NailStarApplication.getApplication().getScreenWidth() -
                DisplayUtil.dip2px(context.getActivity(), 30);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is an ITEM_TYPE ordinal from getItemViewType; the final else only serves other
        // values and falls back to a photo row.
        if (viewType == ITEM_TYPE.PICTURE.ordinal()) {
            View view = View.inflate(context.getActivity(), R.layout.layout_index_photo, null);
            return new PictureViewHolder(view);
        } else if (viewType == ITEM_TYPE.VIDEO.ordinal()) {
            View view = View.inflate(context.getActivity(), R.layout.layout_index_video, null);
            return new VideoViewHolder(view);
        } else if (viewType == ITEM_TYPE.ARTICLE.ordinal()) {
            View view = View.inflate(context.getActivity(), R.layout.layout_index_article, null);
            return new ArticleViewHolder(view);
        } else {
            View view = View.inflate(context.getActivity(), R.layout.layout_index_photo, null);
            return new PictureViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branching is on the holder's class, and each branch casts mDatas.get(position)
        // unchecked, so an entry of the wrong kind throws ClassCastException.
        if (holder instanceof PictureViewHolder) {
            final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            // A new grid adapter is built on every bind, so cell listeners always capture the
            // current row position and item.
            CommonAdapter<Photo> mAdapter = new CommonAdapter<Photo>(context.getActivity(), new ArrayList<Photo>(), R.layout.gv_item_index_photo) {
                @Override
                public void convert(ViewHolder holder, final Photo item) {
                    //设置照片
                    ImageView ivPhoto = (ImageView) holder.getView(R.id.ivPhoto);
                    ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cell height is 1.215 times the width, e.g. 478 gives 580 after the int cast;
                    // the same sizes go onto the view's layout params below so the cell matches
                    // the requested image.
                    RequestOptions options2 = new RequestOptions().override(imgWidth, (int) (1.215 * imgWidth))
                            .transform(new GlideRoundTransform(12))
                            .placeholder(R.drawable.loading_everyday)
                            .error(R.drawable.loading_everyday);
                    Glide.with(context).load(item.getPictureUrl()+"?x-oss-process=image/resize,m_mfit,h_610,w_500,q_100").apply(options2).
                            into(ivPhoto);
                    ivPhoto.getLayoutParams().width = imgWidth;
                    ivPhoto.getLayoutParams().height = (int) (1.215 * imgWidth);
                    //设置昵称
                    TextView tvNickname = holder.getView(R.id.tvNickname);
                    // Theme entries show a fixed label instead of an owner nickname.
                    if (item.isPhotoTheme()) {
                        tvNickname.setText("热门推荐");
                    } else {
                        tvNickname.setText(item.getNickname());
                    }
                    //设置头像
                    CircleImageView ivAvatar = holder.getView(R.id.ivAvatar);
                    if (!StringUtil.isEmpty(item.getAvatar())) {
                        Glide.with(context).load(item.getAvatar()+"?x-oss-process=image/resize,m_mfit,h_300,w_300,q_100").into(ivAvatar);
                    } else {
                        ivAvatar.setImageResource(R.drawable.home_icon_teacher);
                    }
                    //设置收藏
                    final ImageView ivCollect = (ImageView) holder.getView(R.id.ivCollect);
                    // collectStatus 0 shows the empty star; any other value shows the filled star.
                    if (item.getCollectStatus() == 0) {
                        ivCollect.setImageResource(R.drawable.home_btn_star);
                    } else {
                        ivCollect.setImageResource(R.drawable.home_btn_star_pre);
                    }
                    ivCollect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out users go to login without reaching the presenter, and
                            // isPublishPhoto is cleared on the fragment first. The cast needs the
                            // fragment's host to be a MainActivity.
                            if (!LoginHelper.getInstance().isLogin()) {
                                context.isPublishPhoto = false;
                                LoginHelper.getInstance().gotoLoginPage((MainActivity) context.getActivity());
                                return;
                            }
                            // Both the feed row position and holder.getPosition() of the grid cell
                            // are passed, so the presenter gets row and cell.
                            if (item.isPhotoTheme()) {
                                presenter.collectPhotoTheme(item.getPictureId(),
                                        LoginHelper.getInstance().getLoginUserId(), position, holder.getPosition());
                            } else {
                                presenter.collectPhoto(item.getPictureId(),
                                        LoginHelper.getInstance().getLoginUserId(), position, holder.getPosition());
                            }

                            // The animation runs only when the status read here is 0, so a tap on
                            // a filled star plays none.
                            if (item.getCollectStatus() == 0) {
                                //点赞之后的动画效果
                                LikeUtil.likeForImageView(context.getActivity(), ivCollect,
                                        R.drawable.teach_video_star_pre, "", 45);
                            }

                        }
                    });
                    //item的点击事件
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // selectPosition indexes the flattened list of all photo rows, not
                            // this row alone: rows [a, b] and [c, d] give c the index 2. indexOf
                            // returns the first equal element.
                            int selectPosition = getPhotoList().indexOf(item);
                            Intent intent = new Intent(context.getActivity(), PhotoDetailActivity.class);
                            intent.putExtra("type", "INDEXFRAGMENT");
                            intent.putExtra("selectPosition", selectPosition);
                            intent.putExtra("pictureId", item.getPictureId());
                            context.startActivity(intent);
                        }
                    });
                }
            };
            pictureViewHolder.gvPicture.setAdapter(mAdapter);
            // The adapter is attached before its data is set. The row entry must be a List of
            // Photo, and must be an ArrayList for getPhotoList to include it.
            mAdapter.setData((List<Photo>) mDatas.get(position));
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final Video video = (Video) mDatas.get(position);
            // Counts above 1000 show in thousands with a k suffix, e.g. 2500 passes 2.5 to
            // formatDecimal; exactly 1000 still shows as 1000. Article read counts use the same
            // rule.
            if (video.getPlayTimes() > 1000) {
                videoViewHolder.tvPlayTimes.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000.0f) + "k");
            } else {
                videoViewHolder.tvPlayTimes.setText(video.getPlayTimes() + "");
            }
            videoViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Covers are requested square at the card width, matching the cover height that
            // VideoViewHolder sets to width.
            RequestOptions options2 = new RequestOptions().override(width, width)
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            Glide.with(context).load(video.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100").apply(options2).
                    into(videoViewHolder.ivCoverPicture);
            videoViewHolder.tvVideoDuration.setText(DateTimeUtils.second2TimeStr(video.getDuration()));
            videoViewHolder.tvVideoName.setText(video.getTopicName());

            videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到视频详情
                    Intent intent = new Intent(context.getActivity(), VideoDetailActivity.class);
                    intent.putExtra("TOPICID", video.getTopicId());
                    context.startActivity(intent);
                }
            });

        } else {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            // Any holder that is neither a photo nor a video holder lands here and is cast to
            // ArticleViewHolder.
            final Article article = (Article) mDatas.get(position);

            articleViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options2 = new RequestOptions().override(width, width)
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            Glide.with(context).load(article.getCoverPicture()+"?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100").apply(options2).
                    into(articleViewHolder.ivCoverPicture);

            if (article.getReadTimes() > 1000) {
                articleViewHolder.tvReadTimes.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000.0f) + "k");
            } else {
                articleViewHolder.tvReadTimes.setText(article.getReadTimes() + "");
            }
            articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到文章详情
                    Intent intent = new Intent(context.getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ARTICLEID", article.getArticleId());
                    context.startActivity(intent);
                    // The local count is raised so the row shows the extra read without a reload.
                    // The text uses the same "k" form as when binding.
                    article.setReadTimes(article.getReadTimes() + 1);
                    articleViewHolder.tvReadTimes.setText(article.getReadTimes() > 1000 ? SettingUtil.formatDecimal(article.getReadTimes() / 1000.0f) + "k" : "" + article.getReadTimes());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Unlike setData, this does not guard against a null list.
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is photos. After it, index = position + 1 picks the type: 1 → 2 → video, 2 →
        // 3 → photos, 3 → 4 → article, 4 → 5 → photos. Even positions therefore hold photo rows
        // and odd positions alternate video and article, and the data list must be built in that
        // order.
        if (position == 0) {
            return ITEM_TYPE.PICTURE.ordinal();
        } else {
            int index = position + 1;
            // Multiples of 4 are tested first because they are also even; with the checks swapped
            // every article slot would become a video.
            if (index % 4 == 0) {
                return ITEM_TYPE.ARTICLE.ordinal();
            } else if (index % 2 == 0) {
                return ITEM_TYPE.VIDEO.ordinal();

            } else {
                return ITEM_TYPE.PICTURE.ordinal();
            }

        }
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        FullGridView gvPicture;


        public PictureViewHolder(View itemView) {
            super(itemView);
            gvPicture = itemView.findViewById(R.id.gvPicture);

        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlayTimes;
        ImageView ivCoverPicture;
        TextView tvVideoName;
        TextView tvVideoDuration;

        public VideoViewHolder(View itemView) {
            super(itemView);
            tvPlayTimes = itemView.findViewById(R.id.tvPlayTimes);
            ivCoverPicture = itemView.findViewById(R.id.ivCoverPicture);
            tvVideoName = itemView.findViewById(R.id.tvVideoName);
            tvVideoDuration = itemView.findViewById(R.id.tvVideoDuration);
            // Inner holders read the adapter's width field, so the cover is as tall as the card is
            // wide.
            ivCoverPicture.getLayoutParams().height = width;
        }
    }
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView tvReadTimes;
        ImageView ivCoverPicture;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            tvReadTimes = itemView.findViewById(R.id.tvReadTimes);
            ivCoverPicture = itemView.findViewById(R.id.ivCoverPicture);
            ivCoverPicture.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth()
                    - DisplayUtil.dip2px(context.getActivity(), 30);
        }
    }

    /**
     * View types are these constants' ordinals, 0 to 2, shared by getItemViewType and
     * onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        PICTURE, VIDEO, ARTICLE
    }

    /**
     * Replaces the contents in place, keeping the list shared with the constructor's caller. It
     * does not notify the RecyclerView, so the caller must. Passing mDatas itself empties it,
     * because clear runs before addAll.
     */
    public void setData(List<Object> datas) {
        if (mDatas == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    public List<Object> getData() {
        return mDatas;
    }

    /**
     * Collects every ArrayList entry, that is each photo row, in feed order into one new list and
     * skips videos and articles; the photo click index refers to this list.
     */
    public List<Photo> getPhotoList() {
        List<Photo> photoList = new ArrayList<>();
        Iterator<Object> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Log.e("data name", "" + String.valueOf(o.getClass()));
            if (o instanceof ArrayList) {
                photoList.addAll((List<Photo>) o);
            }
        }
        Log.e("getPhotoList", "photoList---------" + photoList.size());
        return photoList;
    }

}
